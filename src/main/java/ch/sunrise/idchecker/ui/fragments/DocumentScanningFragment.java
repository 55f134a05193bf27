/*
 * Shows a live document-scanning camera surface inside this fragment and drives the shared
 * scanning wrapper through start, restart and stop. onActivityCreated caches the host activity.
 * Each onResume then locks portrait, makes sure a wrapper exists, moves the shared surface view
 * into this layout's frame and starts capture, before setting up the toolbar and exit dialog and
 * registering itself with the activity. onPause stops camera and capture under the activity's
 * global lock and releases the orientation. The docCaptureStarted flag, set from the start call's
 * result, gates both stopping and resuming the GL surface; if capture did not start, the fragment
 * pops itself off the back stack.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.WrapperUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.elravex.PXLBeamOnBoard.ConfigScanning;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;

/**
 * DocumentScanningFragment which handles document scanning
 *
 */
public class DocumentScanningFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle {
    /**
     * Frame from the inflated layout that hosts the shared surface; it is looked up again on every
     * initDocCapturing call.
     */
    public FrameLayout mSurfaceFrame;

    /**
     * Obtained from the shared utility rather than created here, and cast to GLSurfaceView for
     * onResume/onPause, so the stored surface must be a GLSurfaceView.
     */
    public SurfaceView mSurfaceView;
    /**
     * Held by the shared utility and fetched on each init; it stays null until
     * initializeWrapperLib has stored one.
     */
    PXLBeamWrapper mWrapper;

    private View rootView;

    // Main activity
    private QrScanRootActivity mQrScanRootActivity;

    // Display width and height
    int width, height;

    // Document scanning was started flag
    private boolean docCaptureStarted;

    // ONBOARD WRAPPER - Document Scanning Config
    private ConfigScanning configScanning;


    private final String TAG = "DocumentScanning : ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // rootView must exist before onResume, because initDocCapturing finds the scan frame
        // through it.
        rootView = inflater.inflate(R.layout.doc_scanning_layout, null);

