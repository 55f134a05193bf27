/*
 * Stand-in for Radaee PDF's graphics-state resource of a page (not served), written from
 * PdfCreatorAbstract's calls (Page.AddResGState, PageContent.GSSet).
 */
package com.radaee.pdf;

import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

public class ResGState {
    final PDExtendedGraphicsState state;

    ResGState(PDExtendedGraphicsState state) {
        this.state = state;
    }
}
