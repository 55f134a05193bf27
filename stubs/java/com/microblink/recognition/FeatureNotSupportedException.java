/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: thrown when the device
 * cannot run recognition. */
package com.microblink.recognition;

public class FeatureNotSupportedException extends Exception {
    public enum Reason {
        UNSUPPORTED_PLATFORM("recognition is not supported on this platform");

        private final String description;

        Reason(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    private final Reason reason;

    public FeatureNotSupportedException(Reason reason) {
        super(reason.getDescription());
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
