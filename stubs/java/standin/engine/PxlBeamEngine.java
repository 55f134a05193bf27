/*
 * Stand-in for the maker's native recognition engine pxlbeam_onboard. The JNI functions of
 * stubs/native/pxlbeam_onboard.c hand every native method on to the static methods here, each
 * with the calling object first. It keeps what initialize hands it, answers the start, stop and
 * is-running calls with the codes the wrapper expects, and works on the preview frames the camera
 * views pass in: barcode frames go as JPEG to the app's BarcodeReader, ID frames are read by
 * MrzReader, a document frame becomes the captured page, and face frames of the configured length
 * become the face image and an MJPEG video. Results go to the wrapper's listener and PXLBeamJavaLib,
 * from the engine's own worker thread; a config's time-out without a result ends as an error.
 */
package standin.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import com.elravex.PXLBeamOnBoard.BuildInfo;
import com.elravex.PXLBeamOnBoard.CallbackListenerPXLBeam;
import com.elravex.PXLBeamOnBoard.ConfigScanning;
import com.elravex.PXLBeamOnBoard.Enums;
import com.elravex.PXLBeamOnBoard.ExtractDataList;
import com.elravex.PXLBeamOnBoard.FilesDataList;
import com.elravex.PXLBeamOnBoard.LibraryState;
import com.elravex.PXLBeamOnBoard.PXLBeamJavaLib;
import com.elravex.PXLBeamOnBoard.PackageData;
import com.elravex.PXLBeamOnBoard.ThirdPartyLibs.BarcodeReader;
import com.elravex.PXLBeamOnBoard.Utils.XmlParser;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class PxlBeamEngine {
    private static final String TAG = "PxlBeamEngine";

    /** Error codes the app's error mappers know: time-outs, incomplete ID data, incomplete video. */
    static final int BARCODE_TIMEOUT = 101, ID_TIMEOUT = 201, ID_INCOMPLETE = 222, DOC_TIMEOUT = 451, FACE_INCOMPLETE = 502;
    static final int IMAGE_FILE = 0x1F, XML_FILE = 20, VIDEO_FILE = 32;

    static String callingClass, rootPath, docFolderPath, assetsPath, userId, appId;
    static String[] deviceInfo = new String[4];
    static boolean oldCameraApi, nexus5x;
    /** Error code to error type (0 none, 1 partial, 2 error), as initialize hands it over. */
    static final Map<Integer, Integer> scenarios = new HashMap<>();
    /** Outcomes of MonitoringServer's requests, oldest first. */
    static final List<Boolean> monitoringQueue = new ArrayList<>();

    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pxlbeam-engine");
        t.setDaemon(true);
        return t;
    });
    private static Session session;

    /** One running scan: its kind (the wrapper's library state), the wrapper and its config. */
    private static final class Session {
        final int kind;
        final Object wrapper;
        final ConfigScanning config;
        final List<byte[]> frames = new ArrayList<>();
        long firstFrameNanos;
        int attempts;
        /** A frame is waiting for the worker; frames that come meanwhile are dropped. */
        boolean busy;
        ScheduledFuture<?> timeout;

        Session(int kind, Object wrapper, ConfigScanning config) {
            this.kind = kind;
            this.wrapper = wrapper;
            this.config = config;
        }
    }

    private PxlBeamEngine() {
    }

    // ---- set-up ----

    public static void setCallingClass(Object wrapper, Object name) {
        callingClass = (String) name;
    }

    public static void importResources(Object wrapper, Object root, Object assets) {
        rootPath = (String) root;
        assetsPath = (String) assets;
    }

    public static void setMonitoringInfo(Object wrapper, Object packageName, Object deviceId, Object deviceType, Object os, Object assets) {
        deviceInfo = new String[]{(String) packageName, (String) deviceId, (String) deviceType, (String) os};
    }

    public static void setAppDocFolderPath(Object wrapper, Object path) {
        docFolderPath = (String) path;
    }

    public static void setAppID(Object wrapper, Object id) {
        appId = (String) id;
    }

    public static int initialize(Object wrapper, int logLevel, Object root, Object user, Object keys, Object values) {
        rootPath = (String) root;
        userId = (String) user;
        int[] k = (int[]) keys, v = (int[]) values;
        synchronized (scenarios) {
            scenarios.clear();
            for (int i = 0; i < k.length; i++) {
                scenarios.put(k[i], v[i]);
            }
        }
        return 1;
    }

    public static void initImageGrabber(Object wrapper, boolean oldApi, boolean isNexus5x, Object root) {
        oldCameraApi = oldApi;
        nexus5x = isNexus5x;
    }

    public static void initBarcodeReader(Object wrapper) {
        BarcodeReader reader = field(wrapper, "mBarcodeReader");
        if (reader != null) {
            reader.startBarcodeReader();
        }
    }

    public static void shutdown(Object wrapper) {
        end(null);
        BarcodeReader reader = field(wrapper, "mBarcodeReader");
        if (reader != null) {
            reader.stopBarcodeReader();
        }
    }

    public static Object getLibraryVersion(Object wrapper) {
        return BuildInfo.VERSION_NAME;
    }

    // ---- start, stop, is running ----

    public static int startBarcodeRecognition(Object wrapper, Object config) {
        return start(LibraryState.BARCODE_SCANNING_STARTED, wrapper, config);
    }

    public static int stopBarcodeRecognition(Object wrapper) {
        return stop(LibraryState.BARCODE_SCANNING_STARTED);
    }

    public static boolean isBarcodeRecognizing(Object wrapper) {
        return running(LibraryState.BARCODE_SCANNING_STARTED);
    }

    public static int startIdRecognition(Object wrapper, Object config) {
        return start(LibraryState.ID_SCANNING_STARTED, wrapper, config);
    }

    public static int stopIdRecognition(Object wrapper) {
        return stop(LibraryState.ID_SCANNING_STARTED);
    }

    public static boolean isIdRecognizing(Object wrapper) {
        return running(LibraryState.ID_SCANNING_STARTED);
    }

    public static int startDocumentCapture(Object wrapper, Object config) {
        return start(LibraryState.DOCUMENT_SCANNING_STARTED, wrapper, config);
    }

    public static int stopDocumentCapture(Object wrapper) {
        return stop(LibraryState.DOCUMENT_SCANNING_STARTED);
    }

    public static int startFaceCapture(Object wrapper, Object config) {
        return start(LibraryState.FACE_CAPTURING_STARTED, wrapper, config);
    }

    public static int stopFaceCapture(Object wrapper) {
        return stop(LibraryState.FACE_CAPTURING_STARTED);
    }

    /** 1 when the scan started, 0 while another one runs. */
    private static synchronized int start(int kind, Object wrapper, Object config) {
        if (session != null) {
            return 0;
        }
        final Session s = new Session(kind, wrapper, (ConfigScanning) config);
        session = s;
        if (s.config.getTimeOut() > 0) {
            scheduleTimeOut(s);
        }
        return 1;
    }

    /** The session ends as timed out after its config's time-out. */
    private static void scheduleTimeOut(final Session s) {
        s.timeout = worker.schedule(() -> {
            try {
                timedOut(s);
            } catch (RuntimeException e) {
                Log.e(TAG, "time-out report failed", e);
            }
        }, s.config.getTimeOut(), TimeUnit.SECONDS);
    }

    private static synchronized int stop(int kind) {
        if (session == null || session.kind != kind) {
            return 0;
        }
        end(session);
        return 1;
    }

    private static synchronized boolean running(int kind) {
        return session != null && session.kind == kind;
    }

    /**
     * Ends the session (the current one when s is null) and hands the library back to the
     * initialized state, which the wrapper leaves to the engine after a scan.
     */
    private static synchronized boolean end(Session s) {
        if (session == null || (s != null && s != session)) {
            return false;
        }
        if (session.timeout != null) {
            session.timeout.cancel(false);
        }
        int kind = session.kind;
        session = null;
        LibraryState state = LibraryState.getInstance();
        if (state.getCurrentState() == kind) {
            state.setCurrentState(LibraryState.INITIALIZED);
        }
        return true;
    }

    // ---- frames ----

    /**
     * A preview frame from a camera view: a JPEG as it is, an NV21 frame compressed to one. The
     * image's own size wins over the preview size the camera reports.
     */
    public static void frame(Object cameraView, Object data, final int width, final int height, final int format) {
        final Session s;
        synchronized (PxlBeamEngine.class) {
            s = session;
            if (s == null || s.busy || data == null) {
                return;
            }
            s.busy = true;
        }
        final byte[] bytes = ((byte[]) data).clone();
        final long nanos = System.nanoTime();
        worker.execute(() -> {
            try {
                byte[] jpeg = toJpeg(bytes, width, height, format);
                BitmapFactory.Options size = new BitmapFactory.Options();
                size.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
                process(s, jpeg, size.outWidth > 0 ? size.outWidth : width, size.outHeight > 0 ? size.outHeight : height, nanos);
            } catch (RuntimeException e) {
                Log.e(TAG, "frame failed", e);
            } finally {
                synchronized (PxlBeamEngine.class) {
                    s.busy = false;
                }
            }
        });
    }

    private static void process(Session s, byte[] jpeg, int width, int height, long nanos) {
        synchronized (PxlBeamEngine.class) {
            if (s != session) {
                return;
            }
            s.attempts++;
        }
        switch (s.kind) {
            case LibraryState.BARCODE_SCANNING_STARTED:
                BarcodeReader reader = field(s.wrapper, "mBarcodeReader");
                String[] found = reader == null ? null : reader.scanBarcode(jpeg, width, height);
                if (found != null && found[1] != null && !found[1].isEmpty() && end(s)) {
                    ExtractDataList data = new ExtractDataList();
                    data.addExtractData(Enums.EContentField_BarcodeText, found[1]);
                    listener(s).barcodeRecognitionCompleted(pack(data, 0, new FilesDataList()));
                }
                break;
            case LibraryState.ID_SCANNING_STARTED:
                MrzReader.Result mrz = MrzReader.read(jpeg);
                if (mrz != null && end(s)) {
                    ExtractDataList data = metadata(s);
                    mrz.addTo(data);
                    FilesDataList files = new FilesDataList();
                    // the ID side as the library's PDF maker takes it (firstImage.jpg, secondImage.jpg)
                    files.addFilesData(IMAGE_FILE, "firstImage.jpg", jpeg);
                    byte[] face = faceCrop(jpeg);
                    if (face != null) {
                        files.addFilesData(IMAGE_FILE, "faceImage.jpg", face);
                    }
                    PackageData result = pack(data, mrz.valid ? 0 : ID_INCOMPLETE, files);
                    files.addFilesData(XML_FILE, "result.xml", new XmlParser().createXmlFile(result, (Activity) field(s.wrapper, "mActivity"), BuildInfo.VERSION_NAME));
                    result.setFilesCount(files.getFilesCount());
                    ((PXLBeamJavaLib) field(s.wrapper, "mPxlBeamJava")).idRecognitionCompleted(result);
                }
                break;
            case LibraryState.DOCUMENT_SCANNING_STARTED:
                if (end(s)) {
                    FilesDataList files = new FilesDataList();
                    files.addFilesData(IMAGE_FILE, "documentImage_FirstPage.jpg", jpeg);
                    listener(s).documentCaptured(pack(metadata(s), 0, files));
                }
                break;
            case LibraryState.FACE_CAPTURING_STARTED:
                if (s.frames.isEmpty()) {
                    s.firstFrameNanos = nanos;
                }
                s.frames.add(jpeg);
                if (nanos - s.firstFrameNanos >= TimeUnit.SECONDS.toNanos(s.config.getVideoLength()) && end(s)) {
                    ByteArrayOutputStream video = new ByteArrayOutputStream();
                    for (byte[] frame : s.frames) {
                        video.write(frame, 0, frame.length);
                    }
                    FilesDataList files = new FilesDataList();
                    files.addFilesData(IMAGE_FILE, "faceImage.jpg", s.frames.get(s.frames.size() / 2));
                    files.addFilesData(VIDEO_FILE, "video.mp4", video.toByteArray());
                    listener(s).faceCaptureCompleted(pack(metadata(s), 0, files));
                }
                break;
            default:
                break;
        }
    }

    private static void timedOut(Session s) {
        if (!end(s)) {
            return;
        }
        switch (s.kind) {
            case LibraryState.BARCODE_SCANNING_STARTED:
                listener(s).barcodeRecognitionCompleted(pack(new ExtractDataList(), BARCODE_TIMEOUT, new FilesDataList()));
                break;
            case LibraryState.ID_SCANNING_STARTED:
                ((PXLBeamJavaLib) field(s.wrapper, "mPxlBeamJava")).idRecognitionCompleted(pack(metadata(s), ID_TIMEOUT, new FilesDataList()));
                break;
            case LibraryState.DOCUMENT_SCANNING_STARTED:
                listener(s).documentCaptured(pack(metadata(s), DOC_TIMEOUT, new FilesDataList()));
                break;
            default:
                listener(s).faceCaptureCompleted(pack(metadata(s), FACE_INCOMPLETE, new FilesDataList()));
                break;
        }
    }

    /** The error type comes from the scenario map initialize was given; unlisted codes are errors. */
    private static PackageData pack(ExtractDataList data, int errorCode, FilesDataList files) {
        int errorType = 0;
        if (errorCode != 0) {
            synchronized (scenarios) {
                Integer type = scenarios.get(errorCode);
                errorType = type == null ? 2 : type;
            }
        }
        return new PackageData(data, errorType, errorCode, 0, 0, files.getFilesCount(), data.getCount(), files,
                errorCode == 0 ? new int[0] : new int[]{errorCode});
    }

    /** The scan's metadata: the device, the app and the library the monitoring info named. */
    private static ExtractDataList metadata(Session s) {
        ExtractDataList data = new ExtractDataList();
        data.addExtractData(Enums.EContentField_MD_Attempts, String.valueOf(s.attempts));
        data.addExtractData(Enums.EContentField_MD_Timestamp, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        data.addExtractData(Enums.EContentField_MD_Version, BuildInfo.VERSION_NAME);
        data.addExtractData(Enums.EContentField_MD_Library, BuildInfo.LIBRARY_NAME);
        int[] keys = {Enums.EContentField_MD_Application, Enums.EContentField_MD_PhoneId,
                Enums.EContentField_MD_DeviceModelType, Enums.EContentField_MD_OsVersion, Enums.EContentField_MD_UserId};
        String[] values = {deviceInfo[0], deviceInfo[1], deviceInfo[2], deviceInfo[3], userId};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                data.addExtractData(keys[i], values[i]);
            }
        }
        return data;
    }

    /** The photo area of an ICAO page: the left third, middle four fifths in height. */
    private static byte[] faceCrop(byte[] jpeg) {
        Bitmap page = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (page == null || page.getWidth() < 3 || page.getHeight() < 5) {
            return null;
        }
        Bitmap face = Bitmap.createBitmap(page, 0, page.getHeight() / 10, page.getWidth() / 3, page.getHeight() * 4 / 5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static byte[] toJpeg(byte[] data, int width, int height, int format) {
        if (data.length > 1 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
            return data;
        }
        if (format != ImageFormat.NV21 || data.length < width * height * 3 / 2) {
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
        return out.toByteArray();
    }

    private static CallbackListenerPXLBeam listener(Session s) {
        return field(s.wrapper, "mCallbackListenerPXLBeam");
    }

    /** A field of the wrapper, read the way native code reads it, whatever its access. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    // ---- monitoring ----

    public static void updateMonitoringInfoQueue(Object server, boolean status) {
        synchronized (monitoringQueue) {
            monitoringQueue.add(status);
        }
    }

    /** The monitoring outcomes received so far, oldest first. */
    public static List<Boolean> monitoringQueue() {
        synchronized (monitoringQueue) {
            return new ArrayList<>(monitoringQueue);
        }
    }

    // ---- NFC, handed on to jmrtd ----

    public static boolean isNfcIncluded(Object activityClass) {
        return true;
    }

    public static Object getBacKey(Object activity, Object docNumber, Object dateOfBirth, Object expiry) {
        return Nfc.bacKey((String) docNumber, (String) dateOfBirth, (String) expiry);
    }

    public static Object getPassportService(Object activity, Object isoDep) {
        return Nfc.passportService((android.nfc.tech.IsoDep) isoDep);
    }

    public static Object getPackageData(Object activity, Object service, Object packageData) throws Exception {
        return Nfc.packageData((org.jmrtd.PassportService) service, (PackageData) packageData);
    }

    public static Object getNfcImage(Object activity, Object service, Object context) throws Exception {
        return Nfc.faceImage((org.jmrtd.PassportService) service);
    }

    // ---- second side, focus, MRZ-VIZ comparison ----

    /**
     * The back side of a two-sided ID comes next: the running ID scan goes on with a new time-out
     * of its config's length for it. 1 while an ID scan runs, else 0.
     */
    public static synchronized int notifySecondScan(Object wrapper) {
        if (session == null || session.kind != LibraryState.ID_SCANNING_STARTED) {
            return 0;
        }
        if (session.timeout != null) {
            session.timeout.cancel(false);
            scheduleTimeOut(session);
        }
        return 1;
    }

    /**
     * Focuses the open camera on the tapped point of its view: a focus area of a tenth of the view
     * around the point, in the camera's -1000..1000 coordinates, then one auto-focus run. Only the
     * old API's camera can be asked; the camera2 view keeps no session to send a focus request to.
     */
    public static void tapToFocus(Object wrapper, float x, float y) {
        Object view = field(wrapper, "mCameraAPI");
        if (view == null) {
            return;
        }
        synchronized (view) {
            Object camera = field(view, "mCamera");
            if (!(camera instanceof android.hardware.Camera)) {
                return;
            }
            int width = ((android.view.View) view).getWidth(), height = ((android.view.View) view).getHeight();
            com.elravex.PXLBeamOnBoard.Camera.IntPair display = field(view, "mDisplaySize");
            if ((width <= 0 || height <= 0) && display != null) {
                width = display.getFirst();
                height = display.getSecond();
            }
            if (width <= 0 || height <= 0) {
                return;
            }
            int cx = Math.round(x / width * 2000 - 1000), cy = Math.round(y / height * 2000 - 1000);
            Rect area = new Rect(Math.max(cx - 100, -1000), Math.max(cy - 100, -1000), Math.min(cx + 100, 1000), Math.min(cy + 100, 1000));
            android.hardware.Camera device = (android.hardware.Camera) camera;
            try {
                android.hardware.Camera.Parameters parameters = device.getParameters();
                if (parameters.getMaxNumFocusAreas() > 0) {
                    parameters.setFocusAreas(java.util.Collections.singletonList(new android.hardware.Camera.Area(area, 1000)));
                    List<String> modes = parameters.getSupportedFocusModes();
                    if (modes != null && modes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                    device.setParameters(parameters);
                }
                device.cancelAutoFocus();
                device.autoFocus(null);
            } catch (RuntimeException e) {
                Log.e(TAG, "focus failed", e);
            }
        }
    }

    /**
     * 1 when the two texts agree in their first length characters (upper case, the MRZ's '<' as
     * a space, outer spaces left out), else 0.
     */
    public static int compareMrzViz(Object wrapper, Object mrzText, Object vizText, int length) {
        if (mrzText == null || vizText == null || length < 0) {
            return 0;
        }
        String a = ((String) mrzText).replace('<', ' ').trim().toUpperCase(Locale.ROOT);
        String b = ((String) vizText).replace('<', ' ').trim().toUpperCase(Locale.ROOT);
        return a.substring(0, Math.min(length, a.length())).equals(b.substring(0, Math.min(length, b.length()))) ? 1 : 0;
    }
}
