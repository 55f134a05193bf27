/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: one barcode that the
 * ZXing recognizer read. */
package com.microblink.recognizers.blinkbarcode.zxing;

import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.blinkbarcode.BarcodeType;

public class ZXingScanResult extends BaseRecognitionResult {
    private final BarcodeType barcodeType;
    private final String stringData;

    public ZXingScanResult(BarcodeType barcodeType, String stringData) {
        this.barcodeType = barcodeType;
        this.stringData = stringData;
    }

    public BarcodeType getBarcodeType() {
        return barcodeType;
    }

    public String getStringData() {
        return stringData;
    }
}
