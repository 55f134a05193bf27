package com.elravex.PXLBeamOnBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elravex.PXLBeamOnBoard.ThirdPartyLibs.PdfCreator;
import com.radaee.pdf.Global;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainDocumentPdfTest {

    @After
    public void tearDown() throws Exception {
        setLicensed(false);
    }

    /**
     * With the PDF licence active (set here, by the test alone), the ID package gets a
     * main_document.pdf with one A4 page per side image, each drawn full width from the bottom.
     */
    @Test
    public void idPackageGetsMainDocumentPdf() throws Exception {
        setLicensed(true);
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "pdf");
        List<PackageData> ready = new ArrayList<>();
        CallbackListenerPXLBeam callback = (CallbackListenerPXLBeam) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CallbackListenerPXLBeam.class}, (proxy, method, args) -> {
                    if (method.getName().equals("idPackageReady")) {
                        ready.add((PackageData) args[0]);
                    }
                    return null;
                });
        FilesDataList files = new FilesDataList();
        files.addFilesData(31, "firstImage.jpg", jpeg(400, 300, Color.RED));
        files.addFilesData(31, "face.jpg", jpeg(100, 100, Color.GREEN));
        files.addFilesData(31, "secondImage.jpg", jpeg(300, 400, Color.BLUE));

        PdfCreator creator = new PdfCreator(dir.getPath() + "/", callback);
        new PXLBeamJavaLib(callback, creator, context)
                .prepareIdPackage(new PackageData(new ExtractDataList(), 0, 0, 0, 1, 3, 0, files), false);

        FilesDataList out = ready.get(0).getFiles();
        int last = out.getFilesCount() - 1;
        assertEquals("main_document.pdf", out.getFileDescription(last));
        assertEquals(10, out.getFileType(last));
        try (PDDocument pdf = PDDocument.load(out.getFileData(last))) {
            assertEquals(2, pdf.getNumberOfPages());
            BufferedImage page = new PDFRenderer(pdf).renderImage(0);
            assertEquals(595, page.getWidth());
            // the 400x300 image is 595 x 446 points, from the bottom of the 842-point page
            assertTrue(isRed(page.getRGB(300, 600)));
            assertEquals(0xFFFFFFFF, page.getRGB(300, 200));
        }
        assertFalse(new File(dir, "temp.pdf").exists());
    }

    private static boolean isRed(int rgb) {
        return (rgb >> 16 & 0xFF) > 200 && (rgb >> 8 & 0xFF) < 60 && (rgb & 0xFF) < 60;
    }

    private static void setLicensed(boolean licensed) throws Exception {
        Field f = Global.class.getDeclaredField("licenseActivated");
        f.setAccessible(true);
        f.setBoolean(null, licensed);
    }

    private static byte[] jpeg(int w, int h, Color color) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
