/*
 * Runs still images through a ZXing recognizer that looks only for QR codes and hands back the
 * result synchronously. startBarcodeReader obtains the shared Recognizer, applies the licence key
 * set earlier, installs a metadata listener and initializes recognition; stopBarcodeReader
 * terminates it. scanBarcode decodes the image bytes to a Bitmap, submits it and blocks on the
 * static LOCK until the scan listener built in the constructor stores the type and data into
 * fields and calls notifyAll. Those fields and the attempts flag are shared between the caller and
 * the listener callbacks, so each scan resets them first.
 */
package com.elravex.PXLBeamOnBoard.ThirdPartyLibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.microblink.detectors.DetectorResult;
import com.microblink.directApi.DirectApiErrorListener;
import com.microblink.directApi.Recognizer;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.metadata.DetectionMetadata;
import com.microblink.metadata.Metadata;
import com.microblink.metadata.MetadataListener;
import com.microblink.metadata.MetadataSettings;
import com.microblink.metadata.TextMetadata;
import com.microblink.recognition.FeatureNotSupportedException;
import com.microblink.recognition.InvalidLicenceKeyException;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.RecognitionResults;
import com.microblink.recognizers.blinkbarcode.BarcodeType;
import com.microblink.recognizers.blinkbarcode.zxing.ZXingRecognizerSettings;
import com.microblink.recognizers.blinkbarcode.zxing.ZXingScanResult;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.microblink.view.recognition.ScanResultListener;

/**
 * Wraps the Microblink barcode reader.
 * A Microblink licence key should be set with
 * <code>
 *     public void setMicroblinkKey(String licenceKey);
 * </code> function prior to executing
 * <code>
 *     public void startBarcodeReader();
 * </code>
 */
public class BarcodeReader
{
    private static final String LOG_TAG = "BarcodeReader JAVA";
    /**
     * Static monitor shared by every instance: scanBarcode waits on it and the scan listener
     * notifies it, so a notifyAll from any reader's listener wakes every waiting reader.
     */
    private static final Object LOCK = new Object();
    /**
     * Result fields written by the scan or metadata listener and read by scanBarcode after its
     * wait; they are Strings because scanBarcode returns them as a String array.
     */
    private String barcodeType;
    private String scanData;
    private String tooManyAttempts;
    private Recognizer recognizer;
    private RecognitionSettings recognitionSettings;
    private ScanResultListener scanResultListener;
    private String licenceKey;
    private Context context;
    private boolean isReady;
    private String pendingText="";

    /**
     * Gate for scanBarcode: while it is true, scanBarcode returns early without scanning. It starts
     * false, and the scan listener clears it again after reading data longer than one character.
     */
    private boolean attemptsExhausted = false;

    /**
     * Synchronized because the flag is written both by scanBarcode and by the scan listener, which
     * runs while scanBarcode is blocked in LOCK.wait.
     */
    private synchronized void setAttemptsExhausted(boolean b){
        this.attemptsExhausted = b;
    }

    private synchronized boolean getAttemptsExhausted(){
        return this.attemptsExhausted;
    }

    /**
     * Creates the API for barcode scanning with the ZXing recognizer.
     * @param context - this is our android activity
     */
	public BarcodeReader(Context context)
    {
        this.context = context;
        licenceKey = "";
        // Passed to every recognizeBitmap call; it copies ZXing results into barcodeType and
        // scanData and always ends by notifying LOCK, even when results is null, so the waiting
        // scanBarcode call is released.
        scanResultListener = new ScanResultListener() {
            @Override
            public void onScanningDone(RecognitionResults recognitionResults) {

                BaseRecognitionResult[] results = recognitionResults.getRecognitionResults();

                Log.d(LOG_TAG, "entered onScanningDone");

                if (results != null) {
                    // When several ZXing results arrive, each overwrites the fields, so the last
                    // one wins.
                    for (BaseRecognitionResult baseResult : results) {
                        if (baseResult instanceof ZXingScanResult) {
                            Log.d(LOG_TAG, "onScanningDone - we have ZXing result");
                            ZXingScanResult peripheryResult = (ZXingScanResult) baseResult;

                            // Only QR codes are distinguished; every other type is reported as "Unknown".
                            if(peripheryResult.getBarcodeType() == BarcodeType.QR) {
                                barcodeType = "CodeQr";
                            }
                            else{
                                barcodeType = "Unknown";
                            }
                            scanData = peripheryResult.getStringData();

                            // Data of zero or one character leaves the flag untouched: "A" keeps
                            // it true, while "AB" clears it to false.
                            if(scanData.length() > 1){
                                setAttemptsExhausted(false);
                            }
                        }
                    }
                } else {
                    Log.e(LOG_TAG, "Scanning done, but no result!");
                }
                Log.d(LOG_TAG, "onScanningDone - we are going to notifyAll");
                // notifyAll requires holding LOCK; taking it here also means the notify cannot run
                // until scanBarcode has released LOCK by entering wait.
                synchronized (LOCK){
                    LOCK.notifyAll();
                }
            }
        };

    }

