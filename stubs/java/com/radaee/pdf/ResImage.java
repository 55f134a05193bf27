/*
 * Stand-in for Radaee PDF's ResImage (not served), written from PdfCreatorAbstract's calls: an
 * image that a page's content can draw (a PDFBox image XObject).
 */
package com.radaee.pdf;

import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class ResImage {
    final PDImageXObject image;

    ResImage(PDImageXObject image) {
        this.image = image;
    }
}