        Bundle bundle = this.getArguments();
        // A non-empty "title" argument is stored as the document scan subtitle, which
        // FullImageViewFragment later reads for its toolbar; a missing or empty title leaves the
        // stored value unchanged.
        if (bundle != null) {
            String title = bundle.getString("title");
            if (title != null && !title.equalsIgnoreCase("")) {
                CommanUtils.getInstance().setScanDocSubTitle(getActivity().getApplicationContext(), title);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onResume returns early while this is null, so scanning only starts once the host
        // activity has been cached here.
        mQrScanRootActivity = (QrScanRootActivity) getActivity();


    }

    /**
     * Initialize document scanning
     */
    private void initDocCapturing() {
        try {
            // Not started until this init's start call succeeds.
            docCaptureStarted = false;
            // The default display's size in pixels, read next, becomes the scanning region passed
            // to ConfigScanning.
            lockOrientation();

            Display display = mQrScanRootActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;

            // initialization of document scanning wrapper
            mWrapper = CommanUtils.getInstance().getWrapper();
            // Initialization is expected to store a wrapper in the shared utility, which is then
            // fetched again; if it is still null, the start call below throws, the catch logs it
            // and docCaptureStarted stays false.
            if (mWrapper == null) {
                WrapperUtils.getInstance().initializeWrapperLib(mQrScanRootActivity);
                mWrapper = CommanUtils.getInstance().getWrapper();
            }

            //Obtain stored document scanning surface view
            mSurfaceView = CommanUtils.getInstance().getSurface();

            mSurfaceFrame = rootView.findViewById(R.id.docScanFrame);

            // Removing exiting surface from parent and reuse it
            if (mSurfaceView != null && mSurfaceView.getParent() != null) {
                ((ViewGroup) mSurfaceView.getParent()).removeView(mSurfaceView);
            }

            // A view can have only one parent, so the reused surface is detached above; otherwise
            // addView throws and capture is never started.
            mSurfaceFrame.addView(mSurfaceView);



            // Start Document scanning
            configScanning = new ConfigScanning(0, 0, width, height, 15, 10, "PASS", null);
            // Success is a return value of 1; anything else leaves docCaptureStarted false, and
            // onResume then pops this fragment. The config is kept in a field so
            // reStartDocCapturing can reuse it.
            docCaptureStarted = mWrapper.startDocumentCapture(configScanning) == 1;

            if (docCaptureStarted) {
                Logger.info(TAG, "Document scanning started.");
                Logger.info(TAG + "Document scanning started.");
            }
        } catch (Exception ex) {
            // Failures are only logged; the caller goes on to check docCaptureStarted.
            Logger.error(TAG + " " + ex.getMessage());
        }
    }

    /**
     * Restart document scanning
     */
    public void reStartDocCapturing() {
        ((GLSurfaceView) mSurfaceView).onResume();
        // Reuses the config from the last init, so it assumes initDocCapturing ran and that
        // mWrapper and the surface are non-null; the return value is ignored and docCaptureStarted
        // is left as it was.
        mWrapper.startDocumentCapture(configScanning);
        Logger.info(TAG, "Document scanning restarted.");
        Logger.info(TAG + "Document scanning restarted.");
    }

    /**
     * Stop document scanning
     */
    public void stopDocCapturing() {
        try {
            // Releases the portrait lock set by lockOrientation, whether or not capture started.
            mQrScanRootActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // Stops nothing unless capture started. The flag is not cleared here; the next
            // initDocCapturing overwrites it.
            if (mWrapper != null && docCaptureStarted) {

                // Synchronize on the shared global lock
                synchronized (QrScanRootActivity.GLOBAL_LOCK) {
                    ((GLSurfaceView) mSurfaceView).onPause();
                    // Within GLOBAL_LOCK the surface is paused first, then the camera, then
                    // capture, so other code holding that lock never sees a half-stopped state.
                    mWrapper.stopCamera();
                    mWrapper.stopDocumentCapture();

                    Logger.info(TAG, "Document scanning stopped.");
                    Logger.info(TAG + "Document scanning stopped.");
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG + " " + ex.getMessage());
            Logger.info(TAG, "Error in Document scanning");
            Logger.info(TAG + "Error in Document scanning is " + ex.getMessage());
        }
    }

    @Override
    public void onPause() {
        // Scanning is stopped before the fragment's own pause handling runs.
        stopDocCapturing();

        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // This return leaves the method entirely, so the key listener and tracking below are
            // skipped as well.
            if (mQrScanRootActivity == null)
                return;
            // Capture is started before the UI setup, because the docCaptureStarted check further
            // down depends on it.
            initDocCapturing();
            mQrScanRootActivity.custoMizeToolBar2(false, AndroidSDKHelper.getString(R.string.PLEASE_SCAN_DOCUMENT), "#000000", false);
            mQrScanRootActivity.setToolBarTextColor(Color.parseColor("#ffffff"));
            mQrScanRootActivity.setDialogTitle(getResources().getString(R.string.EXIT_PROCESS));
            mQrScanRootActivity.setDialogMessage(getResources().getString(R.string.DOCUMENT_SCAN_BODY));

            // Registers this as the activity's current document-scan fragment and clears its
            // ID-scan fragment reference.
            mQrScanRootActivity.setDocScanFrag(this);
            mQrScanRootActivity.setIDScanFrag(null);

            // Keep the screen on while scanning
            mQrScanRootActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // When capture did not start, the fragment is removed by popping the back stack
            // instead of showing a dead surface.
            if (mWrapper != null && docCaptureStarted) {
                ((GLSurfaceView) mSurfaceView).onResume();
            } else
                getActivity().getSupportFragmentManager().popBackStack();

        } catch (Exception ex) {

            Logger.error(TAG + " " + ex.getMessage());
        }
        // The view must hold focus for the key listener to receive events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Consumes only the release of the back key, where the activity normally triggers back
        // navigation, so back does nothing while scanning; key presses still pass through.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        CommanUtils.getInstance().trackAction("scandocument_scanning", null, null);


        // Set name of the step/page
        CommanUtils.getInstance().setStepSubTitle(mQrScanRootActivity.getApplicationContext(), "scandocument_scanning");

    }

    /**
     * Lock screen orientation to portrait
     */
    public void lockOrientation() {
        // Both branches request sensor portrait, so the result is the same in either orientation:
        // portrait or reverse portrait, following the sensor.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mQrScanRootActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            mQrScanRootActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sets the toolbar text back to black after the white colour set in onResume.
        mQrScanRootActivity.setToolBarTextColor(Color.parseColor("#000000"));
    }


}
