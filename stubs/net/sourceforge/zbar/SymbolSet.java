// A stand-in for the ZBar library's net.sourceforge.zbar.SymbolSet, not the real one: ZBar is not
// served for the JVM, so this package decodes with ZXing instead. Only the called members exist.
package net.sourceforge.zbar;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

/**
 * The symbols found by the last scan.
 */
public class SymbolSet extends AbstractCollection<Symbol> {
	private final List<Symbol> symbols;

	SymbolSet(List<Symbol> symbols) {
		this.symbols = symbols;
	}

	@Override
	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}

	@Override
	public int size() {
		return symbols.size();
	}
}
