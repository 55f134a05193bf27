/*
 * Stand-in for pdfium-android's PdfiumCore (its natives don't load on the JVM), written from the
 * calls of CommanUtils.generateImageFromPdf and android-pdf-viewer 3.2.0-beta.3 (PDFView and its
 * PdfFile): opens documents, reads page sizes, links and outline, and renders pages into Android
 * bitmaps, all through Apache PDFBox. Page sizes are in PDF points.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    /** Reads the whole file behind the descriptor; the descriptor is closed by closeDocument. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        @SuppressWarnings("resource") // closing the stream would close fd, which the document owns
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        return new PdfDocument(PDDocument.load(in.readAllBytes(), password == null ? "" : password), fd);
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        return new PdfDocument(PDDocument.load(data, password == null ? "" : password), null);
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pdf.getNumberOfPages();
    }

    /** PDFBox needs no page opened; the page's index stands for it. */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.pdf.getPage(pageIndex);
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return (int) pageSize(doc, index)[0];
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return (int) pageSize(doc, index)[1];
    }

    public Size getPageSize(PdfDocument doc, int index) {
        return new Size(getPageWidthPoint(doc, index), getPageHeightPoint(doc, index));
    }

    /** The page as shown, its rotation applied: {width, height} in points. */
    private static float[] pageSize(PdfDocument doc, int index) {
        PDPage page = doc.pdf.getPage(index);
        PDRectangle box = page.getCropBox();
        return page.getRotation() % 180 == 0
                ? new float[]{box.getWidth(), box.getHeight()}
                : new float[]{box.getHeight(), box.getWidth()};
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        renderPageBitmap(doc, bitmap, pageIndex, startX, startY, drawSizeX, drawSizeY, false);
    }

    /**
     * Draws the page, scaled to drawSizeX x drawSizeY pixels and placed at (startX, startY), on a
     * white ground into the bitmap; what falls outside the bitmap is cut off.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            float[] size = pageSize(doc, pageIndex);
            g.translate(startX, startY);
            g.setBackground(Color.WHITE); // the renderer clears the page's area with it
            PDFRenderer renderer = new PDFRenderer(doc.pdf);
            if (!renderAnnot) {
                renderer.setAnnotationsFilter(annotation -> false);
            }
            renderer.renderPageToGraphics(pageIndex, g, drawSizeX / size[0], drawSizeY / size[1]);
        } catch (IOException | RuntimeException e) {
            // as the native renderer does, a page that can't be drawn (the viewer may close the
            // document, or drop it, while its rendering thread still works) is logged and the
            // bitmap left as is
            Log.e("PdfiumCore", "page " + pageIndex + " could not be rendered", e);
            return;
        } finally {
            g.dispose();
        }
        bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.pdf.close();
            if (doc.fd != null) {
                doc.fd.close();
            }
        } catch (IOException e) {
            // nothing left to release
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        PDDocumentInformation info = doc.pdf.getDocumentInformation();
        return new PdfDocument.Meta(info.getTitle(), info.getAuthor(), info.getSubject());
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return bookmarks(doc, doc.pdf.getDocumentCatalog().getDocumentOutline());
    }

    private List<PdfDocument.Bookmark> bookmarks(PdfDocument doc, PDOutlineNode node) {
        List<PdfDocument.Bookmark> list = new ArrayList<>();
        if (node == null) {
            return list;
        }
        for (PDOutlineItem item : node.children()) {
            int pageIdx = -1;
            try {
                PDPage page = item.findDestinationPage(doc.pdf);
                pageIdx = page == null ? -1 : doc.pdf.getPages().indexOf(page);
            } catch (IOException e) {
                // an entry without a readable destination keeps -1
            }
            list.add(new PdfDocument.Bookmark(item.getTitle(), pageIdx, bookmarks(doc, item)));
        }
        return list;
    }

    /** The page's link annotations: their target page or URI, and their bounds in page coordinates. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        try {
            for (PDAnnotation annotation : doc.pdf.getPage(pageIndex).getAnnotations()) {
                if (!(annotation instanceof PDAnnotationLink)) {
                    continue;
                }
                PDAnnotationLink link = (PDAnnotationLink) annotation;
                PDRectangle r = link.getRectangle();
                RectF bounds = new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY());
                PDAction action = link.getAction();
                PDDestination dest = link.getDestination();
                if (action instanceof PDActionGoTo) {
                    dest = ((PDActionGoTo) action).getDestination();
                }
                String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
                links.add(new PdfDocument.Link(bounds, destPage(doc, dest), uri));
            }
        } catch (IOException e) {
            // links that can't be read are left out
        }
        return links;
    }

    private static Integer destPage(PdfDocument doc, PDDestination dest) throws IOException {
        if (dest instanceof PDNamedDestination) {
            dest = doc.pdf.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
        }
        if (dest instanceof PDPageDestination) {
            int idx = ((PDPageDestination) dest).retrievePageNumber();
            return idx < 0 ? null : idx;
        }
        return null;
    }

    /**
     * Maps a rectangle in page coordinates to the device rectangle of a page drawn at (startX,
     * startY) in sizeX x sizeY. PDFView always passes rotate 0, the only value handled.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        float[] size = pageSize(doc, pageIndex);
        float sx = sizeX / size[0];
        float sy = sizeY / size[1];
        return new RectF(startX + coords.left * sx, startY + (size[1] - coords.top) * sy,
                startX + coords.right * sx, startY + (size[1] - coords.bottom) * sy);
    }
}
