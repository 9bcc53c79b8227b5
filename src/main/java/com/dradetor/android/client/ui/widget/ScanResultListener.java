/*
 * Receives the ZBar symbol set whenever a scanned frame yields symbols.
 */
package com.dradetor.android.client.ui.widget;

import net.sourceforge.zbar.SymbolSet;

public interface ScanResultListener {
	public void onSymbolsFound(SymbolSet symbolSet);
}
