/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: the kinds of barcode the
 * ZXing recognizer reads, named after ZXing's formats. */
package com.microblink.recognizers.blinkbarcode;

import com.google.zxing.BarcodeFormat;

public enum BarcodeType {
    QR(BarcodeFormat.QR_CODE),
    CODE128(BarcodeFormat.CODE_128),
    CODE39(BarcodeFormat.CODE_39),
    ITF(BarcodeFormat.ITF);

    private final BarcodeFormat format;

    BarcodeType(BarcodeFormat format) {
        this.format = format;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    public static BarcodeType of(BarcodeFormat format) {
        for (BarcodeType type : values()) {
            if (type.format == format) {
                return type;
            }
        }
        throw new IllegalArgumentException("not read by this recognizer: " + format);
    }
}
