package ch.sunrise.idchecker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.ui.fragments.VideoCaptureFragment;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.WrapperUtils;

import com.elravex.PXLBeamOnBoard.CaptureEngineTest;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;
import com.github.barteksc.pdfviewer.PDFView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.launcher.AppLauncher;
import standin.server.IdentificationServer;

/**
 * The document-scan, contract-signing and face-capture steps of order ORD4711, each from its card
 * on the order overview (reached by the order's deep link) to the upload the server accepts.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS, as the stand-in server's, on both ends
@GraphicsMode(GraphicsMode.Mode.NATIVE) // views draw their pixels, as on a device
public class CaptureJobsTest {

    private final AppLauncher launcher = new AppLauncher();

    @After
    public void tearDown() throws Exception {
        setPdfLicensed(false);
        IdentificationServer.stop();
        // the capture library lives as long as the process: each test starts the app afresh
        PXLBeamWrapper wrapper = WrapperUtils.getInstance().getWrapper();
        if (wrapper != null) {
            wrapper.stopDocumentCapture();
            wrapper.stopFaceCapture();
            wrapper.stopCamera();
            wrapper.shutdown();
        }
        for (String name : new String[]{"mInstance", "mSurfaceView"}) {
            Field f = WrapperUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        System.clearProperty("standin.server.dir");
    }

    @Test
    public void documentScanIsUploaded() throws Exception {
        setPdfLicensed(true); // the test alone; the app never activates it
        openOrder(1, "Scan order form", "DocumentScanningFragment");
        pushFrame(jpeg(image(250, 176, false)));
        runUntil("DocumentPreviewFragment");
        launcher.currentActivity().findViewById(R.id.btnDocSave).performClick();
        assertTrue(runUntil("HomeFragment").stream().anyMatch(s -> s.contains("Scan successful")));
        assertEquals(2, lastStep());
    }

    @Test
    public void deletedPageIsNotUploaded() throws Exception {
        setPdfLicensed(true);
        openOrder(1, "Scan order form", "DocumentScanningFragment");
        pushFrame(jpeg(image(250, 176, false)));
        runUntil("DocumentPreviewFragment");
        gridCell(-1, R.id.image).performClick(); // the add cell
        runUntil("DocumentScanningFragment");
        pushFrame(jpeg(image(240, 170, false)));
        runUntil("DocumentPreviewFragment");
        launcher.currentActivity().findViewById(R.id.editView).performClick();
        launcher.runOn(200, 200);
        gridCell(0, R.id.image_cross).performClick();
        launcher.runOn(200, 200);
        launcher.currentActivity().findViewById(R.id.editView).performClick();
        launcher.currentActivity().findViewById(R.id.btnDocSave).performClick();
        runUntil("HomeFragment");
        try (PDDocument pdf = PDDocument.load(IdentificationServer.lastUpload("ORD4711").get("main_document.pdf"))) {
            assertEquals(1, pdf.getNumberOfPages());
        }
    }

    /** A view of the document grid's cell at that position (from the end when negative). */
    private View gridCell(int position, int id) {
        ViewGroup grid = launcher.currentActivity().findViewById(R.id.doc_grid);
        return grid.getChildAt(position < 0 ? grid.getChildCount() + position : position).findViewById(id);
    }

    @Test
    public void documentCaptureTimeOutShowsDocScanError() throws Exception {
        openOrder(1, "Scan order form", "DocumentScanningFragment");
        runUntil("DocScanErrorFragment"); // no frame within the scan's 15 seconds
        assertEquals(1, lastStep());
    }

    @Test
    public void signedContractIsUploaded() throws Exception {
        setPdfLicensed(true);
        openOrder(2, "Sign contract", "DocSigningFragment");
        sign();
        showContract();
        launcher.currentActivity().findViewById(R.id.btnSave).performClick();
        assertTrue(runUntil("HomeFragment").stream().anyMatch(s -> s.contains("Scan successful")));
        assertEquals(3, lastStep());
    }

    @Test
    public void twoSignersCompleteTheOrder() throws Exception {
        setPdfLicensed(true);
        signBoth();
        launcher.currentActivity().findViewById(R.id.btnSave).performClick(); // one upload after the last signer
        runUntil("Process completed");
        runUntil("How do you like the app?"); // its timer asks 3 s later: within this test, not the next
        assertEquals(-1, lastStep("ORD4712"));
        try (PDDocument pdf = PDDocument.load(IdentificationServer.lastUpload("ORD4712").get("main_document.pdf"))) {
            BufferedImage page = new PDFRenderer(pdf).renderImage(0);
            for (String field : new String[]{"cust1", "cust2"}) {
                assertTrue(field + " carries no ink", hasInk(page, pdf.getDocumentCatalog().getAcroForm().getField(field)
                        .getWidgets().get(0).getRectangle()));
            }
        }
    }

    @Test
    public void completionPopupOfAFinishedActivityAsksNoRating() throws Exception {
        QrScanRootActivity activity = Robolectric.buildActivity(QrScanRootActivity.class).create().get();
        Dialogs.getInstanceDialog().showProcessCompletedDialog(activity);
        Dialog completed = ShadowDialog.getLatestDialog();
        activity.finish(); // the user leaves within the popup's three seconds
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(completed, ShadowDialog.getLatestDialog());
    }

    /** Whether the page, rendered at one pixel per point, has a dark pixel inside the rectangle. */
    private static boolean hasInk(BufferedImage page, PDRectangle r) {
        for (int x = (int) r.getLowerLeftX(); x < r.getUpperRightX(); x++) {
            for (int y = page.getHeight() - (int) r.getUpperRightY(); y < page.getHeight() - r.getLowerLeftY(); y++) {
                int rgb = page.getRGB(x, y);
                if (((rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF)) < 3 * 160) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void unsignedPreviewReopensTheSigningPad() throws Exception {
        setPdfLicensed(true);
        signBoth();
        // back, past both signing pads, to the overview the order opened on: its card now opens
        // the preview of the contract as the server sent it
        for (int i = 0; i < 2; i++) {
            launcher.currentActivity().onBackPressed();
            runUntil("DocSigningFragment");
            launcher.currentActivity().onBackPressed();
            runUntil("HomeFragment");
        }
        startCard("Sign contract");
        showContract();
        launcher.currentActivity().findViewById(R.id.btnSave).performClick();
        runUntil("DocSigningFragment");
        assertEquals(1, lastStep("ORD4712"));
    }

    /** ORD4712 after its ID step: both signers sign from their cards, which ends on the signed preview. */
    private void signBoth() throws Exception {
        openOrder("ORD4712", 1, "Sign contract", "DocSigningFragment");
        sign();
        runUntil("HomeFragment"); // the first signature is kept on the device
        startCard("Sign contract");
        runUntil("DocSigningFragment");
        sign();
        showContract();
    }

    /**
     * Runs the app until the contract preview shows and its viewer has drawn the contract, as a
     * user sees it before tapping: leaving the preview while the viewer's rendering thread still
     * takes tasks races the viewer's recycle, which drops the document under a task just taken.
     */
    private void showContract() throws Exception {
        runUntil("SignContractPreviewFragment");
        PDFView viewer = launcher.currentActivity().findViewById(R.id.pdfwebView);
        Field renderer = PDFView.class.getDeclaredField("renderingHandlerThread");
        renderer.setAccessible(true);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            HandlerThread thread = (HandlerThread) renderer.get(viewer);
            if (viewer.getPageCount() > 0 && thread != null && thread.getLooper() != null && shadowOf(thread.getLooper()).isIdle()) {
                return;
            }
            launcher.runOn(200, 200);
        }
        throw new AssertionError("the contract was not drawn");
    }

    /** Draws a stroke on the signing pad and accepts it. */
    private void sign() throws Exception {
        Thread.sleep(600); // the signing view watches for a stroke after half a second
        View pad = launcher.currentActivity().findViewById(R.id.docSignFrame);
        View signing = ((ViewGroup) pad).getChildAt(((ViewGroup) pad).getChildCount() - 1);
        long t = android.os.SystemClock.uptimeMillis();
        signing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        for (int i = 1; i <= 10; i++) {
            signing.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 30, 40 + i * 8, 0));
        }
        signing.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 320, 120, 0));
        launcher.runOn(1_000, 500);
        launcher.currentActivity().findViewById(R.id.docSignAccept).performClick();
    }

    @Test
    public void faceVideoIsUploaded() throws Exception {
        openOrder(3, "Video capture", "VideoCaptureFragment");
        byte[] frame = jpeg(image(640, 480, true)); // two make a video over the app's 100 KB minimum
        Thread camera = new Thread(() -> { // the camera delivers frames while the screen animates
            try {
                Thread.sleep(500);
                pushFrame(frame);
                Thread.sleep(5_100); // the configured video length
                pushFrame(frame);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        camera.start();
        launcher.currentActivity().findViewById(R.id.btnStartCapture).performClick();
        runUntil("VideoPreviewFragment");
        Field timer = VideoCaptureFragment.class.getDeclaredField("timer"); // the left screen's blinking ended
        timer.setAccessible(true);
        Timer blinking = (Timer) timer.get(((FragmentActivity) launcher.currentActivity()).getSupportFragmentManager().findFragmentByTag("CAPTURING_VIDEO"));
        assertThrows(IllegalStateException.class, () -> blinking.schedule(new TimerTask() { public void run() { } }, 0));
        launcher.currentActivity().findViewById(R.id.btnSave).performClick();
        runUntil("Process completed");
        runUntil("How do you like the app?"); // its timer asks 3 s later: within this test, not the next
        assertEquals(-1, lastStep()); // every step done
    }

    @Test
    public void faceCaptureTimeOutShowsVideoError() throws Exception {
        openOrder(3, "Video capture", "VideoCaptureFragment");
        launcher.currentActivity().findViewById(R.id.btnStartCapture).performClick();
        runUntil("VideoErrorFragment"); // no frame within the capture's 15 seconds
        assertEquals(3, lastStep());
    }

    @Test
    public void missingContractIsNotHandedToTheSigning() throws Exception {
        serve("ORD4711", 2);
        openOverview("ORD4711");
        new File(CommanUtils.getInstance().getDataPath() + "SignContract.pdf").delete();
        startCard("Sign contract");
        runUntil("DocSigningFragment");
        sign(); // Accept hands the engine no contract to sign: the pad stays
        List<String> screens = launcher.runOn(2_000, 1_000);
        assertTrue(screens.get(screens.size() - 1), screens.get(screens.size() - 1).contains("DocSigningFragment"));
    }

    @Test
    public void twoDigitVideoDurationShowsTheOverview() throws Exception {
        serve("ORD4711", 3);
        IdentificationServer.stop();
        Path orders = Path.of(System.getProperty("standin.server.dir"), "orders.json");
        Files.writeString(orders, Files.readString(orders).replace("\"300\"", "\"90\"")); // the video's length: 90 s
        IdentificationServer.start();
        openOverview("ORD4711");
    }

    /**
     * Starts the server with ORD4711's steps up to lastStep done, follows the order's deep link to
     * the overview and taps the card's Start, which leads to the step's screen.
     */
    private void openOrder(int lastStep, String card, String screen) throws Exception {
        openOrder("ORD4711", lastStep, card, screen);
    }

    private void openOrder(String code, int lastStep, String card, String screen) throws Exception {
        serve(code, lastStep);
        openOverview(code);
        startCard(card);
        runUntil(screen);
    }

    /** Follows the order's deep link to its overview. */
    private void openOverview(String code) throws Exception {
        launcher.run(new Intent(Intent.ACTION_VIEW, Uri.parse("sunrise.idchecker://order/" + code),
                RuntimeEnvironment.getApplication(), MainActivity.class), 500, 500);
        runUntil("HomeFragment");
    }

    /** Taps Start on the open card titled card. */
    private void startCard(String card) {
        View start = startOf(launcher.currentActivity().getWindow().getDecorView(), card);
        assertNotNull(card, start);
        start.performClick();
    }

    /** Starts the server with the order's steps up to lastStep done. */
    private static void serve(String code, int lastStep) throws Exception {
        File data = Files.createTempDirectory("server").toFile();
        for (File f : new File("stubs/server").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File orders = new File(data, "orders.json");
        Files.writeString(orders.toPath(), Files.readString(orders.toPath()).replaceFirst(
                "(\"" + code + "\",[^}]*?\"lastExecutedStepIndex\": )0", "$1" + lastStep));
        System.setProperty("standin.server.dir", data.getPath());
        IdentificationServer.start();
    }

    /** Runs the app until the screen shows part, for at most 30 seconds. */
    private List<String> runUntil(String part) throws Exception {
        List<String> screens = launcher.runOn(200, 200);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end
                && !screens.get(screens.size() - 1).contains(part); ) {
            Thread.sleep(20);
            screens = launcher.runOn(200, 200);
        }
        assertTrue(screens.get(screens.size() - 1), screens.get(screens.size() - 1).contains(part));
        return screens;
    }

    /** The Start button of the first open card titled title (a done card's button has no listener). */
    private static View startOf(View view, String title) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(title)) {
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                View button = v.findViewById(R.id.btnStart);
                if (button != null) {
                    return button.hasOnClickListeners() ? button : null;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = startOf(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pushFrame(byte[] frame) throws Exception {
        Camera camera = CaptureEngineTest.camera();
        assertNotNull("camera not open", camera);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** A page (left third dark), or noise, which JPEG can't shrink, as a camera frame. */
    private static BufferedImage image(int w, int h, boolean noise) {
        java.util.Random random = new java.util.Random(w);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, noise ? random.nextInt(0x1000000) : x < w / 3 ? 0x886644 : 0xDDEEFF);
            }
        }
        return image;
    }

    /** The order's progress as the server reports it: its last executed step, or -1 once it is closed. */
    private static int lastStep() throws Exception {
        return lastStep("ORD4711");
    }

    private static int lastStep(String code) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(
                "https://api.telecom.example/commercewebservices/v2/web/identification/test/scan/qr/" + code).openConnection();
        if (c.getResponseCode() != 200) {
            return -1;
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("lastExecutedStepIndex");
        }
    }

    private static void setPdfLicensed(boolean licensed) throws Exception {
        Field f = com.radaee.pdf.Global.class.getDeclaredField("licenseActivated");
        f.setAccessible(true);
        f.setBoolean(null, licensed);
    }

    private static byte[] jpeg(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
