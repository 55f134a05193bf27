/*
 * The listener through which the library reports every job: each recognition, capture, package,
 * signing and NFC result arrives as a PackageData, and errors and progress as numeric codes.
 */
package com.elravex.PXLBeamOnBoard;

public interface CallbackListenerPXLBeam {

    void barcodeRecognitionCompleted(PackageData packageData);

    void idRecognitionCompleted(PackageData packageData);

    void idPackageReady(PackageData packageData);

    void documentCaptured(PackageData packageData);

    void documentPackageReady(PackageData packageData);

    void faceCaptureCompleted(PackageData packageData);

    void faceVerificationInitialized(boolean initializedSuccessfully);

    void faceVerificationCompleted(PackageData packageData);

    void encryptDataCompleted(PackageData packageData);

    void decryptDataCompleted(PackageData packageData);

    void pdfReady(PackageData packageData);

    void NFCRecognitionCompleted(PackageData packageData);

    void dataForUploadReady(PackageData packageData);

    void partialRecognition(String errorMessage);

    void errorNotification(int error);

    void statusNotification(int status);
}
