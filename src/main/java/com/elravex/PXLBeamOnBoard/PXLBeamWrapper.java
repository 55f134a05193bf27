/*
 * Exposes the PixelBeam operations to the host app as a concrete subclass of
 * PXLBeamWrapperAbstract. Every method hands its arguments straight to the superclass
 * implementation and returns that result unchanged. The class declares no fields, so any state
 * these calls rely on is held by the abstract parent. Behaviour differs from plain forwarding in
 * only two places: the two initialize overloads also pass this wrapper itself, and clearSignature
 * ignores the parent's result. The start and stop methods come in pairs (barcode, ID, face
 * capture, face verification, security features, document capture, PDF signing, NFC), and
 * initialize and shutdown bracket the library's lifetime.
 */
package com.elravex.PXLBeamOnBoard;

import android.app.Activity;
import android.gesture.GestureOverlayView;
import android.opengl.GLSurfaceView;
import android.util.ArrayMap;
import android.view.View;

/**
 * The communication wrapper. Forwards all calls to PXLBeamWrapperAbstract.
 */
public class PXLBeamWrapper extends PXLBeamWrapperAbstract {

    /**
     * Constructor
     *
     * @param customUIActivity          The user interface
     * @param platformSpecificContext   The platform specific context
     */
    public PXLBeamWrapper(Activity customUIActivity, Object platformSpecificContext) {
        // Both arguments reach the parent constructor untouched; the context is typed as Object,
        // so this class never inspects it.
        super(customUIActivity, platformSpecificContext);
    }

    /**
     * Initializes all engines and controllers
     *
     * @param logLevel                  The log level for debugging
     * @param callbackPXLBeam           The callback to return results
     * @param userID                    The user id
     * @param scenMap                   The scenarios, key to value
     *
     * @return                          Errorcode
     */
    @Override
    public int initialize(int logLevel, CallbackListenerPXLBeam callbackPXLBeam, String userID, ArrayMap<Integer, Integer> scenMap) {
        // Appends this wrapper as an extra argument, so the parent's five-argument initialize
        // receives the concrete instance alongside the caller's callback; the error code comes
        // back unchanged.
        return super.initialize(logLevel, callbackPXLBeam, userID, scenMap, this);
    }

    /**
     * Initializes all engines and controllers
     *
     * @param logLevel                  The log level for debugging
     * @param callbackPXLBeam           The callback to return results
     * @param userID                    The user id
     * @param scenMap                   The scenarios, key to value
     * @param filesPath                 The folder of the asset data
     *
     * @return                          Errorcode
     */
    @Override
    public int initialize(int logLevel, CallbackListenerPXLBeam callbackPXLBeam, String userID, ArrayMap<Integer, Integer> scenMap, String filesPath) {
        // Works like the four-argument overload but also forwards filesPath; the parent overload
        // expects the wrapper reference before filesPath, so the argument order must stay as
        // written.
        return super.initialize(logLevel, callbackPXLBeam, userID, scenMap, this, filesPath);
    }

    /**
     * Starts the android front camera
     *
     * @return                          Errorcode
     */
    @Override
    public int startFrontCamera() {
        // Front-facing counterpart of startCamera; the parent's error code is returned as is, so
        // callers need to check it rather than assume the camera is running.
        return super.startFrontCamera();
    }

    /**
     * Starts the android camera
     *
     * @return                          Errorcode
     */
    @Override
    public int startCamera() {
        // No camera state is tracked here, so calling this twice, or after startFrontCamera, is
        // handled entirely by the parent.
        return super.startCamera();
    }

    /**
     * Shuts down library
     *
     * @return                          Errorcode
     */
    @Override
    public int shutdown() {
        // This class holds no resources of its own, so nothing beyond the parent call needs
        // releasing here.
        return super.shutdown();
    }

    /**
     * Stops the android camera
     *
     * @return                          Errorcode
     */
    @Override
    public int stopCamera() {
        // Counterpart of both startCamera and startFrontCamera.
        return super.stopCamera();
    }

    /**
     * Returns the GLSurfaceView for the wrapper
     */
    @Override
    public GLSurfaceView getGLView(int width, int height) {
        // Width and height pass through unchanged, so any size validation happens in the parent.
        return super.getGLView( width, height);
    }

    ///////////////////
    //    Scanning   //
    ///////////////////

