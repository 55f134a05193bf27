/*
 * Stand-in for Radaee PDF's Document (not served), written from the calls of PdfCreatorAbstract,
 * SigningView and PXLBeamJavaLib, and of the app's PDFSurfaceView (page sizes): opens, creates
 * and saves a PDF through Apache PDFBox.
 *
 * Open and OpenStream return 0 on success, -1 when a password is needed or wrong, -3 for a file
 * that is no readable PDF and -10 when the file cannot be read at all.
 */
package com.radaee.pdf;

import android.graphics.Bitmap;

import com.radaee.util.PDFFileStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class Document {
    /** An image stored in the document, ready to be placed on pages. */
    public static class DocImage {
        final PDImageXObject image;

        DocImage(PDImageXObject image) {
            this.image = image;
        }
    }

    /** A graphics state stored in the document. */
    public static class DocGState {
        final PDExtendedGraphicsState state;

        DocGState(PDExtendedGraphicsState state) {
            this.state = state;
        }
    }

    private PDDocument doc;
    /** Where Save writes: the path given to Create, Open or OpenStream. */
    private String path;

    PDDocument pdf() {
        return doc;
    }

    /** Starts an empty document that Save writes to the given path. */
    public int Create(String path) {
        doc = new PDDocument();
        this.path = path;
        return 0;
    }

    /** PDFBox keeps the document in memory, so no cache file is needed. */
    public boolean SetCache(String path) {
        return true;
    }

    public int Open(String path, String password) {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return -10;
        }
        return load(data, password, path);
    }

    public int OpenStream(PDFFileStream stream, String password) {
        byte[] data;
        try {
            data = stream.readAll();
        } catch (IOException e) {
            return -10;
        }
        return load(data, password, stream.getPath());
    }

    private int load(byte[] data, String password, String path) {
        try {
            doc = PDDocument.load(data, password == null ? "" : password);
        } catch (InvalidPasswordException e) {
            return -1;
        } catch (IOException e) {
            return -3;
        }
        this.path = path;
        return 0;
    }

    /** 0 while no document is open. */
    public int GetPageCount() {
        return doc == null ? 0 : doc.getNumberOfPages();
    }

    public Page GetPage(int pageno) {
        return new Page(this, doc.getPage(pageno));
    }

    public float GetPageWidth(int pageno) {
        return doc.getPage(pageno).getCropBox().getWidth();
    }

    public float GetPageHeight(int pageno) {
        return doc.getPage(pageno).getCropBox().getHeight();
    }

    /** Inserts a page of the given size (in points) before page pageno, or at the end. */
    public Page NewPage(int pageno, float w, float h) {
        PDPage page = new PDPage(new PDRectangle(w, h));
        PDPageTree pages = doc.getPages();
        if (pageno < pages.getCount()) {
            pages.insertBefore(page, pages.get(pageno));
        } else {
            pages.add(page);
        }
        return new Page(this, page);
    }

    /** An image from encoded bytes (JPEG, PNG, ...); null when they can't be read. */
    public DocImage NewImageByMem(byte[] data, int length) {
        try {
            return new DocImage(PDImageXObject.createFromByteArray(doc, Arrays.copyOf(data, length), "image"));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** An image from a bitmap's pixels, with or without their alpha; null when it can't be stored. */
    public DocImage NewImage(Bitmap bitmap, boolean hasAlpha) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        try {
            return new DocImage(LosslessFactory.createFromImage(doc, image));
        } catch (IOException e) {
            return null;
        }
    }

    public DocGState NewGState() {
        return new DocGState(new PDExtendedGraphicsState());
    }

    public boolean Save() {
        return path != null && SaveAs(path, false);
    }

    /** Writes the document to path; removeSecurity drops its encryption. */
    public boolean SaveAs(String path, boolean removeSecurity) {
        try {
            if (removeSecurity) {
                doc.setAllSecurityToBeRemoved(true);
            }
            doc.save(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void Close() {
        if (doc != null) {
            try {
                doc.close();
            } catch (IOException e) {
                // nothing left to release
            }
            doc = null;
        }
    }
}
