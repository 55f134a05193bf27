/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: told of errors while the
 * Recognizer initializes. */
package com.microblink.directApi;

public interface DirectApiErrorListener {
    void onRecognizerError(Throwable t);
}
