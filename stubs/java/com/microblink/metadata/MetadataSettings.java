/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: which Metadata the
 * Recognizer sends. Only detection metadata is produced by the stand-in; the other switches are kept. */
package com.microblink.metadata;

public class MetadataSettings {
    private boolean detectionMetadataAllowed;
    private boolean debugMetadataAllowed;
    private ImageMetadataSettings imageMetadataSettings = new ImageMetadataSettings();

    public void setDetectionMetadataAllowed(boolean allowed) {
        detectionMetadataAllowed = allowed;
    }

    public boolean isDetectionMetadataAllowed() {
        return detectionMetadataAllowed;
    }

    public void setDebugMetadataAllowed(boolean allowed) {
        debugMetadataAllowed = allowed;
    }

    public void setImageMetadataSettings(ImageMetadataSettings settings) {
        imageMetadataSettings = settings;
    }

    public static class ImageMetadataSettings {
        private boolean dewarpedImageEnabled;
        private boolean successfulScanFrameEnabled;

        public void setDewarpedImageEnabled(boolean enabled) {
            dewarpedImageEnabled = enabled;
        }

        public void setSuccessfulScanFrameEnabled(boolean enabled) {
            successfulScanFrameEnabled = enabled;
        }
    }
}
