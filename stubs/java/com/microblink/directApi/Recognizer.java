/*
 * Stand-in for the Microblink SDK's direct-API Recognizer (not served), written from
 * BarcodeReader's calls. It reads still images with com.google.zxing, on a worker thread, and
 * reports through the listeners the caller gives it.
 *
 * The licence stays in force: setLicenseKey accepts no key, so initialize reports the missing
 * licence, the recognizer stays OFFLINE and recognizeBitmap refuses with IllegalStateException.
 * Nothing in the app or in stubs/ sets the licensed state; only a test may, by reflection.
 */
package com.microblink.directApi;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.microblink.detectors.DetectorResult;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.metadata.DetectionMetadata;
import com.microblink.metadata.MetadataListener;
import com.microblink.metadata.MetadataSettings;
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

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Recognizer {

    public enum State { OFFLINE, READY, WORKING }

    /** Whether a valid licence is held. No key unlocks it; only test code sets it. */
    private static boolean licensed = false;

    private static Recognizer instance;

    private State state = State.OFFLINE;
    private RecognizerSettings[] recognizerSettings = new RecognizerSettings[0];
    private MetadataListener metadataListener;
    private MetadataSettings metadataSettings;
    private ExecutorService worker;

    private Recognizer() {
    }

    public static synchronized Recognizer getSingletonInstance() throws FeatureNotSupportedException {
        if (instance == null) {
            instance = new Recognizer();
        }
        return instance;
    }

    public synchronized State getCurrentState() {
        return state;
    }

    /** No key is valid for this stand-in: every key is refused. */
    public synchronized void setLicenseKey(Context context, String licenseKey) throws InvalidLicenceKeyException {
        throw new InvalidLicenceKeyException("Licence key is not valid");
    }

    public synchronized void setMetadataListener(MetadataListener listener, MetadataSettings settings) {
        metadataListener = listener;
        metadataSettings = settings;
    }

    public synchronized void initialize(Context context, RecognitionSettings settings, DirectApiErrorListener errorListener) {
        if (!licensed) {
            state = State.OFFLINE;
            errorListener.onRecognizerError(new IllegalStateException("No valid licence key was set"));
            return;
        }
        recognizerSettings = settings.getRecognizerSettingsArray();
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        state = State.READY;
    }

    public synchronized void terminate() {
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
        state = State.OFFLINE;
    }

    /**
     * Reads the bitmap's pixels now and decodes them on the worker thread; the listener is called
     * there once the recognizer is READY again.
     */
    public synchronized void recognizeBitmap(Bitmap bitmap, Orientation orientation, final ScanResultListener listener) {
        if (state != State.READY) {
            throw new IllegalStateException("Recognizer is " + state + ", not READY");
        }
        state = State.WORKING;
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        final RecognizerSettings[] settings = recognizerSettings;
        final MetadataListener metaListener = metadataListener;
        final boolean detectionMetadata = metadataSettings != null && metadataSettings.isDetectionMetadataAllowed();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                BaseRecognitionResult[] results = decode(new RGBLuminanceSource(width, height, pixels), settings);
                if (metaListener != null && detectionMetadata) {
                    metaListener.onMetadataAvailable(new DetectionMetadata(results.length > 0
                            ? new DetectorResult(DetectorResult.DetectionCode.SUCCESS, "barcode found")
                            : new DetectorResult(DetectorResult.DetectionCode.FAIL, "no barcode found")));
                }
                synchronized (Recognizer.this) {
                    if (state == State.WORKING) {
                        state = State.READY;
                    }
                }
                listener.onScanningDone(new RecognitionResults(results));
            }
        });
    }

    /** One result for each ZXing recognizer whose barcode kinds ZXing finds in the image. */
    private static BaseRecognitionResult[] decode(RGBLuminanceSource source, RecognizerSettings[] settings) {
        List<BaseRecognitionResult> results = new ArrayList<>();
        for (RecognizerSettings s : settings) {
            if (!(s instanceof ZXingRecognizerSettings) || ((ZXingRecognizerSettings) s).getTypes().isEmpty()) {
                continue;
            }
            ZXingRecognizerSettings zs = (ZXingRecognizerSettings) s;
            Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            for (BarcodeType type : zs.getTypes()) {
                formats.add(type.getFormat());
            }
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            if (zs.isInverseScanning()) {
                hints.put(DecodeHintType.ALSO_INVERTED, Boolean.TRUE);
            }
            try {
                Result r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                results.add(new ZXingScanResult(BarcodeType.of(r.getBarcodeFormat()), r.getText()));
            } catch (NotFoundException e) {
                // nothing of these kinds in the image
            }
        }
        return results.toArray(new BaseRecognitionResult[0]);
    }
}
