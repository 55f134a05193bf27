/*
 * Stand-in for pdfium-android's Size (its natives don't load on the JVM), written from the calls of
 * android-pdf-viewer (PDFView): a page or view size.
 */
package com.shockwave.pdfium.util;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
