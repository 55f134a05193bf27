/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: the detection result of
 * one recognition, sent when detection metadata is allowed. */
package com.microblink.metadata;

import com.microblink.detectors.DetectorResult;

public class DetectionMetadata extends Metadata {
    private final DetectorResult detectionResult;

    public DetectionMetadata(DetectorResult detectionResult) {
        this.detectionResult = detectionResult;
    }

    public DetectorResult getDetectionResult() {
        return detectionResult;
    }

    @Override
    public String toString() {
        return "DetectionMetadata " + detectionResult.getDetectionCode();
    }
}
