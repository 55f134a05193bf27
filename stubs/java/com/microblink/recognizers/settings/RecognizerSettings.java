/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: base of one recognizer's
 * settings. */
package com.microblink.recognizers.settings;

public abstract class RecognizerSettings {
}
