// A stand-in for the ZBar library's net.sourceforge.zbar.ImageScanner, not the real one: ZBar is
// not served for the JVM, so this class decodes QR codes with ZXing (com.google.zxing:core).
// Only the called members exist.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans a greyscale image for a QR code.
 */
public class ImageScanner {
	private final QRCodeReader reader = new QRCodeReader();
	private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

	public ImageScanner() {
	}

	/**
	 * ZXing has no scan density setting, so the value is not used.
	 */
	public void setConfig(int symbology, int config, int value) {
	}

	/**
	 * Returns the number of symbols found, which getResults then holds.
	 */
	public int scanImage(Image image) {
		// At most one QR code is reported per image, unlike ZBar's scanner, which can report
		// several symbols of many barcode types.
		List<Symbol> symbols = new ArrayList<Symbol>();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data,
				image.width, image.height, 0, 0, image.width, image.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			symbols.add(new Symbol(result.getText()));
		} catch (ReaderException e) {
			// No QR code in this image.
		} finally {
			reader.reset();
		}
		results = new SymbolSet(symbols);
		return symbols.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
