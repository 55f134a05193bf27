/*
 * Stand-in for Radaee PDF's PageContent (not served), written from PdfCreatorAbstract's calls:
 * drawing operations collected until Page.AddContent writes them to the page through PDFBox.
 */
package com.radaee.pdf;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PageContent {
    private interface Op {
        void write(PDPageContentStream cs) throws IOException;
    }

    private final List<Op> ops = new ArrayList<>();

    public void Create() {
        ops.clear();
    }

    public void Destroy() {
        ops.clear();
    }

    public void GSSave() {
        ops.add(PDPageContentStream::saveGraphicsState);
    }

    public void GSRestore() {
        ops.add(PDPageContentStream::restoreGraphicsState);
    }

    public void GSSet(final ResGState gs) {
        ops.add(cs -> cs.setGraphicsStateParameters(gs.state));
    }

    /** Read now: the caller may destroy the matrix before the content is written. */
    public void GSSetMatrix(Matrix m) {
        final org.apache.pdfbox.util.Matrix matrix = m.toPdfBox();
        ops.add(cs -> cs.transform(matrix));
    }

    /** Draws the image into the unit square of the current matrix. */
    public void DrawImage(final ResImage image) {
        ops.add(cs -> cs.drawImage(image.image, 0, 0, 1, 1));
    }

    void writeTo(PDPageContentStream cs) throws IOException {
        for (Op op : ops) {
            op.write(cs);
        }
    }
}
