// A stand-in for the ZBar library's net.sourceforge.zbar.Symbol, not the real one: ZBar is not
// served for the JVM, so this package decodes with ZXing instead. Only the called members exist.
package net.sourceforge.zbar;

/**
 * One decoded code.
 */
public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
