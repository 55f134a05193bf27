/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: the results of one
 * recognition, one per recognizer that found something. */
package com.microblink.recognizers;

public class RecognitionResults {
    private final BaseRecognitionResult[] recognitionResults;

    public RecognitionResults(BaseRecognitionResult[] recognitionResults) {
        this.recognitionResults = recognitionResults;
    }

    public BaseRecognitionResult[] getRecognitionResults() {
        return recognitionResults;
    }
}
