/*
 * Stand-in for pdfium-android's PdfDocument (its natives don't load on the JVM), written from the
 * calls of CommanUtils and android-pdf-viewer (PDFView): an open document, held by Apache PDFBox,
 * with the document information, outline entries and links that PdfiumCore reads from it.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.util.List;

public class PdfDocument {
    public static class Meta {
        private final String title;
        private final String author;
        private final String subject;

        Meta(String title, String author, String subject) {
            this.title = title;
            this.author = author;
            this.subject = subject;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getSubject() {
            return subject;
        }
    }

    public static class Bookmark {
        private final String title;
        private final long pageIdx;
        private final List<Bookmark> children;

        Bookmark(String title, long pageIdx, List<Bookmark> children) {
            this.title = title;
            this.pageIdx = pageIdx;
            this.children = children;
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }

        public List<Bookmark> getChildren() {
            return children;
        }
    }

    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        /** In page coordinates (points, y upwards). */
        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }

    final PDDocument pdf;
    /** The descriptor the document was read from, closed with the document. */
    final ParcelFileDescriptor fd;

    PdfDocument(PDDocument pdf, ParcelFileDescriptor fd) {
        this.pdf = pdf;
        this.fd = fd;
    }
}
