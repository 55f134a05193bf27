/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: the orientation an image
 * was taken in. QR codes read in any rotation, so the stand-in recognizer does not turn the image. */
package com.microblink.hardware.orientation;

public enum Orientation {
    ORIENTATION_LANDSCAPE_RIGHT
}
