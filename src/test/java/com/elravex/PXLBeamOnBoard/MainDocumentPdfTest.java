/*
 * Runs an ID recognition through the wrapper with a red 400x300 frame that carries MRZ text. The
 * engine's result goes to CommanUtils.setScanDetailData, and the package that arrives at
 * idPackageReady must end with a main_document.pdf, which is checked by rendering it with PDFBox.
 * A second test builds a PdfCreator directly and expects addSignatureToPDF to return null when the
 * configuration's files hold no contract. Each test turns the static PDF licence flag on by
 * reflection, and tearDown turns it off again.
 */
package com.elravex.PXLBeamOnBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.WrapperUtils;

import com.elravex.PXLBeamOnBoard.ThirdPartyLibs.PdfCreator;
import com.radaee.pdf.Global;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainDocumentPdfTest {

    private static final String MRZ = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\n"
            + "L898902C36UTO7408122F1204159ZE184226B<<<<<10";

    /** The scan screen, keeping the engine's ID result and the package the library makes of it. */
    public static class RecordingActivity extends QrScanRootActivity {
        /**
         * scanned holds the engine's result and saved holds the package made from it. The test
         * awaits them in that order.
         */
        final BlockingQueue<PackageData> scanned = new LinkedBlockingQueue<>();
        final BlockingQueue<PackageData> saved = new LinkedBlockingQueue<>();

        @Override
        public void idRecognitionCompleted(PackageData packageData) {
            scanned.add(packageData);
        }

        @Override
        public void idPackageReady(PackageData packageData) {
            saved.add(packageData);
        }
    }

    private PXLBeamWrapper wrapper;

    @After
    public void tearDown() throws Exception {
        // Reset after every test, whether it passed or failed.
        setLicensed(false);
        // wrapper stays null in the test that never sets up the wrapper.
        if (wrapper != null) {
            wrapper.stopIdRecognition();
            wrapper.stopCamera();
        }
    }

    /**
     * With the PDF licence active (set here, by the test alone), the scan screens' save of the
     * engine's ID result gives a main_document.pdf whose A4 page is the scanned side, drawn full
     * width from the bottom.
     */
    @Test
    public void licensedIdSaveGetsMainDocumentPdfOfTheScannedPage() throws Exception {
        setLicensed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).get();
        WrapperUtils.getInstance().initializeWrapperLib(activity);
        wrapper = WrapperUtils.getInstance().getWrapper();
        assertEquals(1, wrapper.startIdRecognition(new ConfigScanning(0, 0, 640, 480, 5, 0, "PASS", new FilesDataList())));
        BufferedImage side = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = side.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 400, 300);
        g.dispose();
        // jpeg places the MRZ in a comment segment. camera() reads the camera of the view that was
        // just initialised.
        shadowOf(CaptureEngineTest.camera()).invokePreviewCallback(CaptureEngineTest.jpeg(side, MRZ));
        PackageData scanned = activity.scanned.poll(10, TimeUnit.SECONDS);
        assertNotNull("no ID result", scanned);

        // Starts the save; its finished package reaches idPackageReady, which the poll below waits
        // up to 10 s for.
        CommanUtils.getInstance().setScanDetailData(scanned, false);

        FilesDataList out = activity.saved.poll(10, TimeUnit.SECONDS).getFiles();
        // The PDF is the last file in the list, after the files of the scan.
        int last = out.getFilesCount() - 1;
        assertEquals("main_document.pdf", out.getFileDescription(last));
        assertEquals(10, out.getFileType(last));
        try (PDDocument pdf = PDDocument.load(out.getFileData(last))) {
            assertEquals(1, pdf.getNumberOfPages());
            BufferedImage page = new PDFRenderer(pdf).renderImage(0);
            // PDFBox renders at 72 dpi by default, one pixel per point, so the A4 page is 595x842
            // pixels.
            assertEquals(595, page.getWidth());
            // the 400x300 side is 595 x 446 points, from the bottom of the 842-point page
            assertTrue(isRed(page.getRGB(300, 600)));
            assertEquals(0xFFFFFFFF, page.getRGB(300, 200));
        }
        // The intermediate temp.pdf in ROOT_FOLDER_PATH must not remain after the save.
        assertFalse(new File(PXLBeamWrapperAbstract.ROOT_FOLDER_PATH, "temp.pdf").exists());
    }

    /** A signing whose configuration holds no contract (no file of type 11) gives no PDF. */
    @Test
    public void signingWithoutAContractGivesNoPdf() throws Exception {
        setLicensed(true);
        PdfCreator creator = new PdfCreator(RuntimeEnvironment.getApplication().getFilesDir() + "/", null);
        // The configuration's files list is empty, so there is no file of type 11 for
        // addSignatureToPDF to use.
        creator.preparePDFData(new ConfigScanning(0, 0, 640, 480, 5, 0, "PASS", new FilesDataList()), null);
        assertNull(creator.addSignatureToPDF());
    }

    private static boolean isRed(int rgb) {
        // A loose red test (red above 200, green and blue below 60), which allows for JPEG and
        // rendering drift.
        return (rgb >> 16 & 0xFF) > 200 && (rgb >> 8 & 0xFF) < 60 && (rgb & 0xFF) < 60;
    }

    private static void setLicensed(boolean licensed) throws Exception {
        // licenseActivated is a private static field, so it is set with a null target.
        Field f = Global.class.getDeclaredField("licenseActivated");
        f.setAccessible(true);
        f.setBoolean(null, licensed);
    }
}
