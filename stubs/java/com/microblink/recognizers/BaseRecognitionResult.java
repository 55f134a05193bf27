/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: base of one recognizer's
 * result. */
package com.microblink.recognizers;

public abstract class BaseRecognitionResult {
}
