/*
 * Stand-in for Radaee PDF's Page (not served), written from PdfCreatorAbstract's calls (content,
 * images, form-field annotations, stamped bitmaps) and the app's PDFSurfaceView (rendering),
 * handed on to Apache PDFBox.
 */
package com.radaee.pdf;

import android.graphics.Bitmap;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceCharacteristicsDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Page {
    /** One annotation of the page; form fields are its widget annotations. */
    public class Annotation {
        private final PDAnnotation annot;

        Annotation(PDAnnotation annot) {
            this.annot = annot;
        }

        /** The field's full name (parents joined by '.'), or null when it is no form field. */
        public String GetFieldName() {
            if (!(annot instanceof PDAnnotationWidget)) {
                return null;
            }
            String name = null;
            COSBase d = annot.getCOSObject();
            while (d instanceof COSDictionary) {
                String part = ((COSDictionary) d).getString(COSName.T);
                if (part != null) {
                    name = name == null ? part : part + "." + name;
                }
                d = ((COSDictionary) d).getDictionaryObject(COSName.PARENT);
            }
            return name;
        }

        /** {left, bottom, right, top} in PDF points. */
        public float[] GetRect() {
            PDRectangle r = annot.getRectangle();
            return new float[]{r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY()};
        }

        /** The widget's background colour as ARGB, 0 when it has none. */
        public int GetFillColor() {
            if (annot instanceof PDAnnotationWidget) {
                PDAppearanceCharacteristicsDictionary mk = ((PDAnnotationWidget) annot).getAppearanceCharacteristics();
                PDColor bg = mk == null ? null : mk.getBackground();
                if (bg != null) {
                    try {
                        return 0xFF000000 | bg.toRGB();
                    } catch (IOException | UnsupportedOperationException e) {
                        return 0;
                    }
                }
            }
            return 0;
        }
    }

    private final Document doc;
    private final PDPage page;
    private List<PDAnnotation> annots;

    Page(Document doc, PDPage page) {
        this.doc = doc;
        this.page = page;
    }

    public ResImage AddResImage(Document.DocImage image) {
        return new ResImage(image.image);
    }

    public ResGState AddResGState(Document.DocGState gs) {
        return new ResGState(gs.state);
    }

    /** Appends the content's drawing to the page, in a graphics state of its own. */
    public boolean AddContent(PageContent content, boolean flush) {
        try (PDPageContentStream cs = new PDPageContentStream(doc.pdf(), page, PDPageContentStream.AppendMode.APPEND, true, true)) {
            content.writeTo(cs);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Takes the list of the page's annotations that the calls below read; it needs to come first. */
    public void ObjsStart() {
        try {
            annots = new ArrayList<>(page.getAnnotations());
        } catch (IOException e) {
            annots = new ArrayList<>();
        }
    }

    public int GetAnnotCount() {
        return annots.size();
    }

    public Annotation GetAnnot(int index) {
        return index >= 0 && index < annots.size() ? new Annotation(annots.get(index)) : null;
    }

    /** Stamps the image over rect ({left, bottom, right, top}) as a new annotation of the page. */
    public boolean AddAnnotBitmap(Document.DocImage image, float[] rect) {
        PDRectangle r = new PDRectangle(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
        PDAppearanceStream ap = new PDAppearanceStream(doc.pdf());
        ap.setBBox(new PDRectangle(r.getWidth(), r.getHeight()));
        ap.setResources(new PDResources());
        try (PDPageContentStream cs = new PDPageContentStream(doc.pdf(), ap)) {
            cs.drawImage(image.image, 0, 0, r.getWidth(), r.getHeight());
        } catch (IOException e) {
            return false;
        }
        PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        appearance.setNormalAppearance(ap);
        PDAnnotationRubberStamp stamp = new PDAnnotationRubberStamp();
        stamp.setRectangle(r);
        stamp.setPrinted(true);
        stamp.setAppearance(appearance);
        try {
            List<PDAnnotation> all = page.getAnnotations();
            all.add(stamp);
            page.setAnnotations(all);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /** Nothing to free: PDFBox keeps the page in its document. */
    public void Close() {
    }

    /** Renders the whole page, annotations included, scaled to fill the bitmap. */
    public boolean RenderToBmp(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        PDRectangle box = page.getCropBox();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setBackground(Color.WHITE); // the renderer clears the page's area with it
            new PDFRenderer(doc.pdf()).renderPageToGraphics(doc.pdf().getPages().indexOf(page), g,
                    w / box.getWidth(), h / box.getHeight());
        } catch (IOException e) {
            return false;
        } finally {
            g.dispose();
        }
        bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
        return true;
    }
}
