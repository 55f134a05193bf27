/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: the recognizers one
 * Recognizer runs. */
package com.microblink.recognizers.settings;

public class RecognitionSettings {
    private RecognizerSettings[] recognizerSettingsArray = new RecognizerSettings[0];

    public void setRecognizerSettingsArray(RecognizerSettings[] settings) {
        recognizerSettingsArray = settings;
    }

    public RecognizerSettings[] getRecognizerSettingsArray() {
        return recognizerSettingsArray;
    }
}