    /**
     * Only stored; it takes effect on the next startBarcodeReader call, and only if the recognizer
     * is OFFLINE at that point.
     */
    public void setMicroblinkKey(String licenceKey){
        this.licenceKey = licenceKey;
    }

    /**
     * returns the barcode licence from Microblink
     * @return - barcode licence key
     */
    public String getLicence(){
        return this.licenceKey;
    }

    /**
     * Starts barcode reader
     */
    public void startBarcodeReader()
    {
        try {
            this.recognizer = Recognizer.getSingletonInstance();
        } catch (FeatureNotSupportedException e) {
            Log.e(LOG_TAG, "Feature not supported: " + e.getReason().getDescription());
            e.printStackTrace();
            return;
        }

        // The key is applied only while the recognizer is OFFLINE; a recognizer already past that
        // state keeps its earlier key, and a rejected key is only logged, so setup continues to
        // initialize.
        if (recognizer.getCurrentState() == Recognizer.State.OFFLINE) {
            try {
                recognizer.setLicenseKey(context, this.licenceKey);
                Log.e(LOG_TAG, "Barcode licence accepted");
            } catch (InvalidLicenceKeyException e) {
                Log.e(LOG_TAG, "Barcode licence denied");
                e.printStackTrace();
            }
        }


        // Settings are rebuilt on every start, so nothing from an earlier start carries over.
        this.recognitionSettings = new RecognitionSettings();

        RecognizerSettings[] settingsArray = buildRecognizerSettings();
        recognitionSettings.setRecognizerSettingsArray(settingsArray);

        MetadataSettings ms = new MetadataSettings();

        ms.setDetectionMetadataAllowed(true);
        ms.setDebugMetadataAllowed(true);

        MetadataSettings.ImageMetadataSettings ims = new MetadataSettings.ImageMetadataSettings();
        ims.setDewarpedImageEnabled(true);
        ims.setSuccessfulScanFrameEnabled(true);

        ms.setImageMetadataSettings(ims);

        // Only DetectionMetadata and TextMetadata are inspected; every other metadata kind
        // requested above is just logged.
        recognizer.setMetadataListener(new MetadataListener() {
            @Override
            public void onMetadataAvailable(Metadata metadata) {
                Log.d(LOG_TAG, "Metadata receieved: " + metadata.toString());
                if (metadata instanceof DetectionMetadata) {
                    DetectionMetadata dm = (DetectionMetadata) metadata;

                    DetectorResult dr = dm.getDetectionResult();
                    if (dr == null) {
                        Log.d(LOG_TAG, "No detection metadata");
                    } else {
                        Log.d(LOG_TAG, "Detection code " + dr.getDetectionCode() + " and detection status " + dr.getDetectionStatus());
                    }
                } else if (metadata instanceof TextMetadata) {
                    TextMetadata tm = (TextMetadata) metadata;
                    String text = tm.getText();
                    if (text == null) {
                        Log.d(LOG_TAG, "No text metadata");
                    } else {
                        Log.d(LOG_TAG, "Text metadata " + text);

                        // Any text metadata mentioning "of 160 attempts" sets the flag that
                        // scanBarcode returns as its third element.
                        if(text.contains("of 160 attempts"))
                        {
                            tooManyAttempts = "true";
                        }
                    }
                }
            }
        }, ms);

        try {
            // Errors reported through the listener are only logged, and a RuntimeException thrown
            // here is caught and printed, so startBarcodeReader never reports failure to its
            // caller.
            recognizer.initialize(context, recognitionSettings, new DirectApiErrorListener() {
                @Override
                public void onRecognizerError(Throwable t) {
                    Log.e(LOG_TAG, "There was an error in initialization of Recognizer: " + t.getMessage());
                }
            });

        }
        catch(RuntimeException re)
        {
            re.printStackTrace();
        }

        try {
            // Blocks the calling thread for 500 ms after initialize; an interrupt ends the pause
            // early and is only printed.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops barcode reader
     */
    public void stopBarcodeReader()
    {
        Log.d("JAVA BARCODE", "------------stopBarcodeReader-----------");
        // Requires startBarcodeReader to have run first, since recognizer is assigned only there;
        // it stays null where the feature is not supported.
        if (recognizer != null) recognizer.terminate();
    }

    /**
     * builds recognizer settings
     * @return settings array with a single ZXing recognizer scanning QR codes only
     */
    private RecognizerSettings[] buildRecognizerSettings()
    {
        ZXingRecognizerSettings rs = new ZXingRecognizerSettings();

        // Only QR is enabled and Code 128, Code 39 and ITF are switched off, which is why the scan
        // listener distinguishes only QR.
        rs.setScanQRCode(true);
        rs.setScanCode128(false);
        rs.setScanCode39(false);
        rs.setScanITFCode(false);

        rs.setInverseScanning(true);

        return new RecognizerSettings[]{rs};
    }

    /**
     * Scans the given image for a barcode and waits for the recognition result.
     * @param imageByteArray - the image to be scanned
     * @return {barcode format, barcode data, too many attempts flag}
     */
    public String[] scanBarcode(byte[] imageByteArray, int width, int height)
    {
        // Cleared before each scan so a scan with no ZXing result returns empty type and data
        // rather than values from an earlier call; the third element starts as "false" and only
        // the metadata listener sets it.
        barcodeType = "";
        scanData = "";
        tooManyAttempts = "false";

        // When the flag is true this call returns {"", "", "false"} without scanning; a call
        // finding it false goes on and scans.
        if(getAttemptsExhausted()) {
            setAttemptsExhausted(true);
            return new String[]{barcodeType, scanData, tooManyAttempts};
        }

        if(imageByteArray != null) {

            // Used only for the log line: a 640x480 buffer of 1228800 bytes gives 4. A width or
            // height of 0 makes this integer division throw ArithmeticException.
            int channels = imageByteArray.length / (width * height);
            Log.d(LOG_TAG, "Byte array lenght " + imageByteArray.length + " " + "width: " + width + " "+ "height: " + height + " "+ "channels: " + channels);

            BitmapFactory.Options scanOptions = new BitmapFactory.Options();
            scanOptions.outHeight = height;
            scanOptions.outWidth = width;

            // decodeByteArray expects encoded image bytes such as JPEG or PNG, not raw pixels, and
            // returns null when it cannot decode them.
            Bitmap scanBitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length , scanOptions);

            if(scanBitmap == null){
                Log.e(LOG_TAG, "COULD NOT DECODE BITMAP");
            }
            else if (recognizer != null) {
                // recognizeBitmap is called while holding LOCK, so the listener's notifyAll, which
                // must take LOCK, cannot run before wait releases it, and the wakeup cannot be
                // missed.
                synchronized (LOCK) {
                    try{
                        Log.e(LOG_TAG, "Requesting recognition for " + scanBitmap.toString());
                        recognizer.recognizeBitmap(scanBitmap, Orientation.ORIENTATION_LANDSCAPE_RIGHT, scanResultListener);
                        Log.e(LOG_TAG, "Started waiting for " + scanBitmap.toString());
                        LOCK.wait();
                    }
                    catch (InterruptedException e){
                        // After an interrupt or an IllegalStateException the method falls through
                        // and returns whatever the fields hold, normally the cleared values.
                        e.printStackTrace();
                        Log.e(LOG_TAG, "Scannus interruptus! " + e.getMessage());
                        e.printStackTrace();
                    }
                    catch(IllegalStateException ise)
                    {
                        Log.e(LOG_TAG, "Scannus interruptus! " + ise.getMessage());
                        ise.printStackTrace();
                    }
                }
            }
        }
        else
        {
            Log.e(LOG_TAG, "received null image in Java!!!");
        }

        // Order is fixed as {type, data, too-many-attempts flag}; type is "CodeQr", "Unknown" or
        // empty when nothing was recognized.
        String[] ret = {
                barcodeType,
                scanData,
                tooManyAttempts
        };

        Log.d(LOG_TAG, "Returning results: " + barcodeType + " " + scanData + " too many attempts: "+ tooManyAttempts);
        return ret;
    }
}
