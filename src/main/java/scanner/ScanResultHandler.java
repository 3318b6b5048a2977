package scanner;

import com.google.zxing.Result;

import barcode.ScanResult;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * A ZXingScannerView result handler that receives the decoded code as a ScanResult.
 */
public interface ScanResultHandler extends ZXingScannerView.ResultHandler {

    void onScanResult(ScanResult result);

    @Override
    default void handleResult(Result rawResult) {
        onScanResult(new ScanResult(rawResult));
    }
}
