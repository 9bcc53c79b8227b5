// A stand-in for the ZBar library's net.sourceforge.zbar.Image, not the real one: ZBar is not
// served for the JVM, so this package decodes with ZXing instead. Only the called members exist.
package net.sourceforge.zbar;

/**
 * A greyscale ("Y800") image: one luminance byte per pixel, row by row.
 */
public class Image {
	final int width;
	final int height;
	byte[] data;

	/**
	 * The format name is ignored in this stub, unlike ZBar's Image, which keeps it; the data is
	 * always read as one luminance byte per pixel.
	 */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
