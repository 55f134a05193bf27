/*
 * Runs the whole scanning flow in one activity. It loads a native capture library, shows a splash
 * screen while a GL surface is prepared in the background, and then swaps screens in a single
 * container by numeric id through startSelectedFragment. Results from the capture library
 * (barcode, ID, document, signed PDF, face video) come back through the listener methods here.
 * Each one writes the returned files under the data path, picks the next screen from the error
 * type and code, and uploads zipped artifacts together with the QR code held in strQrCode. Static
 * flags and counters shared with the fragments steer pause handling and the one- or two-signature
 * flow.
 */
package ch.sunrise.idchecker.ui;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.dacuda_model.ByteArraySerialisable;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.helper.SelectedFragment;
import ch.sunrise.idchecker.interfaces.SelectFragment;
import ch.sunrise.idchecker.model.FileUploadResponseElement;
import ch.sunrise.idchecker.model.Scan.AllowedMedia;
import ch.sunrise.idchecker.model.Scan.DocCaptureImages;
import ch.sunrise.idchecker.model.Scan.ScanElement;
import ch.sunrise.idchecker.model.Scan.ScanScenario;
import ch.sunrise.idchecker.model.Scan.ScancodeAttribute;
import ch.sunrise.idchecker.model.Scan.ScancodeStep;
import ch.sunrise.idchecker.model.Scan.SignDocument;
import ch.sunrise.idchecker.model.ScanResponseElement;
import ch.sunrise.idchecker.network.RequestHandler;
import ch.sunrise.idchecker.network.ResponseTaskListener;
import ch.sunrise.idchecker.request_container.FilePostRequestElement;
import ch.sunrise.idchecker.request_container.ScanRequestElement;
import ch.sunrise.idchecker.ui.fragments.DocScanErrorFragment;
import ch.sunrise.idchecker.ui.fragments.DocSigningFragment;
import ch.sunrise.idchecker.ui.fragments.DocumentPreviewFragment;
import ch.sunrise.idchecker.ui.fragments.DocumentScanningFragment;
import ch.sunrise.idchecker.ui.fragments.FullImageViewFragment;
import ch.sunrise.idchecker.ui.fragments.FullVideoFragment;
import ch.sunrise.idchecker.ui.fragments.HomeFragment;
import ch.sunrise.idchecker.ui.fragments.IDScanFragment;
import ch.sunrise.idchecker.ui.fragments.NameChangeFragment;
import ch.sunrise.idchecker.ui.fragments.ProcessCompletedFragment;
import ch.sunrise.idchecker.ui.fragments.ProcessingFragment;
import ch.sunrise.idchecker.ui.fragments.QRScanFragment;
import ch.sunrise.idchecker.ui.fragments.QrScanErrorFragment;
import ch.sunrise.idchecker.ui.fragments.ScanIdDetailFragment;
import ch.sunrise.idchecker.ui.fragments.ScanIdErrorFragment;
import ch.sunrise.idchecker.ui.fragments.SignContractErrorFragment;
import ch.sunrise.idchecker.ui.fragments.SignContractPreviewFragment;
import ch.sunrise.idchecker.ui.fragments.SplashFragment;
import ch.sunrise.idchecker.ui.fragments.SuccessFragment;
import ch.sunrise.idchecker.ui.fragments.TutorialViewFragment;
import ch.sunrise.idchecker.ui.fragments.UserDrivenFragment;
import ch.sunrise.idchecker.ui.fragments.VideoCaptureFragment;
import ch.sunrise.idchecker.ui.fragments.VideoErrorFragment;
import ch.sunrise.idchecker.ui.fragments.VideoPreviewFragment;
import ch.sunrise.idchecker.ui.fragments.YourContractFragment;
import ch.sunrise.idchecker.utils.AppCloseManager;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.EncodeDecodeBase64;
import ch.sunrise.idchecker.utils.ExceptionHandler;
import ch.sunrise.idchecker.utils.Futils;
import ch.sunrise.idchecker.utils.WrapperUtils;
import ch.sunrise.idchecker.utils.XmlCreator;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.adobe.mobile.Config;
import com.bugsnag.android.BeforeNotify;
import com.bugsnag.android.Bugsnag;
import com.elravex.PXLBeamOnBoard.CallbackListenerPXLBeam;
import com.elravex.PXLBeamOnBoard.Enums;
import com.elravex.PXLBeamOnBoard.FilesDataList;
import com.elravex.PXLBeamOnBoard.PackageData;
import com.elravex.PXLBeamOnBoard.Utils.FUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Implements the capture library's listener so every recognition result arrives here. It also
 * implements SelectFragment, so fragments can report the visible screen, register their scanner
 * instances and set the text of the cancel dialog.
 */
public class QrScanRootActivity extends BaseActivity implements CallbackListenerPXLBeam, SelectFragment, IdCheckerContants {

    private static final String TAG = "RootCallBackActivity : ";
    GLSurfaceView mSurfaceView;
    /**
     * Holds the QR code passed in through the "qr_from_mail" intent extra. When it is non-empty,
     * inItLib copies it into strQrCode and the loader opens the processing screen (25) instead of
     * the scanner.
     */
    private String qrFromMail = null;
    /**
     * Counts partial ID results (error type 1) that arrive while an agent sales id is set and the
     * code is not 222. The first two show the ID error screen and the third and later ones go on
     * to screen 29. It is reset only through setPartialCounter.
     */
    private int partialIdDataCounter = 0;
    /**
     * The QR code of the current session, taken from the mail extra or from a successful barcode
     * scan. Every later file upload sends it with the zip, so it must be set before ID or document
     * data is uploaded.
     */
    private String strQrCode;
    /**
     * Read in pdfReady: when this is true and the multi-signature flag is set, the signing counter
     * is forced to 2, so the next signed PDF is handled as the second signature.
     */
    public static boolean REPEAT;
    private UserDrivenFragment userDrivenFragment;
    private HomeFragment homeFragment;
    private QrScanErrorFragment qr_resultFragment;
    private SuccessFragment mSuccesFragment;
    private IDScanFragment mIDScanFragment;
    private ProcessingFragment mProcessingFragment;
    private ProcessCompletedFragment mProcessCompletedFragment;
    private SignContractPreviewFragment mafterSignContract;
    private SplashFragment mSplashFragment;
    private YourContractFragment mYourContractFragment;
    private ScanIdErrorFragment mScan_idTimeoutFragment;
    private ScanIdDetailFragment mScan_id_detail_fragment;
    private VideoCaptureFragment mVideoCaptureFragment;
    private VideoErrorFragment mVideoTimeout;
    private SignContractErrorFragment mSignContractErrorFragment;
    private VideoPreviewFragment mVideoPreviewFragment;
    private FullVideoFragment mfullVideoFragment;
    private FullImageViewFragment fullImageViewFragment;
    private DocumentScanningFragment mDocumentScanningFragment;
    private NameChangeFragment mNameChangeFragment;
    public FragmentManager mFragmentManager;
    private DocSigningFragment mDocSignContractFragment;
    private DocScanErrorFragment mDocScanErrorFragment;
    private QRScanFragment mQrScanFragment;
    private TutorialViewFragment mTutorialViewFragment;
    /**
     * Static copy of the screen id that fragments report through selectedFrag. The ID-success
     * paths skip navigation when it equals 2.
     */
    private static int mSelectedFrag = 0;
    private DocumentPreviewFragment mDocumentPreviewFragment;
    /**
     * Title for the cancel dialog, set by a fragment through setDialogTitle. handleCrossButton
     * does nothing unless both this and msgDesc are non-null.
     */
    private String messageTitle;
    /**
     * Points at SignContract.pdf under the data path and is assigned when the QR scan response
     * arrives. Its size in KB is logged there.
     */
    private File signContractPdf;
    private String msgDesc;
    /**
     * Static flag set outside this class. While it is true and camera permission is granted,
     * onPause pops the top fragment.
     */
    public static boolean IS_PAUSE_CALLED = false;

    public static boolean FOR_STEPS = false;

    /**
     * Counts signed PDFs in the current signing round. A value of 1 after the increment in
     * pdfReady means the first signature and anything higher means the second. The counter goes
     * back to 0 once the signed preview (23) is opened.
     */
    public static int mDocSigningCounter = 0;

    /**
     * Holds the transaction most recently built by addFragment. It is reassigned on every screen
     * change.
     */
    public FragmentTransaction fragTransaction;

    static {
        // The static initializer loads the native library when the class is first loaded, before
        // any instance exists, so the wrapper's native calls can resolve when onCreate starts it.
        System.loadLibrary("pxlbeam_onboard");
        Logger.info("Dacuda loaded Static block");
    }

