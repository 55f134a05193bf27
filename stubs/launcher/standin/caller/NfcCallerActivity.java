/*
 * Example caller of the capture library's NFC reading (no part of the app, which reads no chip):
 * an activity extending NFCReaderActivity, as a caller of the library writes it. It sets the
 * library up while it lives and keeps what its listener is told: the NFC package or an error code.
 * The caller starts the read with startScan(idPackage, this); the host delivers the tag intent.
 */
package standin.caller;

import android.os.Bundle;
import android.util.ArrayMap;

import com.elravex.PXLBeamOnBoard.CallbackListenerPXLBeam;
import com.elravex.PXLBeamOnBoard.NFCReaderActivity;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;
import com.elravex.PXLBeamOnBoard.PackageData;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NfcCallerActivity extends NFCReaderActivity implements CallbackListenerPXLBeam {
    public final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private PXLBeamWrapper wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wrapper = new PXLBeamWrapper(this, this);
        wrapper.initialize(0, this, "nfc-caller", new ArrayMap<Integer, Integer>());
    }

    @Override
    protected void onDestroy() {
        wrapper.shutdown();
        super.onDestroy();
    }

    @Override
    public void NFCRecognitionCompleted(PackageData packageData) {
        results.add(packageData);
    }

    @Override
    public void errorNotification(int error) {
        results.add(error);
    }

    @Override
    public void statusNotification(int status) {
    }

    @Override
    public void barcodeRecognitionCompleted(PackageData packageData) {
    }

    @Override
    public void idRecognitionCompleted(PackageData packageData) {
    }

    @Override
    public void idPackageReady(PackageData packageData) {
    }

    @Override
    public void documentCaptured(PackageData packageData) {
    }

    @Override
    public void documentPackageReady(PackageData packageData) {
    }

    @Override
    public void faceCaptureCompleted(PackageData packageData) {
    }

    @Override
    public void faceVerificationInitialized(boolean initializedSuccessfully) {
    }

    @Override
    public void faceVerificationCompleted(PackageData packageData) {
    }

    @Override
    public void encryptDataCompleted(PackageData packageData) {
    }

    @Override
    public void decryptDataCompleted(PackageData packageData) {
    }

    @Override
    public void pdfReady(PackageData packageData) {
    }

    @Override
    public void dataForUploadReady(PackageData packageData) {
    }

    @Override
    public void partialRecognition(String errorMessage) {
    }
}