    /**
     * Start barcode + MRZ recognition
     *
     * @param configScanning            The custom defined user interface
     * @return                          Errorcode
     */
    @Override
    public int startBarcodeRecognition(ConfigScanning configScanning) {
        // The configuration object is passed as is; stopBarcodeRecognition and
        // isBarcodeRecognizing act on the same recognition run.
        return super.startBarcodeRecognition(configScanning);
    }
    /**
     * Stops barcode + MRZ recognition
     */
    @Override
    public int stopBarcodeRecognition() {
        return super.stopBarcodeRecognition();
    }
    /**
     * Is barcode + MRZ recognizing
     */
    @Override
    public boolean isBarcodeRecognizing() {
        // Returns the parent's flag directly, which lets a caller check whether a start call took
        // effect before stopping.
        return super.isBarcodeRecognizing();
    }
    /**
     * Start ID recognition
     *
     * @param configScanning            The custom defined user interface
     * @return                          Errorcode
     */
    @Override
    public int startIdRecognition(ConfigScanning configScanning) {
        // The configuration is forwarded unchanged; stopIdRecognition and isIdRecognizing are its
        // counterparts.
        return super.startIdRecognition(configScanning);
    }

    /**
     * Stops ID recognition
     * @return errorcode
     */
    @Override
    public int stopIdRecognition() {
        return super.stopIdRecognition();
    }

    /**
     * Is ID recognizing
     */
    @Override
    public boolean isIdRecognizing() {
        return super.isIdRecognizing();
    }

    /**
     * Notifies the SDK, that the Backside Scan has started
     *
     * @return                          Errorcode
     */
    @Override
    public int notifySecondScan() {
        // Takes no arguments, so any record of which side is being scanned must live in the
        // parent.
        return super.notifySecondScan();
    }

    /**
     * Start the face recognition
     *
     * @param configScanning            The custom defined user interface
     */
    @Override
    public int startFaceCapture(ConfigScanning configScanning) {
        // Returns an error code from the parent, unlike startFaceVerification, which returns
        // nothing.
        return super.startFaceCapture(configScanning);
    }
    /**
     * Ends the capture begun by startFaceCapture and passes the parent's error code back.
     */
    @Override
    public int stopFaceCapture() {
        return super.stopFaceCapture();
    }
    /**
     * Do face verification
     *
     * @param existingData              The package with data from document scanning
     * @param duration                  The duration
     */
    @Override
    public void startFaceVerification(PackageData existingData, int duration) {
        // Unlike the capture starts, this takes its option as a plain int and returns void, so no
        // error code reaches the caller here.
        super.startFaceVerification(existingData, duration);
    }

    /**
     * Stops face verification
     */
    @Override
    public void stopFaceVerification() {
        super.stopFaceVerification();
    }

    /**
     * Encrypt the data of the given package
     *
     * @param existingData              The package to be encrypted
     * @param duration                  The duration
     */
    @Override
    public void startEncryptData(PackageData existingData, int duration) {
        // Takes an int option like startFaceVerification, while startDecryptData takes a
        // ConfigScanning object; the package is passed by reference, so the parent works on the
        // caller's instance.
        super.startEncryptData(existingData, duration);
    }

    /**
     * Decrypt a previously encrypted PackageData instance
     *
     * @param existingData              The package to be decrypted
     * @param configScanning            The custom defined user interface
     */
    @Override
    public void startDecryptData(PackageData existingData, ConfigScanning configScanning) {
        // The decryption counterpart of startEncryptData; like it, this returns void.
        super.startDecryptData(existingData, configScanning);
    }

    /*//////////////////////////////////
    //     Security Functionality     //
    ///////////////////////////////////*/

    /**
     * Start Security Verification
     *
     * @param configScanning            The custom defined user interface
     */
    @Override
    public void startSecurityFeatures(ConfigScanning configScanning) {
        // Void, so there is no error code to check; stopSecurityFeatures ends this run.
        super.startSecurityFeatures(configScanning);
    }

    /**
     * Stops security verification
     */
    @Override
    public void stopSecurityFeatures() {
        super.stopSecurityFeatures();
    }


    ///////////////////
    //    Signing    //
    ///////////////////

