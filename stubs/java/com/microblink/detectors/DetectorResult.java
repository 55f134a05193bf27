/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: what a detection
 * pass over one image found. */
package com.microblink.detectors;

public class DetectorResult {
    /** Whether the detector located a code in the image. */
    public enum DetectionCode { SUCCESS, FAIL }

    private final DetectionCode detectionCode;
    private final String detectionStatus;

    public DetectorResult(DetectionCode detectionCode, String detectionStatus) {
        this.detectionCode = detectionCode;
        this.detectionStatus = detectionStatus;
    }

    public DetectionCode getDetectionCode() {
        return detectionCode;
    }

    public String getDetectionStatus() {
        return detectionStatus;
    }
}