    public static final Object GLOBAL_LOCK = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before inItLib runs, because the splash fragment is committed
        // into qr_fragment_container, which comes from this layout.
        super.onCreate(savedInstanceState);
        Logger.info(TAG,"Landed on root activity");
        Logger.info("Landed on root activity");
        Logger.info("myabi", Build.SUPPORTED_ABIS[0]);

        setContentView(R.layout.qr_scan_activity);

        // Before each crash report is sent, the hook rebuilds the exception's stack trace and
        // attaches the custom log file and the process logcat as extra tabs. Returning true lets
        // the report go out.
        Bugsnag.beforeNotify(new BeforeNotify() {
            @Override
            public boolean run(com.bugsnag.android.Error error) {
                alterStacktrace(error.getException());
                return true;
            }
        });

        Bugsnag.enableExceptionHandler();
        // Read before inItLib, which copies a non-empty value into strQrCode. The loader's
        // onPostExecute also reads it to choose the first screen.
        qrFromMail = getIntent().getStringExtra("qr_from_mail");
        // Clears the step subtitle and the document-scan subtitle left from an earlier session.
        // documentPackageReady falls back to the default title when the scan subtitle is null.
        CommanUtils.getInstance().setStepSubTitle(getApplicationContext(), "");
        CommanUtils.getInstance().setScanDocSubTitle(getApplicationContext(), null);
        inItLib();
    }

    /**
     * Reads the app's own log file line by line as UTF-8 and adds a newline after each line. On
     * any failure, such as a missing file, it logs the message and returns what was read so far,
     * which may be an empty string.
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        try {

            FileInputStream fIn = new FileInputStream(new File(Logger.LOG_FILE_NAME_WITHPATH));
            InputStreamReader isr = new InputStreamReader(fIn, "UTF-8");

            BufferedReader buff = new BufferedReader(isr);
            String line = null;
            while ((line = buff.readLine()) != null) {
                sb.append(line + "\n");
            }
            buff.close();
        } catch (Exception e) {
            Log.i("CRASH : Exception ", e.getMessage() + " found ");
        }
        return sb.toString();
    }

    /**
     * Dumps the current logcat buffer and keeps only the lines that contain this process id as
     * text, then clears the buffer so the next report does not repeat the same lines. An
     * IOException shows a toast with the exception text, and whatever was collected is still
     * returned.
     */
    public String extractLogToFile() {
        StringBuilder log = new StringBuilder();
        int myPid = android.os.Process.myPid();
        try {
            // String.format with no arguments returns the command unchanged. -d makes logcat print
            // the buffer and exit, so the read loop below ends.
            String full_command = String.format(
                    "logcat -d -v threadtime *:*");
            Process process = Runtime.getRuntime().exec(full_command);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            log = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                if (line != null && line.contains(String.valueOf(myPid))) {
                    log.append(line);
                    log.append("\n");
                }
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }

        // clear Logcat here
        try {

            // Clearing runs after the read, even if the read failed, so the logcat buffer is
            // emptied whenever a report is built.
            Runtime.getRuntime().exec("logcat -c");

        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }

        return log.toString();
    }

    /**
     * Copies every stack frame into a new element with the same class, method, file and line, then
     * installs the copies on the exception. It recurses into each cause, so for an exception with
     * one cause it runs twice, reading both logs and setting the same two tab keys each time.
     */
    private void alterStacktrace(Throwable e) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        List<StackTraceElement> stackTraceLines = new ArrayList<StackTraceElement>();
        StackTraceElement tempStackTrace;
        Bugsnag.addToTab("Custom Logs", " Custom Logs : ", getDescription());
        Bugsnag.addToTab("App Logs", "Complete Logs : ", extractLogToFile());
        for (int i = 0; i < stackTrace.length; i++) {
            tempStackTrace = stackTrace[i];
            stackTraceLines.add(new StackTraceElement(tempStackTrace.getClassName(), tempStackTrace.getMethodName(),
                    tempStackTrace.getFileName(), tempStackTrace.getLineNumber()));
        }
        e.setStackTrace(stackTraceLines.toArray(new StackTraceElement[stackTraceLines.size()]));
        if (e.getCause() != null) {
            alterStacktrace(e.getCause());
        }
    }

    /**
     * Works on whichever activity is passed in, not only this one, using the window token of its
     * focused view to close the soft keyboard.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Takes the support fragment manager, which startSelectedFragment later uses for tag lookups,
     * adopts the mail QR code, and starts the background loader that shows the splash screen. Any
     * exception is logged and swallowed, so if it happens before the loader starts, no screen is
     * added.
     */
    public void inItLib() {
        try {
            mFragmentManager = getSupportFragmentManager();
            if (qrFromMail != null && !qrFromMail.equalsIgnoreCase("")) {
                strQrCode = qrFromMail;
            }
            (new GlSurfaceViewLoader()).execute();
        } catch (Exception e) {
            Logger.error("init Dacuda lib error " + e.getMessage());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle collection is started here and paused in onPause, so every resume is matched
        // by a pause.
        Config.collectLifecycleData(this);
        Logger.info("Collecting life cycle data in QRScanRoot activity");
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Drop the top fragment when a pause was flagged and the camera permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && (IS_PAUSE_CALLED)) {
            // popBackStackImmediate removes the top entry synchronously, before the activity
            // finishes pausing. The flag is static and set elsewhere, so it stays in force until
            // that other code clears it.
            getSupportFragmentManager().popBackStackImmediate();
        }
        Config.pauseCollectingLifecycleData();
        Logger.info("Pausing life cycle data in activity");
    }

    @Override
    protected void onStop() {
        // The close manager is called before super.onStop while the activity is still in its
        // stopping state.
        AppCloseManager.getAppCloseManager(getApplicationContext()).manageAppClosure();
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        unRegisterForHockey();
        super.onDestroy();
    }

    /**
     * Only writes two log lines; it unregisters nothing.
     */
    private void unRegisterForHockey() {
        Logger.info(TAG, " Unregistered for Hockey");
        Logger.info(TAG+ " Unregistered for Hockey");
    }

    /**
     * Records the id in the SelectedFragment singleton first, so statusNotification sees the new
     * screen even if creating the fragment throws. Each known id creates a fragment and passes it
     * to addFragment with a fixed tag. Ids without a case (4, 6, 8, 13, 16, 18 or above 29) only
     * record the id. For example, startSelectedFragment(2, bundle) with error_key 101 shows
     * QrScanErrorFragment tagged QR_CODE_ERROR. Exceptions are logged, not rethrown.
     */
    public void startSelectedFragment(int entryPoint, Bundle args) {
        SelectedFragment.getInstance().setFragmentId(entryPoint);
        try {
            switch (entryPoint) {
                case 0:
                    mQrScanFragment = new QRScanFragment();
                    addFragment(mQrScanFragment, args, "QR_SCANNING");
                    break;

                case 1:
                    mIDScanFragment = new IDScanFragment();
                    addFragment(mIDScanFragment, args, "ID_SCANNING");
                    break;
                case 2:
                    qr_resultFragment = new QrScanErrorFragment();
                    addFragment(qr_resultFragment, args, "QR_CODE_ERROR");
                    break;
                case 3:
                    homeFragment = new HomeFragment();
                    addFragment(homeFragment, args, "QR_PREVIEW");
                    break;
                case 5:
                    mScan_id_detail_fragment = new ScanIdDetailFragment();
                    addFragment(mScan_id_detail_fragment, args, "ID_PREVIEW");
                    break;
                case 7:
                    mScan_idTimeoutFragment = new ScanIdErrorFragment();
                    addFragment(mScan_idTimeoutFragment, args, "ID_SCAN_ERROR");
                    break;
                case 9:
                    // Pops DOC_SCAN_ERROR and everything above it before the scanner is added, so
                    // retrying from the error screen leaves no error entry on the back stack. The
                    // pop is queued and runs before the replace that addFragment commits
                    // afterwards.
                    mDocScanErrorFragment = (DocScanErrorFragment) mFragmentManager.findFragmentByTag("DOC_SCAN_ERROR");
                    if (mDocScanErrorFragment != null) {
                        mFragmentManager.popBackStack("DOC_SCAN_ERROR",
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }

                    mDocumentScanningFragment = new DocumentScanningFragment();
                    addFragment(mDocumentScanningFragment, args, "DOCUMENT_SCANNING");
                    break;

                case 10:
                    // Pops any earlier preview, so each capture leaves one preview on the stack,
                    // holding the full updated image list passed in args.
                    mDocumentPreviewFragment = (DocumentPreviewFragment) mFragmentManager.findFragmentByTag("DOCUMENT_PREVIEW");
                    if (mDocumentPreviewFragment != null) {
                        mFragmentManager.popBackStack("DOCUMENT_PREVIEW",
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    mDocumentPreviewFragment = new DocumentPreviewFragment();
                    addFragment(mDocumentPreviewFragment, args, "DOCUMENT_PREVIEW");
                    break;

                case 11:
                    // Before the document error screen is shown, the scanning screen and the
                    // success tick are both popped by tag, so Back from the error does not return
                    // to either of them.
                    mDocumentScanningFragment = (DocumentScanningFragment) mFragmentManager.findFragmentByTag("DOCUMENT_SCANNING");
                    if (mDocumentScanningFragment != null) {
                        mFragmentManager.popBackStack("DOCUMENT_SCANNING",
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    mDocScanErrorFragment = new DocScanErrorFragment();
                    // Arguments are set here and again inside addFragment. A null bundle is
                    // skipped both times.
                    if (args != null) {
                        mDocScanErrorFragment.setArguments(args);
                    }
                    SuccessFragment successFragment = (SuccessFragment) mFragmentManager.findFragmentByTag("SUCCESS_TICK");

                    if (successFragment != null) {
                        mFragmentManager.popBackStack("SUCCESS_TICK",
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    addFragment(mDocScanErrorFragment, args, "DOC_SCAN_ERROR");
                    break;

                case 12:
                    // The success screen is one shared instance from getSuccessFragment.
                    // deactivateSuccessFragment is called on it before it is added again.
                    // mSuccesFragment is assigned here, and both upload responses write into it,
                    // so screen 12 must be started before any upload is sent.
                    SuccessFragment.getSuccessFragment().deactivateSuccessFragment();
                    mSuccesFragment = SuccessFragment.getSuccessFragment();
                    addFragment(mSuccesFragment, args, "SUCCESS_TICK");
                    break;

                case 14:
                    mDocSignContractFragment = new DocSigningFragment();
                    addFragment(mDocSignContractFragment, args, "SIGNING_CONTRACT");
                    break;

                case 15:
                    mYourContractFragment = new YourContractFragment();
                    addFragment(mYourContractFragment, args, "YOUR_CONTRACT");
                    break;

                case 17:
                    mSignContractErrorFragment = new SignContractErrorFragment();
                    addFragment(mSignContractErrorFragment, args, "SIGN_CONTRACT_ERROR");
                    break;


                case 19:
                    mVideoCaptureFragment = new VideoCaptureFragment();
                    addFragment(mVideoCaptureFragment, args, "CAPTURING_VIDEO");
                    break;

                case 20:
                    mVideoPreviewFragment = new VideoPreviewFragment();
                    addFragment(mVideoPreviewFragment, args, "VIDEO_PREVIEW");
                    break;
                case 21:
                    mVideoTimeout = new VideoErrorFragment();
                    addFragment(mVideoTimeout, args, "VIDEO_ERROR");
                    break;
                case 22:
                    mfullVideoFragment = new FullVideoFragment();
                    addFragment(mfullVideoFragment, args, "FUll_VIDEO");
                    break;

                case 23:
                    mafterSignContract = new SignContractPreviewFragment();
                    addFragment(mafterSignContract, args, "SIGN_CONTRACT_PREVIEW");
                    break;
                case 24:
                    mProcessCompletedFragment = new ProcessCompletedFragment();
                    addFragment(mProcessCompletedFragment, args, "PROCESS_DONE");
                    break;
                case 25:
                    mProcessingFragment = new ProcessingFragment();
                    addFragment(mProcessingFragment, args, "PROCESSING");
                    break;

                case 26:
                    mTutorialViewFragment = new TutorialViewFragment();
                    addFragment(mTutorialViewFragment, args, "TUTORIAL");
                    break;

                case 27:
                    mNameChangeFragment = new NameChangeFragment();
                    addFragment(mNameChangeFragment, args, "name_change_fragment");
                    break;

                case 28:
                    fullImageViewFragment = new FullImageViewFragment();
                    addFragment(fullImageViewFragment, args, "FULL_IMAGE");
                    break;
                case 29:
                    userDrivenFragment = new UserDrivenFragment();
                    // Uses the same tag, PROCESSING, as screen 25, so a tag lookup for PROCESSING
                    // can return either fragment.
                    addFragment(userDrivenFragment,args,"PROCESSING");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG + e.getMessage(), e);
        }

    }

    @Override
    public ActionBar getActionBar() {
        // Only delegates to the superclass.
        return super.getActionBar();
    }

    /**
     * Clears the abort flag, then sends every error to the QR error screen (2) with the code in
     * "error_key". Codes 100–102, 3, 4, 5 and 222 pass through unchanged. Any other code is logged
     * with its value and passed as -1. For example, code 7 reaches the inner default and the
     * screen gets error_key -1. The nested switch behaves the same as one flat switch.
     */
    private void handleBarcodeErrors(int errorCode) {
        Bundle bundle = new Bundle();
        CommanUtils.getInstance().abortingQrScan(false, getApplicationContext());
        switch (errorCode) {

            case 100:
                Logger.error("Bar Code SDK generic !");
                bundle.putInt("error_key", errorCode);
                startSelectedFragment(2, bundle);
                break;
            case 101:
                Logger.error("Bar Code SDK Time Out !");
                bundle.putInt("error_key", errorCode);
                startSelectedFragment(2, bundle);
                break;
            case 102:
                Logger.error("Bar Code SDK QR capture failed !");
                bundle.putInt("error_key", errorCode);
                startSelectedFragment(2, bundle);
                break;
            //for default cases
            default:
                switch (errorCode) {
                    case 3:
                        Logger.error("Third party lib failure!");
                        bundle.putInt("error_key", errorCode);
                        startSelectedFragment(2, bundle);
                        break;
                    case 4:
                        Logger.error("Thierd party lib expired!");
                        bundle.putInt("error_key", errorCode);
                        startSelectedFragment(2, bundle);
                        break;
                    case 5:
                        Logger.error("camera failure!");
                        bundle.putInt("error_key", errorCode);
                        startSelectedFragment(2, bundle);
                        break;
                    case 222:
                        Logger.error("incomplete data!");
                        bundle.putInt("error_key", errorCode);
                        startSelectedFragment(2, bundle);
                        break;
                    default:
                        Logger.error("Default Error from dacuda QR code handeling. " + errorCode);
                        bundle.putInt("error_key", -1);
                        startSelectedFragment(2, bundle);
                        break;
                }
        }
        Logger.info("barcode error code: " + errorCode);
    }

    @Override
    public void barcodeRecognitionCompleted(final PackageData src) {
        // Error type 0 is a successful read. Errors are shown only when the abort flag is not set,
        // so a scan the user cancelled does not open the error screen.
        if (src.getErrorType() == 0) {
            handleSuccess(src);
        } else {
            if (!(CommanUtils.getInstance().isQrScanAborted(getApplicationContext()))) {
                handleBarcodeErrors(src.getErrorCode());
            }
        }
    }

    @Override
    public void idRecognitionCompleted(PackageData dataSource) {
        // Routes an ID result by error type. Type 0 shows the success circle and opens the detail
        // screen (5) after 2.5 s. Type 1, a partial result, goes to screen 29 or the error screen,
        // depending on the agent id, the code and the retry counter. Type 2 shows the ID error
        // screen (7). Any other type only logs.
        Logger.info(TAG, "idRecognitionCompleted: " + dataSource.getErrorCode());
        Logger.info("IdScanning done.");
        Logger.info("IDScanning: ", "IdScanning done.");
        Logger.info("Id error code: " + dataSource.getErrorCode());
        int errorType = dataSource.getErrorType();
        Logger.info("Id Error Type : " + errorType);
        // The shared image container and result data are cleared before the new images are read,
        // so data from an earlier scan cannot reach the detail screen.
        CommanUtils.getInstance().getImageContainer().get().clear();
        CommanUtils.getInstance().getResultData().setData(null);
        ByteArraySerialisable primaryImages = CommanUtils.getInstance().getImageArray(dataSource);
        //errorType 0 = successful ID scan
        if (errorType == 0) {
            Bundle finalBundle = CommanUtils.getInstance().packIdDataToBundle(dataSource);
            CommanUtils.getInstance().setPrimaryIdPackageData(dataSource, getApplicationContext());
                try {
                    // Nothing is shown when the reported screen is 2 or when the images or the
                    // packed bundle are missing. In that case the flow simply stays where it is.
                    if ((mSelectedFrag != 2) && (primaryImages != null) && (finalBundle != null)) {
                        showSuccessInCircleView();
                        // The main thread opens the screen after 2500 ms, which gives the success
                        // circle time to show.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                              invokeScanIdDetailFragment(5, finalBundle);
                            }
                        }, 2500);
                    }
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("HAS_DATA", false);
                    bundle.putBoolean("SECONDARY", false);
                    invokeScanIdDetailFragment(7, bundle);
                }
        }
        else if (errorType == 1) {
            Bundle finalBundle = CommanUtils.getInstance().packIdDataToBundle(dataSource);
            dataSource.getFiles().getFileData(0);

            CommanUtils.getInstance().setPrimaryIdPackageData(dataSource, getApplicationContext());
            // With no agent sales id, a partial result is treated like a success: after the same
            // 2.5 s delay it opens screen 29, without the success circle.
            if(CommanUtils.getInstance().getAgentSalesId().equalsIgnoreCase("")) {
              try {
                  if ((mSelectedFrag != 2) && (primaryImages != null) && (finalBundle != null)) {
                      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              invokeScanIdDetailFragment(29, finalBundle);
                          }
                      }, 2500);
                  }
              } catch (Exception e) {
                  Bundle bundle = new Bundle();
                  bundle.putBoolean("HAS_DATA", false);
                  bundle.putBoolean("SECONDARY", false);
                  invokeScanIdDetailFragment(7, bundle);
              }
          }else{
                // With an agent id set, code 222 moves on to screen 29 after the delay, posted
                // from a runnable that runs on the UI thread.
                if (dataSource.getErrorCode() == 222) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalBundle != null) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        invokeScanIdDetailFragment(29,finalBundle);
                                    }
                                }, 2500);
                            }

                        }
                    });
                } else {
                    // Other codes are retried. The counter goes 0→1 and 1→2, and both of those
                    // show the ID error screen. At 3 and above the flow moves to screen 29. The
                    // counter is not reset here, so every later partial result also goes straight
                    // to 29 until setPartialCounter is called.
                    partialIdDataCounter++;
                    Log.d(TAG, "retry_save1 ");
                    if (partialIdDataCounter > 2) {
                        Log.d(TAG, "retry_save2 "+partialIdDataCounter);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "retry_save3 ");
                                if (finalBundle != null) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            invokeScanIdDetailFragment(29,finalBundle);
                                        }
                                    }, 2500);
                                }
                            }
                        });
                    }
                    else {
                        Log.d(TAG, "retry_save4 ");
                        startSelectedFragment(7,
                                CommanUtils.getInstance().errorPrimaryIdScanNotification(dataSource.getErrorCode()));
                    }
                }
            }

        } else if (errorType == 2) {
            startSelectedFragment(7,
                    CommanUtils.getInstance().errorPrimaryIdScanNotification(dataSource.getErrorCode()));
        }
        // Logged for every error type, including those with no branch above.
        Log.d(TAG, "retry_save5 ");
    }

    /**
     * Lets the fragments reset the partial-result retry count, normally to 0 before a new attempt.
     */
    public void setPartialCounter(int count)
    {
        partialIdDataCounter = count;
    }


    /**
     * Vibrates, clears the abort flag and stores the code read from the package's barcode text
     * field in the "barCode" preferences. commit writes synchronously, before the screens change.
     * A null or empty code, or one that is exactly one space, opens the QR error screen with 101.
     * Any other code opens the home screen and sends the scan request.
     */
    private void handleSuccess(final PackageData dataSrc) {

        CommanUtils.getInstance().vibrate(getApplicationContext());
        CommanUtils.getInstance().abortingQrScan(false, getApplicationContext());
        Bundle bundle = new Bundle();
        strQrCode = dataSrc.getData().getValue(Enums.EContentField_BarcodeText);
        SharedPreferences.Editor editor = getSharedPreferences("barCode", Context.MODE_PRIVATE).edit();
        editor.putString("bar_code", strQrCode);
        editor.commit();
        Logger.info("QR_Code scanning completed");
        Logger.info("QR_SCANNING:", strQrCode);
        if ((strQrCode == null) || strQrCode.equalsIgnoreCase(" ") || (strQrCode.length() == 0)) {
            bundle.putInt("error_key", 101);
            startSelectedFragment(2, bundle);
        } else {
            bundle.putString("QR_RESULT", strQrCode);
            CommanUtils.getInstance().setIsBarcodeCallback(true, getApplicationContext());
            // The home screen is started before the request, so homeFragment is assigned by the
            // time onRefreshUI calls setData on it.
            startSelectedFragment(3, bundle);
            Logger.info("QR_Code is " + strQrCode);
            Logger.info("QR_Code is ", strQrCode);
            Logger.info("QR_REQUEST:", " Starting QR_Code Request....");
            Logger.info("Starting QR_Code Request....");
            RequestHandler.getRequestHandlerInstance().SetRequest(QrScanRootActivity.this, new ScanRequestElement(strQrCode), new ResponseTaskListener<ScanResponseElement>() {
                @Override
                public void onError(String msg, String errorResponse) {

                    try {
                        if (errorResponse != null && !errorResponse.equalsIgnoreCase("TIMEOUT")) {
                            JSONObject json_response = new JSONObject(errorResponse);
                            JSONArray jsonArr = (JSONArray) json_response.get("errors");
                            if (jsonArr != null) {
                                JSONObject jsonData = (JSONObject) jsonArr.get(0);
                                if (jsonData != null) {
                                    int err_code = (Integer) jsonData.get("pipErrorCode");
                                    Logger.error("Error From Acme Server >>> " + err_code);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("error_key", err_code);
                                    startSelectedFragment(2, bundle);
                                }
                            }
                        } else if (errorResponse != null && errorResponse.equalsIgnoreCase("TIMEOUT")) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("error_key", 0); //FOR Crossing Time OUT Network Call
                            startSelectedFragment(2, bundle);
                        } else if (errorResponse == null) {
                            Logger.error("Error From Network and no message is returned.");
                            Bundle bundle = new Bundle();
                            bundle.putInt("error_key", -1);
                            startSelectedFragment(2, bundle);
                        }
                    } catch (JSONException jex) {
                        Logger.error("Error From Network >>> with Lengthy Message.");
                        Bundle bundle = new Bundle();
                        bundle.putInt("error_key", -1);
                        startSelectedFragment(2, bundle);
                    }
                }

                @Override
                public void onRefreshUI(final ScanResponseElement scanResponse) {

                    final ScanElement response = scanResponse.getResponse();
                    // java.io.File.length returns 0 for a file that does not exist. Integer
                    // division by 1000 truncates, so 2,345,678 bytes is logged as 2345 KB.
                    signContractPdf = new File(CommanUtils.getInstance().getDataPath() + "SignContract.pdf");
                    final List<ScancodeStep> scancodeStepList = (response != null && response.getScanScenario() != null) ? scanResponse.getResponse().getScanScenario().getScancodeSteps() : null;
                    Runnable workThread = new Runnable() {
                        @Override
                        public void run() {
                            Logger.info("Creating xml from json returned from server...");
                            XmlCreator.getInstance().createXML(QrScanRootActivity.this, response);
                        }
                    };
                    if (scancodeStepList != null) {
                        for (ScancodeStep scancodeStep : scancodeStepList) {
                            if (scancodeStep.getStepName().equalsIgnoreCase("SIGN_DOC")) {
                                CommanUtils.getInstance().writeFileForSignature(QrScanRootActivity.this, scancodeStep);

                                break;
                            }
                        }
                    }
                    if (response != null) {
                        List<ScancodeAttribute> list = response.getScancodeAttributes();
                        if (list != null) {
                            boolean multiSignatureScenario = false;
                            if (list != null) {
                                for (ScancodeAttribute scancodeAttr :
                                        list) {
                                    if (scancodeAttr != null) {
                                        // An attribute whose name contains
                                        // multipleSignatureDetails and whose value contains a
                                        // comma turns on multiple signatures. For example, "a,b"
                                        // switches it on and "a" does not. This handler only ever
                                        // sets the flag to true.
                                        if (scancodeAttr.getAttributeName().contains("multipleSignatureDetails")) {
                                            String values = scancodeAttr.getAttributeValue();

                                            if (values != null && values.contains(",")) {

                                                CommanUtils.getInstance().setMultiSignature(true, getApplicationContext());
                                                multiSignatureScenario = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // updateResponse saves the response and updates the home screen, and
                            // the lines below do both again. Either way, the saved copy includes
                            // the added SIGN_DOC step.
                            if (multiSignatureScenario) {
                                updateResponse(response);
                            }
                        }
                        CommanUtils.getInstance().saveQrResponseElement(response, getApplicationContext());
                        Log.d(TAG, "pdf file size" + signContractPdf.length() / 1000);
                        Logger.info("PDF size is ", signContractPdf.length() / 1000 + " KB");
                        homeFragment.setData(response);
                        Thread th = new Thread(workThread);
                        th.start();
                    }


                }
            }, "");

        }


    }

    /**
     * Appends a second SIGN_DOC step executed by the app. Its stepIndex is the list position of
     * the last SIGN_DOC plus 2, not that step's own stepIndex. For example, in [QR, SCAN_ID,
     * SIGN_DOC, VIDEO], SIGN_DOC sits at position 2, so the new step gets 4 and is added at the
     * end. With no SIGN_DOC the index stays 0. The scenario and step list must be non-null, and
     * the list is changed in place.
     */
    private void updateResponse(ScanElement response) {
        int index = 0;
        ScanScenario OTRscenario = response.getScanScenario();
        List<ScancodeStep> list = OTRscenario.getScancodeSteps();
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getStepName().equalsIgnoreCase("SIGN_DOC")) {
                index = i + 2;
            }

        }
        ScancodeStep newScanCode = new ScancodeStep();
        newScanCode.setStepName("SIGN_DOC");
        newScanCode.setStepIndex(index);
        newScanCode.setStepExecutor("APP");
        newScanCode.setSignDocument(new SignDocument());
        newScanCode.setAllowedMedia(new AllowedMedia());
        list.add(newScanCode);
        OTRscenario.setScancodeSteps(list);
        response.setScanScenario(OTRscenario);
        CommanUtils.getInstance().saveQrResponseElement(response, getApplicationContext());
        homeFragment.setData(response);
    }

    /**
     * Posts the static circle-text update to the UI thread, so it works whichever thread delivered
     * the ID result.
     */
    private void showSuccessInCircleView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IDScanFragment.setCircleText(getApplicationContext());
            }
        });
    }

    /**
     * Recreates an empty DataForUpload folder and writes every returned file into it, saving
     * faceImage.jpg as face.jpg and adding empty edited-name tags to result.xml when they are
     * missing. It then shows the success tick, zips every file in the folder and uploads the zip
     * with strQrCode. The local folder and the zip are deleted whether the upload succeeds or
     * fails.
     */
    @Override
    public void idPackageReady(PackageData packageData) {
        Logger.info(TAG + "inside idPackageReady");
        Log.d(TAG, "retry_save7 ");

        String dataPath = CommanUtils.getInstance().getDataPath() + "DataForUpload";
        if (!(new File(dataPath).exists())) {
            new File(dataPath).mkdirs();
        } else {
            File file = new File(dataPath);
            Futils.getInstance().deleteData(dataPath);
            file.mkdirs();
        }

        for (int count = 0; count < packageData.getFiles().getFilesCount(); count++) {
            // A separator is appended on every pass, so after three files the path ends in three
            // separators. The file system treats repeated separators as one, and the same path is
            // used later for listing and deleting.
            dataPath = dataPath + File.separator;
            byte[] bytes = packageData.getFiles().getFileData(count);
            String fileName = packageData.getFiles().getFileDescription(count);
            if (fileName.equalsIgnoreCase("faceImage.jpg")) {
                fileName = "face.jpg";
            }
            if (bytes != null && fileName != null) {
                Futils.getInstance().fileWriter(dataPath + fileName, bytes);

                if (fileName.equalsIgnoreCase("result.xml")) {
                    StringBuffer desc = new StringBuffer();
                    try {

                        FileInputStream fIn = new FileInputStream(new File(dataPath + fileName));
                        InputStreamReader isr = new InputStreamReader(fIn, "UTF-8");

                        BufferedReader buff = new BufferedReader(isr);
                        String line = null;
                        while ((line = buff.readLine()) != null) {
                            desc.append(line + "\n");

                        }

                        Log.d(TAG, "desc: " + desc.toString());
                        // When both tags are already present, the file is written again from the
                        // lines just read, so its line endings become \n and it ends with a
                        // newline.
                        if(desc.toString().contains("editedFirstName") && desc.toString().contains("editedLastName")){
                            //copy the recceived bytes
                            Futils.getInstance().fileWriter(dataPath + fileName, String.valueOf(desc).getBytes());
                        }else {
                            // add empty edited name tags before the generated MRZ
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            dbf.setIgnoringComments(true);
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            Document doc = db.parse(new File(dataPath + fileName));
                            // If there is no generatedMrz element, item(0) is null and the
                            // exception is caught below, so result.xml stays as first written.
                            String mrzTagName = "generatedMrz";
                            NodeList mrzNodeList = doc.getElementsByTagName(mrzTagName);


                            String firstNameTagName = "editedFirstName";
                            Element elementFirstName = doc.createElement(firstNameTagName);
                            Text textNodeFirstName = doc.createTextNode(" ");
                            String lastNameTagName = "editedLastName";
                            Element elementLastName = doc.createElement(lastNameTagName);
                            Text textNodeLastName = doc.createTextNode(" ");
                            elementFirstName.appendChild(textNodeFirstName);
                            elementLastName.appendChild(textNodeLastName);
                            // Both new elements are inserted before the same MRZ node, which gives
                            // the order editedFirstName, editedLastName, generatedMrz. Each holds
                            // a single space as text.
                            Node nd = mrzNodeList.item(0).getParentNode();
                            nd.insertBefore(elementFirstName, mrzNodeList.item(0));
                            Node nd1 = mrzNodeList.item(0).getParentNode();
                            nd1.insertBefore(elementLastName, mrzNodeList.item(0));
                            // The whole document is serialized again with indentation. Comments
                            // were dropped at parse time because setIgnoringComments is on.
                            Transformer transformer = TransformerFactory.newInstance().newTransformer();
                            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                            StreamResult result = new StreamResult(new StringWriter());
                            DOMSource source = new DOMSource(doc);
                            transformer.transform(source, result);
                            String xmlString = result.getWriter().toString();
                            Futils.getInstance().fileWriter(dataPath + fileName, String.valueOf(xmlString).getBytes());
                        }
                        buff.close();
                    } catch (Exception e) {
                        Log.i("CRASH : Exception ", e.getMessage() + " found ");
                    }
                }
            }
        }

        // Captured document images are cleared before the ID upload starts.
        DocCaptureImages.getInstance().removeDocImages();
        List<String> filesList = new ArrayList<>();
        filesList.clear();
        File file = new File(dataPath);
        if (file.exists() && file.isDirectory()) {
            Bundle bundle = new Bundle();

            bundle.putString("title", AndroidSDKHelper.getString(R.string.ID_SCAN_TITLE));
            // The success tick starts before the request, so mSuccesFragment exists when
            // onRefreshUI hands it the response.
            startSelectedFragment(12, bundle);
            for (File f : file.listFiles()) {
                if (f.getAbsolutePath().contains("faceImage.jpg")) {
                    String path = f.getAbsolutePath().replace("faceImage", "face");
                    Logger.info(TAG + "face file new name is :" + path);
                    f = new File(path);
                    Logger.info(TAG + "face file replaced : " + f.getAbsolutePath());
                }
                filesList.add(f.getAbsolutePath());
                Logger.info(TAG + "loaded file: " + f.getName());
            }
            Logger.info(TAG, "Loading Id data on server...");
            Logger.info("RootCallBackActivity : Loading Id data on server...");
            // The ID zip name arguments are fixed here. Cleanup later deletes the zip through
            // CommanUtils.getZipPath; the returned upload JSON holds no path.
            String uploadJson = new EncodeDecodeBase64().createZip(filesList.toArray(new String[filesList.size()]), "SCAN_ID", "idScan");

            // dataPath is reassigned in the loop, so it is not effectively final. This copy is
            // what the anonymous listener can capture.
            String finalIdPcgDataPath = dataPath;
            RequestHandler.getRequestHandlerInstance().SetRequest(QrScanRootActivity.this, new FilePostRequestElement(uploadJson, strQrCode), new ResponseTaskListener<FileUploadResponseElement>() {
                @Override
                public void onError(String msg, String errorResponse) {
                    Logger.error(TAG + "Could not load id data on server due to " + msg + "\n" + errorResponse);
                    Logger.info(TAG, "Could not load id data on server due to " + msg);
                    // The upload-error subtitle is stored before the ID error screen (7) is
                    // chosen. The error_key is derived from the response in the same way as for
                    // the QR request.
                    CommanUtils.getInstance().setStepSubTitle(getApplicationContext(), "scanid_upload_error");
                    try {
                        if (errorResponse != null && !errorResponse.equalsIgnoreCase("TIMEOUT")) {
                            JSONObject json_response = new JSONObject(errorResponse);
                            JSONArray jsonArr = (JSONArray) json_response.get("errors");
                            if (jsonArr != null) {
                                JSONObject jsonData = (JSONObject) jsonArr.get(0);
                                if (jsonData != null) {
                                    int err_code = (Integer) jsonData.get("pipErrorCode");
                                    Logger.error(TAG + "Error From Acme Server during scanID artifact Upload Json>>> " + err_code);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("error_key", err_code);
                                    startSelectedFragment(7, bundle);
                                }
                            }
                        } else if (errorResponse != null && errorResponse.equalsIgnoreCase("TIMEOUT")) {
                            // Crossing Time Out.
                            Bundle bundle = new Bundle();
                            bundle.putInt("error_key", 0);
                            startSelectedFragment(7, bundle);
                        } else if (errorResponse == null) {
                            Logger.error(TAG + "Error From Network response during scanID artifact " + errorResponse);
                            Bundle bundle = new Bundle();
                            bundle.putInt("error_key", -1);
                            startSelectedFragment(7, bundle);
                        }
                    } catch (JSONException jex) {
                        Logger.error(TAG + "Error From Network response during scanID artifact with Lengthy Message.");
                        Bundle bundle = new Bundle();
                        bundle.putInt("error_key", -1);
                        startSelectedFragment(7, bundle);
                        Logger.error(TAG + "  " + jex.getMessage());
                    }

                    // Both the error path and the success path delete the upload folder and the
                    // zip, so a retry starts from fresh files.
                    Futils.getInstance().deleteData(finalIdPcgDataPath);
                    Futils.getInstance().deleteData(CommanUtils.getInstance().getZipPath());
                    Logger.info(TAG, "Id data deleted from storage when error encountered is " + msg);
                    Logger.info(TAG + "Id data deleted from storage when error encountered is " + msg);
                }

                @Override
                public void onRefreshUI(FileUploadResponseElement uploadResponse) {

                    Logger.info(TAG, "Id data loaded on server successfully.");
                    Logger.info(TAG + "Id data loaded on server successfully.");
                    // The upload result goes into the shared success fragment, which screen 12
                    // showed before the request was sent.
                    mSuccesFragment.setData(uploadResponse.getResponse());
                    Futils.getInstance().deleteData(finalIdPcgDataPath);
                    Futils.getInstance().deleteData(CommanUtils.getInstance().getZipPath());
                    Logger.info(TAG, "Id data deleted from storage on successful upload");
                    Logger.info(TAG + "Id data deleted from storage on successful upload");

                }
            }, "SCAN_ID");
        }
    }

    /**
     * Runs on the UI thread. On error type 0 it counts the signature, writes every file into
     * pdfReady_data, keeps the bytes of the file with type 11 and the name of the last file whose
     * description contains .pdf, and then routes to the first or second signature. Type 2 opens
     * the signing error screen (17) and sends an analytics event. Other types are ignored.
     */
    @Override
    public void pdfReady(PackageData packageData) {

        Log.d(TAG, "pdfReady: " + packageData.getData());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String fileNamePdf = null;
                int errorType = packageData.getErrorType();
                if (errorType == 0) {

                    mDocSigningCounter++;
                    // This folder is not cleared, so files from the first signature are still
                    // there when the second one arrives.
                    String dataPath = CommanUtils.getInstance().getDataPath() + "pdfReady" + "_data";
                    if (!(new File(dataPath).exists())) {
                        new File(dataPath).mkdirs();
                    }

                    byte[] pdfBytes = null;
                    String fileName = null;
                    if (packageData != null && packageData.getFiles() != null) {

                        for (int count = 0; count < packageData.getFiles().getFilesCount(); count++) {
                            dataPath = dataPath + File.separator;
                            byte[] fileBytes = packageData.getFiles().getFileData(count);
                            if (packageData.getFiles().getFileType(count) == 11) {

                                pdfBytes = fileBytes;
                            }
                            if (packageData.getFiles().getFileDescription(count).contains(".pdf")) {
                                fileNamePdf = packageData.getFiles().getFileDescription(count);
                            }
                            fileName = packageData.getFiles().getFileDescription(count);
                            CommanUtils.getInstance().fileWriter(dataPath + fileName, fileBytes);

                        }
                    }

                    // When REPEAT is true in a multi-signature flow, the counter is forced to 2
                    // and this PDF takes the second-signature branch, whatever the count was.
                    if(REPEAT && CommanUtils.getInstance().getMultiSignature(getApplicationContext())){
                        mDocSigningCounter = 2;
                    }
                    // In a multi-signature flow the first call takes the counter from 0 to 1. It
                    // marks the first signature done, keeps the PDF bytes and returns to home (3)
                    // with IS_FIRST_SIGNATURE false, leaving the counter at 1 so the next PDF
                    // gives 2. In a single flow it opens the preview (23) and resets to 0. Nothing
                    // is routed if no file was written.
                    if (mDocSigningCounter == 1) { // for first signing
                        Logger.info(TAG, "Added Signature for Cust 1 ");
                        Logger.info(TAG + "Added Signature for Cust 1 ");

                        Bundle args = new Bundle();
                        args.putString("signed_pdf_file_location", dataPath + fileNamePdf);
                        if (fileName != null) {
                            if (CommanUtils.getInstance().getMultiSignature(getApplicationContext())) {
                                CommanUtils.getInstance().setFirstSignatureCompleted(true, getApplicationContext());
                                CommanUtils.getInstance().setPdfBytes(getApplicationContext(), pdfBytes);
                                args.putBoolean("IS_FIRST_SIGNATURE",false);
                                startSelectedFragment(3, args);

                            } else {
                                startSelectedFragment(23, args);
                                mDocSigningCounter = 0;
                            }
                        }

                    } else { // for second signing
                        Logger.info(TAG + "Added Signature for Cust 2 ");
                        Logger.info(TAG, "Added Signature for Cust 2 ");

                        // The second signature is marked complete, the signed preview opens with
                        // the PDF path and the counter resets for the next round.
                        CommanUtils.getInstance().setSecondSignatureCompleted(true, getApplicationContext());
                        Bundle args = new Bundle();
                        args.putString("signed_pdf_file_location", dataPath + fileNamePdf);
                        startSelectedFragment(23, args);
                        mDocSigningCounter = 0;
                    }
                } else if (errorType == 2) {
                    startSelectedFragment(17,
                            CommanUtils.getInstance().errorDocSigningNotification(packageData.getErrorCode()));
                    // The event carries device info, site id, order id and the size in KB of
                    // SignContract.pdf.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("technical_error", "PDF Error - " + packageData.getErrorCode());
                    map.put("error_additional_information",
                            ExceptionHandler.getDeviceInfoForAnalytics()
                                    + "Site Id: " + CommanUtils.getInstance().getSiteId()
                                    + "| " + "Order Id: " + CommanUtils.getInstance().getOrderId()
                                    + "| PDF Size: " + new File(CommanUtils.getInstance().getDataPath() + "SignContract.pdf").length() / 1000 + " KB");
                    CommanUtils.getInstance().trackAction("error", map);
                }
            }
        });

    }

    /**
     * Stops the camera and makes sure videoCaptured_data exists, then writes the returned files.
     * video.mp4 is sized in KB using 1024 bytes per KB. For example, 80,000 bytes gives 78 KB,
     * below the 100 KB threshold, so the video error screen opens with code 520. Larger videos are
     * handed to the capture fragment. Error type 2 opens the video error screen with the library's
     * code.
     */
    @Override
    public void faceCaptureCompleted(PackageData packageData) {
        Logger.info(TAG + "Inside face capture call back !");
        Logger.info(TAG, "Inside face capture call back !");
        final String dataPath = CommanUtils.getInstance().getDataPath() + "videoCaptured_data";
        final File videoFile;
        Log.d(TAG, "faceCaptureCompleted: " + dataPath);

        CommanUtils.getInstance().getWrapper().stopCamera();

        if (!(new File(dataPath).exists())) {
            new File(dataPath).mkdirs();
        }
        int errorType = packageData.getErrorType();
        if (errorType == 0) {

            FilesDataList filesList = packageData.getFiles();
            if (filesList != null) {
                for (int count = 0; count < filesList.getFilesCount(); count++) {
                    String fileName = filesList.getFileDescription(count);
                    Logger.info(TAG + fileName + " COPIED");
                    if (fileName.contains("face")) {
                        FUtils.fileWriter(dataPath + fileName, filesList.getFileData(count));
                    }
                    Futils.getInstance().fileWriter(dataPath + File.separator + fileName, filesList.getFileData(count));
                }
            }

            Log.d(TAG, "faceCaptureCompleted: " + dataPath + File.separator + "null");


            videoFile = new File(dataPath + File.separator + "video.mp4");

            long size = videoFile.length(); // Get length of file in bytes
            long fileSizeInKB = size / 1024;
            // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
            Log.d(TAG, "faceCaptureCompletedsize: 1-- " + fileSizeInKB + " --- ");
            HashMap<String, String> map = new HashMap<>();
            map.put("error_additional_information",
                    ExceptionHandler.getDeviceInfoForAnalytics()
                            + "Site Id: " + CommanUtils.getInstance().getSiteId()
                            + "| " + "Order Id: " + CommanUtils.getInstance().getOrderId());
            // This analytics event is sent for every type 0 result, before the size check.
            CommanUtils.getInstance().trackAction("capturevideo_invalid_video_error", map);

            // Requires mVideoCaptureFragment, which screen 19 assigns. If that fragment is no
            // longer attached, getActivity is null and neither the preview nor the error is shown.
            if (mVideoCaptureFragment.getActivity() != null) {
                mVideoCaptureFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fileSizeInKB > 100)
                            mVideoCaptureFragment.setData(dataPath + File.separator + "video.mp4");
                        else
                            startSelectedFragment(21,
                                    CommanUtils.getInstance().errorFaceRecognitionNotification(520));
                    }
                });
            }
        } else if (errorType == 2) {
            startSelectedFragment(21,
                    CommanUtils.getInstance().errorFaceRecognitionNotification(packageData.getErrorCode()));
        }

    }

    @Override
    public void faceVerificationInitialized(boolean initializedSuccessfully) {
    }

    @Override
    public void faceVerificationCompleted(PackageData packageData) {
        // Status 602 shows the success toast and logs the data count. Any other status shows the
        // failure toast. Both toasts are posted to the UI thread.
        if (packageData.getStatus() == 602) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Face verification successful", Toast.LENGTH_LONG).show();
                }
            });

            Log.d("ROOTACTIVITY verified", Integer.toString(packageData.getData().getCount()));

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Face verification failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void encryptDataCompleted(PackageData packageData) {
        int errorCode = packageData.getErrorCode();
        // Only error code 0 counts as success. The toasts are posted to the UI thread because the
        // callback thread may not be the UI thread.
        if (errorCode == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Data encryption successful", Toast.LENGTH_SHORT).show();
                }
            });
            packageData.getFiles();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Data encryption failed", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void decryptDataCompleted(PackageData packageData) {
        final PackageData decrypted_data = packageData;
        String dataPath = "data_path" + File.separator + "Decrypted_Data";
        // The camera is stopped and the output folder is recreated empty before the decrypted
        // files are written.
        CommanUtils.getInstance().getWrapper().stopCamera();
        if (!(new File(dataPath).exists())) {
            new File(dataPath).mkdirs();
        } else {
            File file = new File(dataPath);
            Futils.getInstance().deleteData(dataPath);
            file.mkdirs();
        }

        FilesDataList filesList = packageData.getFiles();
        for (int count = 0; count < filesList.getFilesCount(); count++) {
            String fileName = filesList.getFileDescription(count);
            Log.d(TAG, fileName + " COPIED");
            Futils.getInstance().fileWriter(dataPath + File.separator + fileName, filesList.getFileData(count));
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // notifyOfError is called with every code, including 0. The toast is shown only
                // for 0.
                CommanUtils.getInstance().notifyOfError(decrypted_data.getErrorCode());
                if (decrypted_data.getErrorCode() == 0) {
                    Toast.makeText(getApplicationContext(), "Decryption completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Error type 0 keeps the package, then on the UI thread decodes the first file into a bitmap,
     * appends the bitmap and its bytes to the shared capture lists, and opens the preview (10)
     * with the full list under captured_images. Screen 10 pops any older preview first, so the
     * newest list is the only one left. Type 2 opens the document error screen (11).
     */
    @Override
    public void documentCaptured(final PackageData packageData) {
        final int errorType = packageData.getErrorType();
        Logger.info("error type: " + errorType);
        Logger.info("error code: "+packageData.getErrorCode());


        if (errorType == 0) {
            DocCaptureImages.getInstance().setPackageData(packageData);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    byte[] docc_bytes = packageData.getFiles().getFileData(0);
                    Bitmap dbitmap = BitmapFactory.decodeByteArray(docc_bytes, 0, docc_bytes.length);
                    DocCaptureImages.getInstance().addDocImages(dbitmap);
                    DocCaptureImages.getInstance().addDocImgBytes(docc_bytes);
                    Bundle bd = new Bundle();
                    bd.putParcelableArrayList("captured_images",
                            DocCaptureImages.getInstance().getDocImages());
                    CommanUtils.getInstance().vibrate(getApplicationContext());
                    startSelectedFragment(10, bd);
                }
            });
        } else if (errorType == 2) {
            startSelectedFragment(11,
                    CommanUtils.getInstance().errorDocScanNotification(packageData.getErrorCode()));
        }
    }

    /**
     * Shows the success tick with the stored scan subtitle, or the default document title when
     * none is set. It writes every file into documentPackageReady, zips only the names containing
     * .xml or .pdf and uploads the zip with strQrCode. Error keys are derived as for the QR
     * request and shown on screen 11. The folder and zip are deleted on both paths, and a
     * successful upload also clears the captured images. Any exception in the body is logged and
     * swallowed.
     */
    @Override
    public void documentPackageReady(PackageData packageData) {
        try {
            Logger.info(TAG + "inside documentPackageReady");
            String title;
            if (packageData != null) {
                Bundle bundle = new Bundle();
                title = CommanUtils.getInstance().getScanDocSubTitle(getApplicationContext());
                if (title != null) {
                    bundle.putString("title", title);
                } else {
                    bundle.putString("title", AndroidSDKHelper.getString(R.string.DOC_SCAN_TITLE));
                }
                startSelectedFragment(12, bundle);
                String dataPath = CommanUtils.getInstance().getDataPath() + "documentPackageReady";
                // The folder is created when missing but not emptied, so it is the upload
                // callbacks' deletes that keep old files out of the next zip.
                if (!(new File(dataPath).exists())) {
                    new File(dataPath).mkdirs();
                }
                dataPath = dataPath + File.separator;

                for (int count = 0; count < packageData.getFiles().getFilesCount(); count++) {
                    byte[] fileBytes = packageData.getFiles().getFileData(count);
                    String fileName = packageData.getFiles().getFileDescription(count);
                    CommanUtils.getInstance().fileWriter(dataPath + fileName, fileBytes);

                }
                File file = new File(dataPath);
                List<String> filesList = new ArrayList<>();
                filesList.clear();
                if (file.exists() && file.isDirectory()) {
                    for (File f : file.listFiles()) {
                        if (f.getName().contains(".xml") || f.getName().contains(".pdf")) {
                            filesList.add(f.getAbsolutePath());
                        }
                    }
                    Logger.info(TAG, "Loading Document data on server...");
                    Logger.info("RootCallBackActivity : Loading Document data on server...");
                    String uploadJson = new EncodeDecodeBase64().createZip(filesList.toArray(new String[filesList.size()]), "SCAN_DOC", "docScan");
                    String finalDataPath = dataPath;
                    RequestHandler.getRequestHandlerInstance().SetRequest(QrScanRootActivity.this, new FilePostRequestElement(uploadJson, strQrCode), new ResponseTaskListener<FileUploadResponseElement>() {
                        @Override
                        public void onError(String msg, String errorResponse) {
                            CommanUtils.getInstance().setStepSubTitle(getApplicationContext(), "scandocument_upload_error");
                            Logger.error(TAG + "Could not load document data on server due to " + msg + "\n" + errorResponse);
                            Logger.info(TAG, "Could not load document data on server due to " + msg);

                            try {
                                if (errorResponse != null && !errorResponse.equalsIgnoreCase("TIMEOUT")) {
                                    JSONObject json_response = new JSONObject(errorResponse);
                                    JSONArray jsonArr = (JSONArray) json_response.get("errors");
                                    if (jsonArr != null) {
                                        JSONObject jsonData = (JSONObject) jsonArr.get(0);
                                        if (jsonData != null) {
                                            int err_code = (Integer) jsonData.get("pipErrorCode");
                                            Logger.error("Error From Acme Server during scanDoc artifact Upload Json>>> " + err_code);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("error_key", err_code);
                                            startSelectedFragment(11, bundle);
                                        }
                                    }
                                } else if (errorResponse != null && errorResponse.equalsIgnoreCase("TIMEOUT")) {
                                    // Crossing Time Out.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("error_key", 0);
                                    startSelectedFragment(11, bundle);
                                } else if (errorResponse == null) {
                                    Logger.error("Error From Network >>> got message " + errorResponse);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("error_key", -1);
                                    startSelectedFragment(11, bundle);
                                }

                            } catch (JSONException jex) {
                                Logger.error("Error From Network >>> " + errorResponse);
                                Bundle bundle = new Bundle();
                                bundle.putInt("error_key", -1);
                                startSelectedFragment(11, bundle);
                            }
                            Logger.info("zip path get=" + CommanUtils.getInstance().getZipPath());
                            Futils.getInstance().deleteData(finalDataPath);
                            Futils.getInstance().deleteData(CommanUtils.getInstance().getZipPath());
                            Logger.info(TAG, "Document data deleted from storage when error encountered is " + msg);
                            Logger.info(TAG + "Document data deleted from storage when error encountered is " + msg);
                        }

                        @Override
                        public void onRefreshUI(final FileUploadResponseElement uploadResponse) {
                            mSuccesFragment.setData(uploadResponse.getResponse());
                            DocCaptureImages.getInstance().removeDocImages();
                            Futils.getInstance().deleteData(finalDataPath);
                            Logger.info("zip path get=" + CommanUtils.getInstance().getZipPath());
                            Futils.getInstance().deleteData(CommanUtils.getInstance().getZipPath());
                            Logger.info(TAG, "Document data deleted from storage on successful upload");
                            Logger.info(TAG + "Document data deleted from storage on successful upload");

                        }
                    }, "SCAN_DOC");
                }
            }
        } catch (Exception ex) {
            Logger.error("On Error of documentPackageReady, Error Message is  >>>" + ex.getMessage());
        }
    }


    @Override
    public void NFCRecognitionCompleted(PackageData packageData) {

    }

    @Override
    public void errorNotification(int error) {
    }

    /**
     * Posts to the UI thread. Status 404 enables the accept button on the signing fragment. Every
     * status is passed to the ID scan fragment, but only while the recorded screen id is 1 and
     * that fragment is set. The catch covers posting the runnable, not the code inside it, which
     * runs later.
     */
    @Override
    public void statusNotification(final int status) {
        try {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status == 404) {
                        mDocSignContractFragment.enableAcceptButton();
                    }
                    if (SelectedFragment.getInstance().getFragmentId() != -1) {
                        if (SelectedFragment.getInstance().getFragmentId() == 1) {
                            if (mIDScanFragment != null) {
                                Logger.info("Inside Qrscan root activity : statusNotification");
                                mIDScanFragment.statusNotification(status);
                            }
                        }
                    }
                }
            });

        } catch (NullPointerException e) {
            Logger.error(TAG + e.getMessage(), e);
        }

    }

    @Override
    public void partialRecognition(String errorMessage) {
    }

    @Override
    public void dataForUploadReady(PackageData packageData) {

        // Only logs the package; no files are written and no screen changes.
        Logger.info("inside dataForuploadReady" + packageData);
    }

    /**
     * Despite its name, it forwards any screen id to startSelectedFragment, for example 5, 7 or
     * 29.
     */
    private void invokeScanIdDetailFragment(int fragmentId, Bundle bundle) {
        startSelectedFragment(fragmentId, bundle);
    }

    @Override
    public void selectedFrag(int mSelectedFrag) {
        // Stored in a static field, so every instance of the activity sees the last reported
        // screen.
        QrScanRootActivity.mSelectedFrag = mSelectedFrag;
    }

    /**
     * Shows the cancel dialog only when a fragment has set both the title and the message. It then
     * stops the document scanner when one is registered, or else the ID scanner, so the document
     * scanner takes precedence.
     */
    @Override
    protected void handleCrossButton(String fragment_name_tag) {
        if ((messageTitle!=null) && (msgDesc!=null)) {
            Dialogs.getInstanceDialog().showSimpleDialog(this,
                    messageTitle,
                    msgDesc,
                    mFragmentManager,
                    mDocumentScanningFragment,
                    mIDScanFragment,
                    fragment_name_tag);


            if (mDocumentScanningFragment != null) {
                mDocumentScanningFragment.stopDocCapturing();
            } else if (mIDScanFragment != null) {
                mIDScanFragment.stopIDScanning();
            }
        }

    }


    @Override
    public void setDialogTitle(String title) {
        this.messageTitle = title;
    }

    @Override
    public void setDialogMessage(String msg) {
        this.msgDesc = msg;
    }


    @Override
    public void setDocScanFrag(DocumentScanningFragment dsf) {
        // Fragments register themselves here, so the cancel dialog and status forwarding reach the
        // instance that is actually live.
        mDocumentScanningFragment = dsf;
    }

    @Override
    public void setIDScanFrag(IDScanFragment idsf) {
        mIDScanFragment = idsf;
    }

    /**
     * When the QR scanner is visible, System.exit(0) ends the process at once and nothing below
     * runs. Otherwise one back-stack entry is popped, or the default handling finishes the
     * activity when the stack is empty.
     */
    @Override
    public void onBackPressed() {

        QRScanFragment f = (QRScanFragment) getSupportFragmentManager().findFragmentByTag("QR_SCANNING");
        if (f != null && f.isVisible()) {

            System.exit(0);
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

        } else {

            super.onBackPressed();
        }
    }


    /**
     * onPreExecute runs on the UI thread and shows the splash screen with VISIBLE true, replacing
     * the container without a back-stack entry. doInBackground reuses the cached surface or
     * initializes the wrapper library. onPostExecute, back on the UI thread, picks the first
     * screen: processing (25) for a QR code from mail, the tutorial (26) on first install,
     * otherwise the QR scanner (0). A null surface leaves the splash screen in place.
     */
    class GlSurfaceViewLoader extends AsyncTask<Void, Void, GLSurfaceView> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            SplashFragment splashFragment = new SplashFragment();
            Bundle args = new Bundle();
            args.putBoolean("VISIBLE",true);
            splashFragment.setArguments(args);
            FragmentManager fragmaneger = getSupportFragmentManager();
            FragmentTransaction ft = fragmaneger.beginTransaction();
            ft.replace(R.id.qr_fragment_container, splashFragment);
            ft.commit();

        }

        @Override
        protected GLSurfaceView doInBackground(Void... params) {
            if (CommanUtils.getInstance().getSurface() == null) {
                mSurfaceView = WrapperUtils.getInstance().initializeWrapperLib(QrScanRootActivity.this);
            } else {
                mSurfaceView = CommanUtils.getInstance().getSurface();
            }
            return mSurfaceView;
        }

        @Override
        protected void onPostExecute(GLSurfaceView result) {
            super.onPostExecute(result);
            if (result != null) {
                if (qrFromMail != null && !qrFromMail.equalsIgnoreCase("")) {
                    CommanUtils.getInstance().setIsFromEmail(true, getApplicationContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("qr_from_mail", qrFromMail);
                    startSelectedFragment(25, bundle);
                } else {
                    if (CommanUtils.getInstance().getisAppFirstInstalled(getApplicationContext())) {
                        startSelectedFragment(26, null);
                    } else {
                        CommanUtils.getInstance().setIsFromEmail(false, getApplicationContext());
                        startSelectedFragment(0, null);
                    }
                }
            }
        }
    }


    /**
     * Arguments are attached only when non-null. Tags containing "intro" or "TUTORIAL" slide
     * vertically and all others slide from the right, so TUTORIAL enters from the bottom and
     * ID_SCANNING from the right. The tag names both the fragment and its back-stack entry, if it
     * has one, which lets findFragmentByTag and the inclusive pops in startSelectedFragment find
     * it. commit schedules the transaction instead of running it at once.
     */
    private void addFragment(Fragment fragment, Bundle args, String fragmentName) {
        if (args != null) {
            fragment.setArguments(args);
        }


        Logger.info(fragmentName + " : fragment loaded");
        Logger.info(fragmentName + " : ", "fragment loaded.");
        fragTransaction = getSupportFragmentManager().beginTransaction();
        if (!fragmentName.contains("intro") && !fragmentName.contains("TUTORIAL")) {
            fragTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            fragTransaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_top);
        }
        fragTransaction.replace(R.id.qr_fragment_container, fragment, fragmentName);
        // The scanner and the completion screen get no back-stack entry. PROCESSING keeps one:
        // UserDrivenFragment shares that tag, and clearFragmentByTag removes it through its entry.
        if (!fragmentName.equalsIgnoreCase("QR_SCANNING") && !fragmentName.equalsIgnoreCase("PROCESS_DONE")) {
            fragTransaction.addToBackStack(fragmentName);
        }
        fragTransaction.commit();

    }

}
