// A stand-in for the ZBar library's net.sourceforge.zbar.Config, not the real one: ZBar is not
// served for the JVM, so this package decodes with ZXing instead. Only the called members exist.
package net.sourceforge.zbar;

/**
 * Scanner configuration keys.
 */
public class Config {
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}
