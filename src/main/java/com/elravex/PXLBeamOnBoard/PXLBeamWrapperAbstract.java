/*
 * Wraps a native scanning library in a Java facade that gates every call on shared library and
 * camera state objects, obtained as singletons through getInstance. The constructor fixes the
 * static file-system paths and registers the calling class with native code. An initialize
 * overload then runs initVariables, copies or points at the asset data, builds the PXLBeamJavaLib
 * helper and calls initializeNative, moving the library state from SHUTDOWN through INITIALIZING to
 * INITIALIZED. getGLView creates the camera view once; the scan, capture, signing and package
 * methods mostly require INITIALIZED and switch it while they run. shutdown returns the library to
 * SHUTDOWN.
 */
package com.elravex.PXLBeamOnBoard;

import android.app.Activity;
import android.content.res.AssetManager;
import android.gesture.GestureOverlayView;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;

import com.elravex.PXLBeamOnBoard.Camera.CameraGLSurfaceView;
import com.elravex.PXLBeamOnBoard.Camera.CameraGLSurfaceViewNewAPI;
import com.elravex.PXLBeamOnBoard.Camera.CameraGLSurfaceViewOldAPI;
import com.elravex.PXLBeamOnBoard.Camera.IntPair;
import com.elravex.PXLBeamOnBoard.ThirdPartyLibs.BarcodeReader;
import com.elravex.PXLBeamOnBoard.ThirdPartyLibs.PdfCreator;
import com.elravex.PXLBeamOnBoard.Utils.FUtils;
import com.elravex.PXLBeamOnBoard.Utils.TopExceptionHandler;
import com.radaee.pdf.Global;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

 /**
  * Subclasses supply the abstract initialize variants. initCameraAPI casts this to PXLBeamWrapper,
  * so getGLView throws ClassCastException on any other subclass.
  */
 abstract class PXLBeamWrapperAbstract {


    /**
     * When PDF is false, initVariables skips the PdfCreator and the PDF engine setup, initialize
     * builds PXLBeamJavaLib without a PdfCreator, and startPdfSigning reports error 8 to the
     * listener before it delegates.
     */
    public static Boolean PDF = true;
    /**
     * When BARCODE is false, initVariables builds no barcode reader, and startBarcodeRecognition
     * still calls the native start but neither sets BARCODE_SCANNING_STARTED nor starts the camera.
     */
    public static Boolean BARCODE = true;

    /**
     * Each name serves three roles: the asset folder read by the load methods, the target folder
     * under ROOT_FOLDER_PATH, and, with ".zip" appended, an asset file copied by importResources.
     */
    private static final String SVM_MODELS = "svm_models";
    private static final String DESCRIPTORS = "descriptors";
    private static final String TESSDATA = "tessdata";

    private static final String TAG = "Pxl Beam Wrapper";

    /**
     * These paths are static and the constructor overwrites them, so the most recently constructed
     * wrapper sets them for all instances. Example: a files dir of "/data/data/app/files" gives
     * "/data/data/app/", with the trailing separator included.
     */
    public static String ROOT_FOLDER_PATH = "";

    public static String PDF_FILE_PATH = "";
    public static String PDF_CACHE_PATH = "";

    /**
     * This path has no trailing separator, so importResources adds "/" before each file name.
     */
    private static String INTERNAL_ASSETS_PATH = "";

    /**
     * Activity used to display the camera preview.
     */
    private Activity mActivity;

    /**
     * Lock for library and camera state changes.
     **/
    final private Object mLockObj = new Object();

    /**
     * Only one of the two typed fields is set, by initCameraAPI, and mCameraAPI refers to that
     * same object. mCameraAPI stays null until the first successful getGLView, and the start and
     * stop camera methods dereference it.
     */
    private CameraGLSurfaceViewOldAPI mCameraGlSurfaceViewOldAPI;
    private CameraGLSurfaceViewNewAPI mCameraGlSurfaceViewNewAPI;
    private CameraGLSurfaceView mCameraAPI;

    // Camera states set here: STOPPED while paused, STARTING, STOPPING, and STARTED after the back
    // camera started.
    private CameraState mCamState;
    private LibraryState mLibState;

    /**
     * This field is public and is reassigned on every initialize call, even when the state check
     * then makes initialize return 0.
     */
    public CallbackListenerPXLBeam mCallbackListenerPXLBeam;

    private PackageData mPackageData;

    private PdfCreator mPdfCreator;
    private BarcodeReader mBarcodeReader;

    private PXLBeamJavaLib mPxlBeamJava;

    private String mPackageName;

    private MonitoringServer mMonitoringServer;

    private PXLBeamJavaLib javaLib;

    /**
     * The instance argument must not be an anonymous or local class, because getCanonicalName
     * returns null for those and replaceAll would then throw.
     */
    PXLBeamWrapperAbstract(Activity activity, Object instance) {
        mCamState = CameraState.getInstance();

        mLibState = LibraryState.getInstance();

        mActivity = activity;

        mPackageName = mActivity.getPackageName();

        mMonitoringServer = new MonitoringServer();

        // The root is the parent of the app files directory, and every other path in this class is
        // built on it.
        ROOT_FOLDER_PATH = activity.getFilesDir().getParent() + File.separator;

        PDF_FILE_PATH = ROOT_FOLDER_PATH + "temp.pdf";
        PDF_CACHE_PATH = ROOT_FOLDER_PATH + "temp.dat";

        INTERNAL_ASSETS_PATH = ROOT_FOLDER_PATH + "AssetsData";

        // This handler replaces the default handler for every thread in the process, not only for
        // the thread that builds the wrapper.
        Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(activity));

        // The dotted class name is turned into slash form, for example "com.elravex.App" becomes
        // "com/elravex/App", before it goes to the native side.
        String callingClass = instance.getClass().getCanonicalName();
        callingClass = callingClass.replaceAll("\\.", "/");
        setPxlBeamListenerCallingClassNative(callingClass);
    }

    /**
     * The state accessors lock on the wrapper itself, which is a different monitor from mLockObj.
     * The log lines report whatever LibraryState returns after the update.
     */
    private synchronized void setLibState(int libState) {
        mLibState.setCurrentState(libState);
        log("current state is: " + String.valueOf(libState));
        log("previous state is: " + String.valueOf(mLibState.getPreviousState()));
    }

    private synchronized int getLibState() {
        return mLibState.getCurrentState();
    }

    private synchronized int getPreviousLibState() {
        return mLibState.getPreviousState();
    }

    private synchronized void setLastLibState(int libState) {
        mLibState.setPreviousState(libState);
    }


    /**
     * This is public, unlike the library-state setter, so outside code can force the camera state
     * that startCamera and startFrontCamera check.
     */
    public synchronized void setCamState(int camState) {
        mCamState.setCurrentState(camState);
    }

    private synchronized int getCamState() {
        return mCamState.getCurrentState();
    }

    /**
     * The three zip assets are copied on every call. FileOutputStream truncates each target file,
     * so earlier copies are replaced rather than skipped.
     */
    private void importResources(Activity activity) {
        log("importResources()");

        Log.d(TAG, "Local build : false");

        Log.d("importResources", "Get files from assets");

        log("Get files from assets");

        File currentInternalAssets = new File(INTERNAL_ASSETS_PATH);
        // The folder must exist before the copy, because FileOutputStream does not create parent
        // folders and would throw FileNotFoundException.
        if (!currentInternalAssets.exists()) {
            currentInternalAssets.mkdirs();
        }

        AssetManager assetManager = activity.getAssets();

        String[] files = {SVM_MODELS + ".zip",
                TESSDATA + ".zip",
                DESCRIPTORS + ".zip"};

        // Each file has its own try block, so a missing asset or a failed write is logged and the
        // next file is still copied; its streams are closed either way.
        for (String filePath : files) {
            try (InputStream inputStream = assetManager.open(filePath);
                 OutputStream outputStream = new FileOutputStream(INTERNAL_ASSETS_PATH + "/" + filePath)) {
                writeFromInputStreamToOutputStream(outputStream, inputStream);
            } catch (IOException e) {
                Log.e("importResources", "Exception in copy files: " + e.getMessage());
                e.printStackTrace();
            }
        }

        Log.d("importResources", "rootpath: " + ROOT_FOLDER_PATH + " internal assets path: " + INTERNAL_ASSETS_PATH);

        // The native import runs only after all copies have been attempted, whether or not they
        // succeeded.
        importResourcesNative(ROOT_FOLDER_PATH, INTERNAL_ASSETS_PATH);

        log("importResourcesNative()");

        File imgFile = new File(ROOT_FOLDER_PATH + "Images");

        log("imgFile()");

        // Because mkdirs also creates missing parents, this call creates the Images folder under
        // the root when it is absent.
        if (imgFile.isDirectory() == false) {
            imgFile.mkdirs();
        }
    }

    /**
     * This overload copies nothing. It passes the caller's folder straight to the native import,
     * so the data must already be in that folder.
     */
    private void importResources(String assetsFolderPath) {

        Log.d(TAG, "Local build : false");

        importResourcesNative(ROOT_FOLDER_PATH, assetsFolderPath);

        File imgFile = new File(ROOT_FOLDER_PATH + "Images");

        if (imgFile.isDirectory() == false) {
            imgFile.mkdirs();
        }
    }

    /**
     * A null result from extractInputXml leaves the bytes already stored in javaLib unchanged.
     */
    private void updateInputXml(FilesDataList filesDataList) {

        byte[] xmlBytes = FUtils.extractInputXml(filesDataList);

        if (xmlBytes != null) {
            javaLib.inputXmlBytes = xmlBytes;
        }
    }

    /**
     * Copies the descriptor folders from the <b>assets</b> folder <i>descriptors</i> to the
     * filesystem, unless the target folder already exists.
     */
    private void loadDescriptors() {

        // This method walks two levels: each subfolder of assets/descriptors is copied file by
        // file into ROOT_FOLDER_PATH/descriptors/<subfolder>/. Only the top folder is checked for
        // existence, so if a copy stops partway, later calls skip it entirely.
        final AssetManager assetManager = mActivity.getAssets();
        final String copyToFolder = ROOT_FOLDER_PATH + DESCRIPTORS;

        final File descriptorsAreImported = new File(copyToFolder);

        if (!descriptorsAreImported.exists()) {

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                String[] assetPaths = assetManager.list(DESCRIPTORS);

                for (String shortPath : assetPaths) {

                    String descriptorName = DESCRIPTORS + File.separator + shortPath;

                    String[] descriptors = assetManager.list(descriptorName);

                    for (String path : descriptors) {
                        final String descriptorPath = descriptorName + File.separator + path;

                        // This folder is recreated for every file, and mkdirs simply returns false
                        // when the folder already exists.
                        final File dir = new File(copyToFolder + File.separator + shortPath);

                        dir.mkdirs();

                        inputStream = assetManager.open(descriptorPath);
                        outputStream = new FileOutputStream(dir.getAbsolutePath() + File.separator + path);

                        writeFromInputStreamToOutputStream(outputStream, inputStream);
                        inputStream.close();
                        outputStream.close();

                    }
                }
            } catch (IOException e) {
                // One IOException ends the whole walk, unlike importResources, which moves on to
                // the next file.
                Log.e("loadDescriptors", "Was unable to copy  descriptor " + e);
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    Log.e("loadDescriptors", "IO_EXCEPTION", e);
                }
            }
        }
    }

    /**
     * This is a flat copy of every file in assets/svm_models into ROOT_FOLDER_PATH/svm_models,
     * done only when that folder does not exist yet.
     */
    private void loadSvmModels() {

        final AssetManager assetManager = mActivity.getAssets();

        final String copyToFolder = ROOT_FOLDER_PATH + SVM_MODELS;

        final File svmIsImported = new File(copyToFolder);

        if (!svmIsImported.exists()) {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                final File dir = new File(copyToFolder);
                dir.mkdirs();

                String[] filePaths = assetManager.list(SVM_MODELS);

                for (String filePath : filePaths) {
                    inputStream = assetManager.open(SVM_MODELS + File.separator + filePath);
                    outputStream = new FileOutputStream(dir.getAbsolutePath() + File.separator + filePath);

                    writeFromInputStreamToOutputStream(outputStream, inputStream);
                    inputStream.close();
                }

            } catch (FileNotFoundException e) {
                Log.e("loadSvmModels", "FileNotFound", e);
            } catch (IOException e) {
                Log.e("loadSvmModels", "IO_EXCEPTION", e);
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    Log.e("loadSvmModels", "IO_EXCEPTION", e);
                }
            }

        }

    }

    /**
     * This is a flat copy of assets/tessdata into ROOT_FOLDER_PATH/tessdata, done only when that
     * folder is absent. The target folder is created after the asset listing succeeds.
     */
    private void loadTesseractData() {
        final AssetManager assetManager = mActivity.getAssets();

        final String copyToFolder = ROOT_FOLDER_PATH + TESSDATA;

        final File tesseractIsImported = new File(copyToFolder);

        if (!tesseractIsImported.exists()) {

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                String[] assetPaths = assetManager.list(TESSDATA);

                final File dir = new File(copyToFolder);
                dir.mkdirs();

                for (String shortPath : assetPaths) {

                    inputStream = assetManager.open(TESSDATA + File.separator + shortPath);
                    outputStream = new FileOutputStream(dir.getAbsolutePath() + File.separator + shortPath);

                    writeFromInputStreamToOutputStream(outputStream, inputStream);
                    inputStream.close();
                    outputStream.close();

                }
            } catch (IOException e) {
                Log.e("loadTesseractData", "Was unable to copy descriptor ", e);
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    Log.e("loadTesseractData", "IO_EXCEPTION", e);
                }
            }
        }

    }

    /**
     * The method copies in 1024-byte chunks and leaves both streams open for the caller to close.
     * Example: a 2500-byte asset is written as 1024, 1024 and 452 bytes, after which read returns
     * -1 and the loop ends.
     */
    private void writeFromInputStreamToOutputStream(OutputStream outputStream, InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, read);
        }
    }


    /**
     * This changes only the activity used for assets, permissions, camera creation and the NFC
     * casts. The root paths and mPackageName keep the values the constructor derived.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * The request is passed directly to the monitoring server created in the constructor, with no
     * state check.
     */
    public void sendRequest(String path, String query, boolean checkQueue) {
        mMonitoringServer.sendRequest(path, query, checkQueue);
    }


    /**
     * Initializes the pxlbeam lib - must be called before the other methods can be used.
     *
     * @return 1 if the initialization was successful, else 0
     */
    public int initialize(int logLevel, CallbackListenerPXLBeam callbackListenerPXLBeam, String userID, ArrayMap<Integer, Integer> scenMap, PXLBeamWrapper pxlBeamWrapper) {
        // The whole setup runs under mLockObj, so two concurrent initialize calls cannot both pass
        // the SHUTDOWN check.
        synchronized (mLockObj) {
            log("---------initialize()----------");

            // The log level and listener are applied before the state check, so even a call that
            // returns 0 changes them.
            Logger2.logLevel = logLevel;

            mCallbackListenerPXLBeam = callbackListenerPXLBeam;

            // Initialization runs only from SHUTDOWN, which means after construction, after a
            // failed attempt, or after shutdown.
            if (mLibState.isCurrentState(LibraryState.SHUTDOWN)) {

                setLibState(LibraryState.INITIALIZING);

                // initVariables must run before PXLBeamJavaLib is built, because it creates the
                // mPdfCreator that the PDF branch passes in.
                initVariables(userID);
                log("initVariables()");

                String packageName = mActivity.getApplicationContext().getPackageName();
                final String deviceID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Spaces in the model name are encoded, for example "Model A1 B" becomes
                // "Model%20A1%20B".
                final String deviceType = android.os.Build.MODEL.replace(" ", "%20");
                final String deviceOS = android.os.Build.VERSION.RELEASE;

                // The assets are copied first, so INTERNAL_ASSETS_PATH holds the zips by the time
                // the monitoring info and native init use it.
                importResources(mActivity);

                setMonitoringServerInitialInfoNative(packageName, deviceID, deviceType, deviceOS, INTERNAL_ASSETS_PATH);

                if (PDF)
                    mPxlBeamJava = new PXLBeamJavaLib(mCallbackListenerPXLBeam, mPdfCreator, mActivity);
                else
                    mPxlBeamJava = new PXLBeamJavaLib(mCallbackListenerPXLBeam, mActivity);

                // The map is flattened into two index-aligned arrays. ArrayMap orders entries by
                // hash, and an Integer's hash is its value, so {2→5, 1→3} gives keys [1,2] and
                // values [3,5]. An empty map gives zero-length arrays.
                int arraySize = scenMap.size();
                int[] scenarioKeys = new int[arraySize];
                int[] scenarioValues = new int[arraySize];

                for (int i = 0; i < arraySize; i++) {
                    scenarioKeys[i] = scenMap.keyAt(i);
                    scenarioValues[i] = scenMap.valueAt(i);
                }

                setAppDocFolderPath(ROOT_FOLDER_PATH);

                // Only a native result of exactly 1 counts as success. On any other value the state
                // returns to SHUTDOWN so initialize can be retried, although the objects built
                // above stay assigned.
                boolean initializationSuccessful = initializeNative(logLevel, ROOT_FOLDER_PATH, userID, scenarioKeys, scenarioValues) == 1;

                if (!initializationSuccessful) {
                    setLibState(LibraryState.SHUTDOWN);
                    log("Lib init failed");
                    return 0;
                }
                setLibState(LibraryState.INITIALIZED);

                log("Lib init  successful");
                return 1;
            }
        }
        // This line is reached when the state was not SHUTDOWN, for example when the library is
        // already initialized, still initializing, or in a scan.
        return 0;
    }

    /**
     * This overload works like the one above, but filesPath chooses where the asset data comes
     * from, and setAppID runs after the native init whether or not it succeeded.
     */
    public int initialize(int logLevel, CallbackListenerPXLBeam callbackListenerPXLBeam, String userID, ArrayMap<Integer, Integer> scenMap, PXLBeamWrapper pxlBeamWrapper, String filesPath) {
        synchronized (mLockObj) {
            Logger2.logLevel = logLevel;

            mCallbackListenerPXLBeam = callbackListenerPXLBeam;

            if (mLibState.isCurrentState(LibraryState.SHUTDOWN)) {

                setLibState(LibraryState.INITIALIZING);

                initVariables(userID);

                final String packageName = mActivity.getApplicationContext().getPackageName();
                final String deviceID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                final String deviceType = android.os.Build.MODEL.replace(" ", "%20");
                final String deviceOS = android.os.Build.VERSION.RELEASE;

                // A path that mentions AssetManager triggers the copy from the APK assets. Any
                // other value, including null, is passed on unchanged as the assets folder for
                // both the native import and the monitoring info.
                if (filesPath != null && (filesPath.contains("android.content.res.AssetManager"))) {
                    importResources(mActivity);
                    setMonitoringServerInitialInfoNative(packageName, deviceID, deviceType, deviceOS, INTERNAL_ASSETS_PATH);
                } else {
                    importResources(filesPath);
                    setMonitoringServerInitialInfoNative(packageName, deviceID, deviceType, deviceOS, filesPath);
                }

                if (PDF)
                    mPxlBeamJava = new PXLBeamJavaLib(mCallbackListenerPXLBeam, mPdfCreator, mActivity);
                else
                    mPxlBeamJava = new PXLBeamJavaLib(mCallbackListenerPXLBeam, mActivity);

                int arraySize = scenMap.size();
                int[] scenarioKeys = new int[arraySize];
                int[] scenarioValues = new int[arraySize];

                for (int i = 0; i < arraySize; i++) {
                    scenarioKeys[i] = scenMap.keyAt(i);
                    scenarioValues[i] = scenMap.valueAt(i);
                }

                setAppDocFolderPath(ROOT_FOLDER_PATH);

                boolean initializationSuccessful = initializeNative(logLevel, ROOT_FOLDER_PATH, userID, scenarioKeys, scenarioValues) == 1;

                setAppID(mPackageName);

                if (!initializationSuccessful) {
                    setLibState(LibraryState.SHUTDOWN);
                    Log.e(TAG, "Lib init failed");
                    return 0;
                }

                setLibState(LibraryState.INITIALIZED);
                Log.e(TAG, "Lib init sucessfull");
                return 1;
            }
        }
        return 0;
    }

    public abstract int initialize(int logLevel, CallbackListenerPXLBeam callbackListenerPXLBeam, String userID, ArrayMap<Integer, Integer> scenMap);

    public abstract int initialize(int logLevel, CallbackListenerPXLBeam callbackListenerPXLBeam, String userID, ArrayMap<Integer, Integer> scenMap, String filesPath);

    private native void setMonitoringServerInitialInfoNative(String packageName, String deviceID, String deviceType, String deviceOS, String internalAssetsPath);

    private native void importResourcesNative(String tempPath, String internalAssetsPath);

    private native int initializeNative(int logLevel, String pdfFolderPath, String userID, int[] scenarioKeys, int[] scenarioValues);

    /**
     * Shuts down the pxlbeam lib
     *
     * @return 1 if the shutdown was successful, else 0
     */
    public int shutdown() {
        // The state is checked before the lock is taken, and only INITIALIZED is accepted, so
        // a shutdown during a scan returns 0.
        if (this.mLibState.isCurrentState(LibraryState.INITIALIZED)) {
            synchronized (mLockObj) {

                setLibState(LibraryState.SHUTTING_DOWN);

                // The native side is shut down before the camera is paused. stopCamera takes
                // mLockObj again, which works because Java monitors are reentrant.
                shutdownNative();

                // The view is detached from its parent but mCameraAPI keeps the reference, so a
                // later getGLView reuses this view instead of creating a new one.
                if (mCameraAPI != null) {
                    stopCamera();
                    mCameraAPI.detachFromParent();
                }

                setLibState(LibraryState.SHUTDOWN);

                return 1;
            }
        }
        return 0;
    }

    private native void shutdownNative();

    /**
     * Starts the front camera if the camera is paused and the camera permission is granted.
     *
     * @return 1 if started, else 0
     */
    public int startFrontCamera() {

        // The camera starts only from STOPPED (paused). mCameraAPI must already exist, which
        // requires an earlier getGLView. The state stays STARTING afterwards, so both start
        // methods return 0 until stopCamera sets STOPPED again.
        if (this.mCamState.isCurrentState(CameraState.STOPPED) && CameraGLSurfaceView.cameraPermissionGranted(mActivity)) {
            setCamState(CameraState.STARTING);
            mCameraAPI.startFrontCamera();
            log("CALLING_ON_RESUME");

            mCameraAPI.onResume();

            return 1;
        }
        return 0;
    }

    /**
     * Starts the back camera if the camera is paused and the camera permission is granted.
     *
     * @return 1 if started, else 0
     */
    public int startCamera() {
        // Like startFrontCamera, but this uses the back camera and ends in camera state STARTED.
        // This method takes no lock itself; the scan methods call it while they hold mLockObj.
        if (this.mCamState.isCurrentState(CameraState.STOPPED) && CameraGLSurfaceView.cameraPermissionGranted(mActivity)) {
            setCamState(CameraState.STARTING);
            mCameraAPI.startBackCamera();

            mCameraAPI.onResume();

            setCamState(CameraState.STARTED);
            return 1;
        }
        return 0;
    }

    /**
     * Pauses the camera preview.
     *
     * @return 1, or 0 if an exception occurred
     */
    public int stopCamera() {
        // Without the camera permission, this returns 1 without touching the camera. Any
        // exception, such as a null mCameraAPI, gives 0.
        log("--------stopCamera()--------");

        try {
            if (CameraGLSurfaceView.cameraPermissionGranted(mActivity)) {
                synchronized (mLockObj) {

                    setCamState(CameraState.STOPPING);

                    log("CALLING_ON_STOP");
                    // The state is STOPPING while onPause runs, and it becomes STOPPED afterwards,
                    // which lets startCamera and startFrontCamera run again.
                    mCameraAPI.onPause();

                    setCamState(CameraState.STOPPED);
                }
            }

            return 1;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Returns the camera preview view, creating it on first use, so it can be attached to a layout.
     * Returns null if the camera permission is missing or the library is not in a matching state.
     *
     * @return GLSurfaceView
     */
    public GLSurfaceView getGLView(int width, int height) {
        // The view is available only in INITIALIZED or during a barcode, ID, document or face
        // session, as listed in the check below. The library state is INITIALIZING_GL_VIEW while
        // the view is created or resized.
        log("--------getGLView()--------");

        if (!CameraGLSurfaceView.cameraPermissionGranted(mActivity)) {
            return null;
        }
        if (getLibState() != LibraryState.INITIALIZED &&
                getLibState() != LibraryState.ID_SCANNING_STARTED &&
                getLibState() != LibraryState.DOCUMENT_SCANNING_STARTED &&
                getLibState() != LibraryState.FACE_CAPTURING_STARTED &&
                getLibState() != LibraryState.BARCODE_SCANNING_STARTED) {
            return null;
        }

        synchronized (mLockObj) {

            setLibState(LibraryState.INITIALIZING_GL_VIEW);

            // The view and the native image grabber are created together, once. The grabber's flag
            // repeats the checkCameraAPI test, where true means the old API, matching
            // initCameraAPI.
            if (mCameraAPI == null) {
                initCameraAPI();
                initImageGrabberNative(CameraGLSurfaceView.checkCameraAPI(mActivity, mCallbackListenerPXLBeam), CameraGLSurfaceViewNewAPI.checkIfNexus5x(), ROOT_FOLDER_PATH);
            }

            // The display size is applied on every call, so the same view can be resized by
            // calling getGLView again.
            mCameraAPI.setDisplaySize(new IntPair(width, height));

            // The method restores whatever LibraryState reports as the previous state, so a caller
            // that was scanning continues in that scan state.
            setLibState(getPreviousLibState());

            return mCameraAPI;
        }
    }

    /**
     * initialize camera API
     */
    private void initCameraAPI() {
        final PXLBeamWrapper pxlBeamWrapper = (PXLBeamWrapper) this;

        final boolean oldAPI = CameraGLSurfaceView.checkCameraAPI(mActivity, mCallbackListenerPXLBeam);

        // The old-API view is used when checkCameraAPI returns true. The new-API view is built
        // only on Lollipop or later.
        if (oldAPI) {
            final String rootPath = mActivity.getFilesDir().getParent() + "/";

            mCameraGlSurfaceViewOldAPI = new CameraGLSurfaceViewOldAPI(mActivity, pxlBeamWrapper, mCallbackListenerPXLBeam, rootPath);
            mCameraAPI = mCameraGlSurfaceViewOldAPI;
            log("USING OLD CAMERA API");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final String rootPath = mActivity.getFilesDir().getParent() + "/";

                mCameraGlSurfaceViewNewAPI = new CameraGLSurfaceViewNewAPI(mActivity, pxlBeamWrapper, mCallbackListenerPXLBeam, rootPath);
                mCameraAPI = mCameraGlSurfaceViewNewAPI;
                log("USING NEW CAMERA API");
            }
        }
    }

    /**
     * Starts barcode recognition
     *
     * @return result of the native start, or 0 if the library is not initialized
     */
    public int startBarcodeRecognition(ConfigScanning configScanning) {

        // The method runs only from INITIALIZED. The native start result is returned even when the
        // camera did not start, for example because it was not paused.
        log("--------startBarcodeRecognition()--------");

        synchronized (mLockObj) {
            if (this.mLibState.isCurrentState(LibraryState.INITIALIZED)) {
                if (BARCODE) {
                    setLibState(LibraryState.BARCODE_SCANNING_STARTED);

                    startCamera();
                }

                return startBarcodeRecognitionNative(configScanning);
            }
        }

        return 0;
    }

    private native int startBarcodeRecognitionNative(ConfigScanning configScanning);

    /**
     * Stops barcode recognition.
     */
    public int stopBarcodeRecognition() {
        // The library stays in BARCODE_SCANNING_STARTED after the native stop, so this wrapper
        // still reports barcode recognition until the state is changed elsewhere.
        log("--------stopBarcodeRecognition()--------");
        synchronized (mLockObj) {
            if (mLibState.isCurrentState(LibraryState.BARCODE_SCANNING_STARTED)) {
                return stopBarcodeRecognitionNative();
            }
        }
        return 0;
    }

    private native int stopBarcodeRecognitionNative();

    /**
     * Query if barcode is recognizing.
     */
    public boolean isBarcodeRecognizing() {
        log("--------isBarcodeRecognizing()--------");
        synchronized (mLockObj) {
            if (mLibState.isCurrentState(LibraryState.BARCODE_SCANNING_STARTED)) {
                return isBarcodeRecognizingNative();
            }
        }
        return false;
    }

    private native boolean isBarcodeRecognizingNative();

    /**
     * Start ID recognition.
     */
    public int startIdRecognition(ConfigScanning config) {
        // The native start comes first. The state becomes ID_SCANNING_STARTED only if it returns 1,
        // and the back camera is started only if it is paused.
        log("--------startIdRecognition()--------");
        synchronized (mLockObj) {
            if (mLibState.isCurrentState(LibraryState.INITIALIZED)) {

                int startResult = startIdRecognitionNative(config);

                if (startResult == 1) {
                    setLibState(LibraryState.ID_SCANNING_STARTED);

                    if (getCamState() == CameraState.STOPPED) {
                        startCamera();
                    }
                }
                return startResult;
            }
        }
        return 0;
    }

    private native int startIdRecognitionNative(ConfigScanning configScanning);

    /**
     * Stops ID recognition.
     */
    public int stopIdRecognition() {
        // This is checked without mLockObj, and the state stays ID_SCANNING_STARTED after the
        // native stop.
        log("--------stopIdRecognition()--------");
        if (mLibState.isCurrentState(LibraryState.ID_SCANNING_STARTED)) {
            return stopIdRecognitionNative();
        }
        return 0;
    }

    private native int stopIdRecognitionNative();

    /**
     * Query if ID is recognizing.
     */
    public boolean isIdRecognizing() {
        log("--------isIdRecognizing()--------");
        if (mLibState.isCurrentState(LibraryState.ID_SCANNING_STARTED)) {
            return isIdRecognizingNative();
        }
        return false;
    }

    private native boolean isIdRecognizingNative();

    /**
     * Notifies the native library of the second scan during ID recognition.
     */
    public int notifySecondScan() {
        // The call is forwarded only during ID recognition (ID_SCANNING_STARTED); in any other
        // state it returns 0.
        log("--------notifySecondScan()--------");
        if (mLibState.isCurrentState(LibraryState.ID_SCANNING_STARTED)) {
            return notifySecondScanNative();
        }
        return 0;
    }

    private native int notifySecondScanNative();

    /**
     * Unlike ID recognition, the state is set to FACE_CAPTURING_STARTED before the native call
     * regardless of its result, and no camera is started here.
     */
    public int startFaceCapture(ConfigScanning config) {
        log("--------startFaceCapture()--------");
        synchronized (mLockObj) {
            if (mLibState.isCurrentState(LibraryState.INITIALIZED)) {

                setLibState(LibraryState.FACE_CAPTURING_STARTED);

                return startFaceCaptureNative(config);
            }
        }
        return 0;
    }

    private native int startFaceCaptureNative(ConfigScanning configScanning);

    public int stopFaceCapture() {
        log("--------stopFaceCapture()--------");
        if (mLibState.isCurrentState(LibraryState.FACE_CAPTURING_STARTED)) {
            return stopFaceCaptureNative();
        }
        return 0;
    }

    private native int stopFaceCaptureNative();

    /**
     * The method runs without mLockObj. On a native result of 1, the state becomes
     * DOCUMENT_SCANNING_STARTED, a paused camera is started, and the config is handed to
     * mPxlBeamJava.
     */
    public int startDocumentCapture(ConfigScanning config) {
        log("--------startDocumentCapture()--------");
        if (mLibState.isCurrentState(LibraryState.INITIALIZED)) {

            int startResult = startDocumentCapturingNative(config);

            if (startResult == 1) {
                setLibState(LibraryState.DOCUMENT_SCANNING_STARTED);

                if (getCamState() == CameraState.STOPPED) {
                    startCamera();
                }
                mPxlBeamJava.setDocConfig(config);
            }

            return startResult;
        }
        return 0;
    }

    private native int startDocumentCapturingNative(ConfigScanning configScanning);

    public int stopDocumentCapture() {
        log("--------stopDocumentCapture()--------");
        if (mLibState.isCurrentState(LibraryState.DOCUMENT_SCANNING_STARTED)) {
            return stopDocumentCapturingNative();
        }
        return 0;
    }

    private native int stopDocumentCapturingNative();

    /**
     * Starts PdfSigning.
     */
    public GestureOverlayView startPdfSigning(ConfigScanning config) {
        // The method requires INITIALIZED. When PDF is false, error 8 goes to the listener but the
        // helper is still called; outside INITIALIZED it returns null.
        log("--------startPdfSigning()--------");
        if (mLibState.isCurrentState(LibraryState.INITIALIZED)) {
            if (!PDF) {
                mCallbackListenerPXLBeam.errorNotification(8);
            }
            return mPxlBeamJava.startPdfSigning(config);
        }
        return null;
    }

    private native void startPdfSigningNative(ConfigScanning config);

    public void stopPdfSigning() {
    }

    private native void stopPdfSigningNative();

    public void startDecryptData(PackageData packageData, ConfigScanning config) {

    }

    private native void startDecryptDataNative(PackageData packageData, ConfigScanning config);

    private native void stopDecryptDataNative();

    public void packFilesToPdf(FilesDataList filesDataList, String filepath) {
    }

    private native void packFilesToPdfNative(FilesDataList filesDataList, String filepath);

    public void startEncryptData(PackageData packageData, int duration) {

    }

    private native void startEncryptDataNative(PackageData packageData, int duration);

    private native void stopEncryptDataNative();

    public void startFaceVerification(PackageData packageData, int duration) {

    }

    private native void startFaceVerificationNative(PackageData docFilePath, int duration);

    public void stopFaceVerification() {
    }

    private native void stopFaceVerificationNative();


    /**
     * The method returns -1 when the library is not INITIALIZED, and otherwise returns the native
     * result unchanged.
     */
    public int compareMrzViz(String mrzText, String vizText, int sensitivity) {

        log("--------compareMrzViz()--------");

        if (mLibState.isCurrentState(LibraryState.INITIALIZED)) {
            return compareMrzVizNative(mrzText, vizText, sensitivity);
        }
        return -1;
    }

    private native int compareMrzVizNative(String mrzText, String vizText, int sensitivity);

    /**
     * Accepts the drawn signature.
     */
    public int acceptSignature() {
        // The method returns 1 in INITIALIZED without checking any outcome from the helper, and 0
        // in any other state.
        log("--------acceptSignature()--------");
        if (mLibState.isCurrentState(LibraryState.INITIALIZED)) {
            mPxlBeamJava.acceptSingature();
            return 1;
        }
        return 0;
    }

    private native void acceptSignatureNative();


    /**
     * Clears the signature if the user draws something by accident on the signature display
     */
    public int clearSignature() {
        // Like acceptSignature, this reports 1 whenever the library is INITIALIZED.
        log("--------clearSignature()--------");
        if (mLibState.isCurrentState(LibraryState.INITIALIZED)) {
            mPxlBeamJava.clearSignature();
            return 1;
        }
        return 0;
    }

    private native void clearSignatureNative();

    /**
     * The focus point is forwarded in every library and camera state, with no check.
     */
    public void tapToFocus(float x, float y) {
        tapToFocusNative(x, y);
    }

    private native void tapToFocusNative(float x, float y);

    /**
     * The method returns null outside INITIALIZED, which includes every scan state.
     */
    public String getLibraryVersion() {
        log("--------getLibraryVersion()--------");
        if (mLibState.isCurrentState(LibraryState.INITIALIZED)) {
            return getLibraryVersionNative();
        }
        return null;
    }

    private native String getLibraryVersionNative();

    /**
     * Shows pdf to the user
     *
     * @param pdfPath
     */
    public View showPDF(String pdfPath) {
        // The method returns the helper's view in INITIALIZED and null otherwise.
        log("--------showPDF()--------");
        if (mLibState.isCurrentState(LibraryState.INITIALIZED)) {
            return mPxlBeamJava.showPDF(pdfPath);
        }
        return null;
    }

    private native void rotateImg();

    private native void revertRotation();

    private native void stopCameraNative();

    private native void startCameraNative();

    private native void initGLNative(int width, int height);

    /**
     * sets a path to the app directory, for caching stuff on the FS
     */
    private native void setAppDocFolderPath(String path);

    public void startSecurityFeatures(final ConfigScanning sec_config) {
    }

    public void stopSecurityFeatures() {
    }

    private native void setPxlBeamListenerCallingClassNative(String path);

    private native void setAppID(String appName);

    /**
     * The table string is split on spaces into alternating name and key entries, with names at
     * even indexes and keys at the following odd index. A name matches when it contains the
     * argument, and the first match wins. For a list "a.b K1 a.bT01 K2", the argument "T01"
     * returns K2. With no match, the method returns "". The trailing space adds no entry, because
     * split drops trailing empty strings.
     */
    private String getPDFLicence(String appPackage) {
        final String appPackage2ID = "ch.sunrise.idchecker PDF_LICENCE_KEY_PLACEHOLDER_1 ch.sunrise.idcheckerT01 PDF_LICENCE_KEY_PLACEHOLDER_2 ch.sunrise.idcheckerT02 PDF_LICENCE_KEY_PLACEHOLDER_3 ch.sunrise.idcheckerT03 PDF_LICENCE_KEY_PLACEHOLDER_4 ";
        final String[] appPackages = appPackage2ID.split(" ");

        for (int i = 0; i < appPackages.length; i += 2) {
            if (appPackages[i].contains(appPackage)) {
                return appPackages[i + 1];
            }
        }
        return "";
    }

    /**
     * This uses the same even/odd lookup as getPDFLicence, over its own table.
     */
    private String getQrLicence(String appPackage) {
        final String appPackage2ID = "ch.sunrise.idchecker QR_LICENCE_KEY_PLACEHOLDER_1 ch.sunrise.idcheckerT01 QR_LICENCE_KEY_PLACEHOLDER_2 ch.sunrise.idcheckerT02 QR_LICENCE_KEY_PLACEHOLDER_3 ch.sunrise.idcheckerT03 QR_LICENCE_KEY_PLACEHOLDER_4 ";
        final String[] appPackages = appPackage2ID.split(" ");

        for (int i = 0; i < appPackages.length; i += 2) {
            if (appPackages[i].contains(appPackage)) {
                return appPackages[i + 1];
            }
        }
        return "";
    }

    /**
     * Prepares the ID package from the scan data.
     *
     * @param packageData
     * @param withoutPdf
     */
    public int setFinalIdData(PackageData packageData, boolean withoutPdf) {
        // The method requires INITIALIZED. The state is SETTING_FINAL_ID_DATA while the helper
        // builds the package synchronously, then returns to INITIALIZED.
        log("--------setFinalIdData()--------");
        if (mLibState.isCurrentState(LibraryState.INITIALIZED)) {
            setLibState(LibraryState.SETTING_FINAL_ID_DATA);

            mPxlBeamJava.prepareIdPackage(packageData, withoutPdf);

            setLibState(LibraryState.INITIALIZED);
            return 1;
        }
        return 0;
    }

    private native void setFinalIdDataNative(PackageData packageData, int faceImage);

    /**
     * Prepares the document package from the scan data.
     *
     * @param packageData
     */
    public int setFinalDocumentData(PackageData packageData, boolean withoutPdf) {
        // This works like setFinalIdData, using SETTING_FINAL_DOC_DATA while the document package
        // is prepared.
        log("--------setFinalDocumentData()--------");
        if (mLibState.isCurrentState(LibraryState.INITIALIZED)) {
            setLibState(LibraryState.SETTING_FINAL_DOC_DATA);

            mPxlBeamJava.prepareDocumentPackage(packageData, withoutPdf);

            setLibState(LibraryState.INITIALIZED);

            return 1;
        }
        return 0;
    }

    private native void setFinalDocumentDataNative(PackageData packageData);

    /**
     * The activity must be an NFCReaderActivity, otherwise a ClassCastException is thrown. There
     * is no library state check.
     */
    public void startNfcBac(PackageData packageData) {
        ((NFCReaderActivity) mActivity).startScan(packageData, mCallbackListenerPXLBeam);
    }

    /**
     * This depends on the same NFCReaderActivity cast as startNfcBac.
     */
    public void stopNfcReading() {
        ((NFCReaderActivity) mActivity).cancelReading();
    }

    /**
     * Just some logs
     */
    private void log(String msg) {
        // All messages go through Logger2 with this wrapper as the source, and Logger2.logLevel is
        // set by initialize.
        Logger2.log(PXLBeamWrapperAbstract.this, msg);
    }

    /**
     * Used to initialize the barcode reader engine
     */
    private native void initBarcodeReader();

    /**
     * Used to initialize the face verifier engine
     */
    private native void initFaceVerifier();

    /**
     * Initializes the native image grabber.
     */
    private native void initImageGrabberNative(boolean oldApi, boolean ifNexus5x, String rootPath);

    /**
     * Both engines take their keys from lookups on userID. The PDF key is assigned to Global.mKey
     * before Global.Init runs.
     */
    private void initVariables(String userID) {
        if (PDF) {
            mPdfCreator = new PdfCreator(ROOT_FOLDER_PATH, mCallbackListenerPXLBeam);

            Global.mKey = getPDFLicence(userID);
            Global.Init(mActivity);
        }

        if (BARCODE) {
            // Any exception during barcode setup is printed and swallowed, so initialize continues
            // with mBarcodeReader possibly null.
            try {
                mBarcodeReader = new BarcodeReader(mActivity);
                mBarcodeReader.setMicroblinkKey(getQrLicence(userID));
                initBarcodeReader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
