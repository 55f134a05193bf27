/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: thrown when a licence key
 * is refused. */
package com.microblink.recognition;

public class InvalidLicenceKeyException extends Exception {
    public InvalidLicenceKeyException(String message) {
        super(message);
    }
}
