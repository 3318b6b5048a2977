/*
 * Wraps one ZXing Result and reads its decoded text and barcode format straight from it on each
 * call.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * A decoded barcode: its text and format.
 */
public final class ScanResult {
    public final Result result;

    public ScanResult(Result result) {
        this.result = result;
    }

    public String getText() {
        return result.getText();
    }

    public BarcodeFormat getBarcodeFormat() {
        return result.getBarcodeFormat();
    }
}
