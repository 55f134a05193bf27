/*
 * Stand-in for pdfium-android's SizeF (its natives don't load on the JVM), written from the calls of
 * android-pdf-viewer (PDFView): a page or view size.
 */
package com.shockwave.pdfium.util;

public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
