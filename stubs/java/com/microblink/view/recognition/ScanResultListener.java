/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: receives the results of
 * a recognition, on the recognizer's worker thread. */
package com.microblink.view.recognition;

import com.microblink.recognizers.RecognitionResults;

public interface ScanResultListener {
    void onScanningDone(RecognitionResults recognitionResults);
}