    /**
     * Start document capture for signing
     *
     * @param configScanning            The custom defined user interface
     * @return                          Errorcode
     */
    @Override
    public int startDocumentCapture(ConfigScanning configScanning){
    	// Forwarded unchanged; stopDocumentCapture is its counterpart.
    	return super.startDocumentCapture(configScanning);
    }
    
    /**
     * Stops document capture for signing
     *
     * @return                          Errorcode
     */
    @Override
    public int stopDocumentCapture(){
        return super.stopDocumentCapture();
    }

    /**
     * Start the signing process, using a secondary UI
     *
     * @param configScanning            The custom defined user interfaceScanningConfiguration
     * @return                          The Gesture Overlay
     */
    @Override
    public GestureOverlayView startPdfSigning(ConfigScanning configScanning) {
        // Returns the parent's gesture overlay for collecting the signature; stopPdfSigning,
        // acceptSignature and clearSignature are the other calls of this signing group.
        return super.startPdfSigning(configScanning);
    }

    /**
     * Compares VIZ and MRZ
     *
     * @param mrzText the MRZ text
     * @param vizText the VIZ text
     * @param sensitivity comparison sensitivity
     * @return may contain an errorcode
     */
    @Override
    public int compareMrzViz(String mrzText, String vizText, int sensitivity){
        // Both texts and the sensitivity pass through untouched, and the int result is the
        // parent's.
        return super.compareMrzViz(mrzText, vizText, sensitivity);
    }

    /**
     * Stops the signing process
     */
    @Override
    public void stopPdfSigning() {
        super.stopPdfSigning();
    }

    /**
     * Accepts the signature and "places" it on the PDF
     *
     * @return                          Errorcode
     */
    @Override
    public int acceptSignature() {
       // The parent's error code is returned unchanged.
       return super.acceptSignature();
    }

    /**
     * Removes the signature
     *
     * @return                          Always 0
     */
    @Override
    public int clearSignature() {
        // The parent's return value is not read.
        super.clearSignature();
		// Returns 0 in every case, independent of what the parent call did.
		return 0;
    }

    /**
     * Pack files into one PDF file
     *
     * @param filesDataList             Array with file data
     * @param outputFolder              Output folder path
     */
    @Override
    public void packFilesToPdf(FilesDataList filesDataList, String outputFolder){
        // Void, so no result comes back through this call.
        super.packFilesToPdf(filesDataList, outputFolder);
    }

    /**
     * Executes the Tap to Focus
     *
     * @param x                         x position of the event
     * @param y                         y position of the event
     */
    @Override
    public void tapToFocus(float x, float y){
        // Coordinates are forwarded without any scaling or clamping.
        super.tapToFocus(x, y);
    }

    /**
     * Returns the Version Number of the library
     *
     * @return                          The Version Number
     */
    @Override
    public String getLibraryVersion(){
        // The version string is whatever the parent reports.
        return super.getLibraryVersion();
    }

    /**
     * Show PDF via internal PDF viewer
     *
     * @param path                      Path to PDF document
     * @return                          View with PDF rendering
     */
    @Override
    public View showPDF(String path){
        // The path is forwarded without any existence check in this class.
        return super.showPDF(path);
    }

    /**
     * Sets the final ID data
     *
     * @param existingData              The package containing all scanned data and pictures
     * @param withoutPdf                True to leave the main_document.pdf out
     */
    @Override
    public int setFinalIdData(PackageData existingData, boolean withoutPdf) {
        // The boolean is passed through unchanged, and the int result is the parent's.
        return super.setFinalIdData(existingData, withoutPdf);
    }

    /**
     * Sets the final document data
     *
     * @param existingData              The package containing all scanned data and pictures
     * @param withoutPdf                True to leave the main_document.pdf out
     */
    @Override
    public int setFinalDocumentData(PackageData existingData, boolean withoutPdf){
        // Same forwarding as setFinalIdData, but to the document variant of the parent method.
        return super.setFinalDocumentData(existingData, withoutPdf);
    }

    /**
     * Starts the initialization for the BAC, used for NFC reading.
     *
     * @param packageData   The PackageData object that should be filled with NFC Data
     */
    @Override
    public void startNfcBac(PackageData packageData){ super.startNfcBac(packageData); }

    /**
     * Stops the NFC reading from the document
     */
    @Override
    public void stopNfcReading(){ super.stopNfcReading(); }
}
