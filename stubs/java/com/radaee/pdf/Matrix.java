/*
 * Stand-in for Radaee PDF's Matrix (not served), written from PdfCreatorAbstract's calls: a scale
 * and a translation, as in a PDF "cm" operator [sx 0 0 sy dx dy].
 */
package com.radaee.pdf;

public class Matrix {
    private final float sx;
    private final float sy;
    private final float dx;
    private final float dy;

    public Matrix(float sx, float sy, float dx, float dy) {
        this.sx = sx;
        this.sy = sy;
        this.dx = dx;
        this.dy = dy;
    }

    /** Nothing to free: the values live on the Java heap. */
    public void Destroy() {
    }

    org.apache.pdfbox.util.Matrix toPdfBox() {
        return new org.apache.pdfbox.util.Matrix(sx, 0, 0, sy, dx, dy);
    }
}
