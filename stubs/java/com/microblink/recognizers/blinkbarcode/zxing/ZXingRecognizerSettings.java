/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: which barcode kinds the
 * ZXing recognizer looks for, and whether it also reads light-on-dark codes. */
package com.microblink.recognizers.blinkbarcode.zxing;

import com.microblink.recognizers.blinkbarcode.BarcodeType;
import com.microblink.recognizers.settings.RecognizerSettings;

import java.util.EnumSet;
import java.util.Set;

public class ZXingRecognizerSettings extends RecognizerSettings {
    private final Set<BarcodeType> types = EnumSet.noneOf(BarcodeType.class);
    private boolean inverseScanning;

    public void setScanQRCode(boolean scan) {
        set(BarcodeType.QR, scan);
    }

    public void setScanCode128(boolean scan) {
        set(BarcodeType.CODE128, scan);
    }

    public void setScanCode39(boolean scan) {
        set(BarcodeType.CODE39, scan);
    }

    public void setScanITFCode(boolean scan) {
        set(BarcodeType.ITF, scan);
    }

    public void setInverseScanning(boolean inverse) {
        inverseScanning = inverse;
    }

    public Set<BarcodeType> getTypes() {
        return types;
    }

    public boolean isInverseScanning() {
        return inverseScanning;
    }

    private void set(BarcodeType type, boolean scan) {
        if (scan) {
            types.add(type);
        } else {
            types.remove(type);
        }
    }
}
