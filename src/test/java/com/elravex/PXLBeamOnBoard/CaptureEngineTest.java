/*
 * Runs barcode, ID, document and face capture through the PXLBeamWrapper that WrapperUtils sets up
 * for a recording subclass of QrScanRootActivity. Frames go in as JPEG bytes through the preview
 * callback of the Camera held by the wrapper's CameraGLSurfaceViewOldAPI, which is reached by
 * reflection. Each result is taken from a blocking queue that the overridden listener methods
 * fill. A static activity is reused by every test, while setUp initialises the wrapper again and
 * clears the queue, and tearDown stops every capture and the camera. ID frames carry their MRZ
 * text in a JPEG comment segment written by jpeg.
 */
package com.elravex.PXLBeamOnBoard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.Image;
import android.opengl.GLSurfaceView;

import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.utils.WrapperUtils;

import com.elravex.PXLBeamOnBoard.Camera.CameraGLSurfaceViewOldAPI;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each capture kind through the wrapper as the app sets it up, with frames pushed into the
 * host's camera preview callback; results arrive at QrScanRootActivity's listener methods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureEngineTest {

    /**
     * In the second line, the birth date 740812 is followed by its check digit 2. Changing that
     * digit in one test gives a read whose check fails.
     */
    private static final String MRZ1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<";
    private static final String MRZ2 = "L898902C36UTO7408122F1204159ZE184226B<<<<<10";

    /** The scan screen, recording what its listener methods receive. */
    public static class RecordingActivity extends QrScanRootActivity {
        /**
         * A blocking, thread-safe queue, because the listener calls may arrive on other threads
         * while the test thread polls.
         */
        final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

        @Override
        public void barcodeRecognitionCompleted(PackageData packageData) {
            // Each entry pairs the listener kind with its package, so push can tell which listener
            // answered.
            results.add(new Object[]{"barcode", packageData});
        }

        @Override
        public void idRecognitionCompleted(PackageData packageData) {
            results.add(new Object[]{"id", packageData});
        }

        @Override
        public void documentCaptured(PackageData packageData) {
            results.add(new Object[]{"document", packageData});
        }

        @Override
        public void faceCaptureCompleted(PackageData packageData) {
            results.add(new Object[]{"face", packageData});
        }
    }

    /** The wrapper and its listener live as long as the sandbox, as in the app's process. */
    private static RecordingActivity activity;
    private PXLBeamWrapper wrapper;

    @Before
    public void setUp() throws Exception {
        // The test alone licenses the barcode stand-in; the app never does.
        Field licensed = Class.forName("com.microblink.directApi.Recognizer").getDeclaredField("licensed");
        licensed.setAccessible(true);
        licensed.set(null, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // get() returns the instance without running its lifecycle. The static field then hands
        // the same activity to every later test.
        if (activity == null) {
            activity = Robolectric.buildActivity(RecordingActivity.class).get();
        }
        // initializeWrapperLib runs again for the same activity. The view must be the old-API
        // camera view, because camera() reads that class's mCamera field.
        GLSurfaceView view = WrapperUtils.getInstance().initializeWrapperLib(activity);
        assertTrue(view instanceof CameraGLSurfaceViewOldAPI);
        wrapper = WrapperUtils.getInstance().getWrapper();
        // Drops results left over from an earlier test, such as a late listener call.
        activity.results.clear();
    }

    @After
    public void tearDown() {
        // Every capture kind is stopped, not only the one the test started, and the camera last.
        wrapper.stopBarcodeRecognition();
        wrapper.stopIdRecognition();
        wrapper.stopDocumentCapture();
        wrapper.stopFaceCapture();
        wrapper.stopCamera();
    }

    @Test
    public void barcodeFramesGiveTheCode() throws Exception {
        // 1 is the success value of every start call here. config(5, 0) gives a time-out of 5 and
        // a video length of 0.
        assertEquals(1, wrapper.startBarcodeRecognition(config(5, 0)));
        BitMatrix qr = new QRCodeWriter().encode("ORDER-4711", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Dark modules become 0 and light ones 0xFFFFFF, so each matrix cell maps to one pixel of
        // the 300x300 image.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // Two tries: if no result arrives within three seconds of the first push, the same frame
        // is pushed again.
        PackageData result = (PackageData) push(jpeg(image, null), 2, "barcode");
        assertEquals(0, result.getErrorType());
        assertEquals("ORDER-4711", result.getData().getValue(Enums.EContentField_BarcodeText));
    }

    @Test
    public void idFrameGivesTheMrzFieldsAndABadCheckDigitAPartialResult() throws Exception {
        assertEquals(1, wrapper.startIdRecognition(config(5, 0)));
        // The two MRZ lines are joined by a newline inside the JPEG comment segment.
        PackageData result = (PackageData) push(jpeg(page(), MRZ1 + "\n" + MRZ2), 1, "id");
        assertEquals(0, result.getErrorType());
        ExtractDataList data = result.getData();
        assertEquals("ERIKSSON", data.getValue(Enums.EContentField_MRZ_Lastname));
        assertEquals("ANNA MARIA", data.getValue(Enums.EContentField_MRZ_Firstnames));
        assertEquals("L898902C3", data.getValue(Enums.EContentField_MRZ_DocumentNumber));
        // Dates are returned as year-month-day. The MRZ's 740812 becomes 1974-08-12 and 120415
        // becomes 2012-04-15.
        assertEquals("1974-08-12", data.getValue(Enums.EContentField_MRZ_DateOfBirth));
        assertEquals("2012-04-15", data.getValue(Enums.EContentField_MRZ_ExpiryDate));
        assertEquals("firstImage.jpg", result.getFiles().getFileDescription(0));
        assertEquals("faceImage.jpg", result.getFiles().getFileDescription(1));

        // A second start on the same wrapper, after a completed recognition, must succeed again.
        assertEquals(1, wrapper.startIdRecognition(config(5, 0)));
        // Only the birth-date check digit changes, from 2 to 3. The fields are still read, but the
        // result is error type 1 with code 222 instead of a full success.
        result = (PackageData) push(jpeg(page(), MRZ1 + "\n" + MRZ2.replace("7408122", "7408123")), 1, "id");
        assertEquals(1, result.getErrorType());
        assertEquals(222, result.getErrorCode());
    }

    @Test
    public void idWithoutMrzEndsAtTheTimeOut() throws Exception {
        // A time-out of 1 and a frame without MRZ, so only the time-out can end the scan. push's
        // extra five-second wait covers it.
        assertEquals(1, wrapper.startIdRecognition(config(1, 0)));
        PackageData result = (PackageData) push(jpeg(page(), null), 1, "id");
        assertEquals(2, result.getErrorType());
        assertEquals(201, result.getErrorCode());
        // After the time-out the library state must be INITIALIZED again, the state from which a
        // new start is accepted.
        assertEquals(LibraryState.INITIALIZED, LibraryState.getInstance().getCurrentState());
    }

    /** A caller's calls during an ID scan: the back side of a two-sided ID, a tap, a name check. */
    @Test
    public void secondSideFocusAndMrzVizComparisonThroughTheWrapper() throws Exception {
        // As the asserts show: a difference in letter case alone compares as equal. One differing
        // letter in "ANNA MARIA" fails with 10 as the third argument but passes with 8.
        assertEquals(1, wrapper.compareMrzViz("ERIKSSON", "Eriksson", 8));
        assertEquals(0, wrapper.compareMrzViz("ANNA MARIA", "ANNA MARIE", 10));
        assertEquals(1, wrapper.compareMrzViz("ANNA MARIA", "ANNA MARIE", 8));

        assertEquals(1, wrapper.startIdRecognition(config(3, 0)));
        // The camera parameters are given room for one focus area, so the tap can be stored as one
        // and read back below.
        Camera.Parameters capabilities = camera().getParameters();
        shadowOf(capabilities).setMaxNumFocusAreas(1);
        camera().setParameters(capabilities);
        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(display);
        // The tap is a quarter across and half down the display. In camera focus coordinates,
        // which run from -1000 to 1000 on each axis, that is x = 0.25*2000-1000 = -500 and y =
        // 0.5*2000-1000 = 0.
        wrapper.tapToFocus(display.x / 4f, display.y / 2f);
        Rect area = camera().getParameters().getFocusAreas().get(0).rect;
        // A delta of 2 allows for rounding of the area's edges around the tap.
        assertEquals(-500, area.centerX(), 2);
        assertEquals(0, area.centerY(), 2);
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());

        // The back side gets its own time-out: its MRZ comes after the first one would have ended.
        Thread.sleep(2000);
        // Called 2 s into a time-out of 3. The frame is pushed 3.5 s after the start, so a success
        // shows notifySecondScan started a new time-out.
        assertEquals(1, wrapper.notifySecondScan());
        Thread.sleep(1500);
        PackageData result = (PackageData) push(jpeg(page(), MRZ1 + "\n" + MRZ2), 1, "id");
        assertEquals(0, result.getErrorCode());
        assertEquals("L898902C3", result.getData().getValue(Enums.EContentField_MRZ_DocumentNumber));
    }

    @Test
    public void documentFrameIsTheCapturedPage() throws Exception {
        assertEquals(1, wrapper.startDocumentCapture(config(5, 0)));
        byte[] frame = jpeg(page(), null);
        PackageData result = (PackageData) push(frame, 1, "document");
        assertEquals(0, result.getErrorType());
        // The captured page file must be the pushed JPEG byte for byte, with no re-encoding.
        assertArrayEquals(frame, result.getFiles().getFileData(0));
    }

    @Test
    public void faceFramesOfTheVideoLengthGiveImageAndVideo() throws Exception {
        // The front camera is started first, and camera() is read only afterwards, so frames reach
        // the camera the view now holds.
        assertEquals(1, wrapper.startFrontCamera());
        assertEquals(1, wrapper.startFaceCapture(config(5, 1)));
        byte[] first = jpeg(page(), null);
        // The first frame is pushed directly and no result is awaited. The sleep of 1.1 s then
        // passes the video length of 1 before the second frame arrives.
        shadowOf(camera()).invokePreviewCallback(first);
        Thread.sleep(1100);
        // An all-black 40x30 frame, so its bytes differ from the first frame.
        byte[] second = jpeg(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), null);
        PackageData result = (PackageData) push(second, 1, "face");
        FilesDataList files = result.getFiles();
        assertEquals("faceImage.jpg", files.getFileDescription(0));
        assertEquals("video.mp4", files.getFileDescription(1));
        // The video file's length must equal the two JPEG frames' lengths added together.
        assertEquals(first.length + second.length, files.getFileData(1).length);
    }

    /** A still image the camera captured is saved into its file. */
    @Test
    public void capturedStillIsSavedIntoItsFile() throws Exception {
        byte[] still = jpeg(page(), null);
        // An Image whose one plane wraps the JPEG bytes. Only the format, size and plane carry
        // values; the other methods return zero or do nothing.
        Image image = new Image() {
            public int getFormat() { return ImageFormat.JPEG; }
            public int getWidth() { return 250; }
            public int getHeight() { return 176; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public void close() { }
            public Plane[] getPlanes() {
                return new Plane[]{new Plane() {
                    public int getRowStride() { return 0; }
                    public int getPixelStride() { return 0; }
                    public ByteBuffer getBuffer() { return ByteBuffer.wrap(still); }
                }};
            }
        };
        File file = new File(activity.getCacheDir(), "still.jpg");
        // ImageSaver's (Image, File) constructor is reached by reflection. The resulting Runnable
        // then runs on the test thread, so the file is complete when the assert reads it.
        Constructor<?> saver = Class.forName("com.elravex.PXLBeamOnBoard.Camera.ImageSaver").getDeclaredConstructor(Image.class, File.class);
        saver.setAccessible(true);
        ((Runnable) saver.newInstance(image, file)).run();
        assertArrayEquals(still, Files.readAllBytes(file.toPath()));
    }

    /**
     * Only the time-out and the video length vary between tests. Every other argument is fixed,
     * including a new empty FilesDataList for each call.
     */
    private static ConfigScanning config(int timeOut, int videoLength) {
        return new ConfigScanning(0, 0, 640, 480, timeOut, videoLength, "PASS", new FilesDataList());
    }

    /** Pushes the frame up to tries times and returns the package of the expected listener call. */
    private Object push(byte[] frame, int tries, String kind) throws Exception {
        // Each try pushes the frame and waits up to 3 s. Once the tries are used, one final 5 s
        // wait catches a result that needs no further frame, such as a time-out. With tries = 2,
        // the wait is at most 2*3+5 = 11 s.
        Object[] result = null;
        for (int i = 0; i < tries && result == null; i++) {
            shadowOf(camera()).invokePreviewCallback(frame);
            result = activity.results.poll(3, TimeUnit.SECONDS);
        }
        if (result == null) {
            result = activity.results.poll(5, TimeUnit.SECONDS);
        }
        // A missing result fails with the kind in its message. A result of another kind fails the
        // next assertion instead of being skipped.
        assertNotNull(kind + " listener not called", result);
        assertEquals(kind, result[0]);
        return result[1];
    }

    /** The camera the wrapper's view opened, into whose preview callback a test pushes frames. */
    public static Camera camera() throws Exception {
        // mCamera is a private field of the view. It is read from the surface that WrapperUtils
        // holds at the time of the call.
        Field field = CameraGLSurfaceViewOldAPI.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(WrapperUtils.getInstance().getSurface());
    }

    /**
     * 250x176 pixels: the 80 leftmost columns hold one colour and the rest another, so the frame
     * is not uniform.
     */
    private static BufferedImage page() {
        BufferedImage image = new BufferedImage(250, 176, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 176; y++) {
            for (int x = 0; x < 250; x++) {
                image.setRGB(x, y, x < 80 ? 0x886644 : 0xDDEEFF);
            }
        }
        return image;
    }

    /** The image as JPEG, with the comment in a COM segment after the JFIF header. */
    public static byte[] jpeg(BufferedImage image, String comment) throws Exception {
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", encoded);
        byte[] bytes = encoded.toByteArray();
        if (comment == null) {
            return bytes;
        }
        // A JPEG starts with SOI (2 bytes) and then the APP0 marker (2 bytes). The segment's
        // big-endian length at bytes 4 and 5 counts itself but not the marker, so 4 plus that
        // length is the offset right after APP0; for example, a length of 16 gives offset 20.
        int at = 4 + (((bytes[4] & 0xFF) << 8) | (bytes[5] & 0xFF));
        // ISO-8859-1 writes one byte per character, so text.length is also the character count.
        byte[] text = comment.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bytes, 0, at);
        // COM marker FF FE, then a big-endian length that counts its own two bytes. For 10 bytes
        // of text, the field is 12, written as 0x00 0x0C; the casts keep only the low byte of each
        // half.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) ((text.length + 2) >> 8), (byte) (text.length + 2)});
        out.write(text);
        out.write(bytes, at, bytes.length - at);
        return out.toByteArray();
    }
}
