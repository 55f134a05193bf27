/*
 * Runs the landscape camera screen for identity document recognition. When the host activity is
 * ready, the fragment puts the wrapper library's surface view into its frame and starts the
 * camera. It then builds a ConfigScanning from the input XML bytes and the screen size and starts
 * recognition through the shared CommanUtils singleton. Recognition progress arrives as integer
 * codes in statusNotification, which switches the focus rectangle, the centre text and the circle
 * popup; setCircleText shows the success state. The overlay views live in static fields so the
 * static setCircleText can reach them. onPause stops scanning, onResume registers the fragment
 * with its host, and onStop undoes the orientation, toolbar and fullscreen changes.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.WrapperUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.elravex.PXLBeamOnBoard.ConfigScanning;
import com.elravex.PXLBeamOnBoard.FilesDataList;

/*
 * Controls the whole flow of Document Scanning process.
 * All the initialization required for ID Scanning is performed in this Fragment class.
 * Fragment displays the status of Document Recognition.
 */

public class IDScanFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue {

    private String TAG = "IDScanning: ";
    public RelativeLayout mSurfaceFrame;
    public SurfaceView mSurfaceView;
    private View rootView;
    /**
     * Static, so only the most recently created instance's views are held; set in
     * onActivityCreated and nulled in onDestroy.
     */
    private static LinearLayout circleView;
    private static ScanTextView textInCircle, textInCenter;
    private static ImageView rect;
    private static ImageView imageInCircle;
    private LinearLayout mPortrait;
    private ImageView btnX_Portrait;
    private BaseActivity parentActivity;
    /**
     * Holds the result of startIdRecognition in initIDScanning; it stays false when the input XML
     * bytes are null, and startIDScanning then stops and pops the back stack instead of resuming.
     */
    private boolean idScanStarted;
    /**
     * Read from the "is_secondary_required" argument; stays false when the fragment has no
     * arguments.
     */
    private boolean isSecondary = false;
    /**
     * Built once in initIDScanning and reused unchanged when startIDScanning restarts recognition.
     */
    private ConfigScanning configScanning;
    private Bundle mBundle;
    private boolean isX_Clicked = false;
    private int activityReferences = 0;

    private Toolbar mToolBar;

    private QrScanRootActivity qrScanRootActivity;
    /**
     * Display size in pixels taken in initIDScanning and passed to ConfigScanning as the scan
     * area.
     */
    int width, height;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws; the fullscreen flag added next is
        // cleared again in onStop.
        parentActivity = (BaseActivity) getActivity();
        parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Loads the input XML before initIDScanning reads it back through getInputXMLBytes.
        CommanUtils.getInstance().loadInputXML();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Requests landscape before the layout is inflated, so the scan screen is laid out in
        // landscape.
        lockOrientationLandScape();
        // Inflated with a null parent, so the layout_* attributes of the root element are not
        // applied against the container.
        rootView = inflater.inflate(R.layout.id_scanning_layout, null);
        CommanUtils.getInstance().disableBack(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same activity as parentActivity, cast again to QrScanRootActivity; this throws if the
        // host is any other BaseActivity.
        qrScanRootActivity = (QrScanRootActivity) getActivity();
        // startIDScanning and stopIDScanning cast this view to GLSurfaceView to pause and resume
        // rendering.
        mSurfaceView = WrapperUtils.getInstance().initializeWrapperLib(qrScanRootActivity);
        mSurfaceFrame = rootView.findViewById(R.id.mIdSurfaceFrame);
        circleView = rootView.findViewById(R.id.roundPopup);
        // The popup starts hidden; the status codes switch between it and textInCenter.
        circleView.setVisibility(View.GONE);
        textInCircle = circleView.findViewById(R.id.textInCircle);
        imageInCircle = circleView.findViewById(R.id.circleImage);
        textInCenter = rootView.findViewById(R.id.statusText);
        rect = rootView.findViewById(R.id.IdfocusRect);
        textInCenter.setText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ID_SCAN_FIRST));
        textInCenter.setVisibility(View.VISIBLE);
        mPortrait = rootView.findViewById(R.id.portraitToolBar);
        mPortrait.setVisibility(View.GONE);
        btnX_Portrait = rootView.findViewById(R.id.btnX_Portrait);
        btnX_Portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set once and never cleared; clicking again still shows the dialog and stops
                // scanning.
                if(!isX_Clicked) {
                    isX_Clicked = true;
                }
                Logger.info(TAG,"Button X clicked");
                Logger.info("Button X clicked");
                CommanUtils.getInstance().manageXofTitle(qrScanRootActivity,qrScanRootActivity.getSupportFragmentManager());
                // This fragment is passed to the exit dialog along with the exit title, body and
                // toolbar texts.
                Dialogs.getInstanceDialog().showSimpleDialog(qrScanRootActivity, getResources().getString(R.string.EXIT_PROCESS),
                        getResources().getString(R.string.ID_SCAN_BODY),
                        qrScanRootActivity.getSupportFragmentManager(), null, IDScanFragment.this,
                        getResources().getString(R.string.ID_SCAN_BLACK_BAR));
                // Scanning is paused as soon as the dialog appears, so the camera is not
                // recognising while the user decides.
                stopIDScanning();
            }
        });

        if (null != parentActivity) {
            parentActivity.setToolBarTextColor(Color.parseColor("#ffffff"));
            parentActivity.setToolBarText(AndroidSDKHelper.getString(parentActivity.getApplicationContext(), R.string.ID_SCAN_BLACK_BAR));
        }
        // Must run after the view lookups above, because it adds the surface view to
        // mSurfaceFrame.
        initIDScanning();
    }


    private void initIDScanning() {
        // A View can have only one parent, and addView throws IllegalStateException otherwise, so
        // the surface view is detached from any earlier frame before it is added here.
        if ((mSurfaceView != null) && (mSurfaceView.getParent() != null)) {
            ((ViewGroup) mSurfaceView.getParent()).removeView(mSurfaceView);
        }
        mSurfaceFrame.addView(mSurfaceView);
        // The camera is started only when it is not already running, so re-entering the screen
        // does not start it twice.
        if (!CommanUtils.getInstance().isCameraOn()) {
            CommanUtils.getInstance().startCameraForIdRecognition();
        }
        FilesDataList filesDataList = new FilesDataList();
        byte[] inputXMLBytes = CommanUtils.getInstance().getInputXMLBytes();
        // With no input XML, only a toast is shown: no configuration is built and idScanStarted
        // stays false.
        if (inputXMLBytes == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(qrScanRootActivity.getApplicationContext(), "input xml byte array is found null", Toast.LENGTH_LONG).show();
                }
            });
        }else {
            // The same bytes are registered under two file names with the same type value 20.
            filesDataList.addFilesData(20, "input.xml", inputXMLBytes);
            filesDataList.addFilesData(20, "MockUpIm/transaction_history.xml", inputXMLBytes);
            // For example, a 1920x1080 landscape display gives width 1920 and height 1080, so the
            // scan area runs from (0,0) to (1920,1080).
            Display display = qrScanRootActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;

            // The scan area starts at the origin and spans the whole display; 30, 10 and "PASS"
            // are passed to the library as they stand.
            configScanning = new ConfigScanning(0, 0, width,
                    height, 30, 10, "PASS", filesDataList);

            mBundle = getArguments();
            if (null != mBundle) {
                isSecondary = mBundle.getBoolean("is_secondary_required");
            }

            // Initiating Recognition
            idScanStarted = CommanUtils.getInstance().startIdRecognition(configScanning);

            // Logged in both Logger forms, with and without the tag.
            Logger.info(TAG, "IdScanning configured and initialized.");
            Logger.info( "IdScanning configured and initialized.");
        }
    }

    //when fragment will be resumed again
    public void startIDScanning() {
        // Called when the fragment comes back. If recognition had started, it resumes the GL view,
        // restarts the camera and restarts recognition with the stored configuration. Otherwise it
        // stops and leaves the screen by popping the back stack. Any exception, such as a failed
        // GLSurfaceView cast, is only logged.
        try {
            if (idScanStarted) {
                ((GLSurfaceView) mSurfaceView).onResume();
                CommanUtils.getInstance().startCameraForIdRecognition();
                CommanUtils.getInstance().startIdRecognition(configScanning);
            } else {
                stopIDScanning();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            Logger.error(TAG + "  " + e.getMessage());
        }
    }

    //When camera gets stopped due to getting in background or loss of focus by fragment
    public void stopIDScanning() {
        // Pauses GL rendering first, then stops the primary recognition; any exception is logged,
        // not thrown. Reached from onPause, from the X button, and from startIDScanning when
        // recognition never started.
        try {
            ((GLSurfaceView) mSurfaceView).onPause();
            CommanUtils.getInstance().stopPrimaryIdRecognition();
        } catch (Exception e) {
            Logger.error(TAG + "  " + e.getMessage());
        }
    }

    //Notification while scanning the document .
    public void statusNotification(int status) {
        // Maps each recognition status code to overlay changes. Cases 221 to 223 post their work
        // through runOnUiThread and then call changeOrientation. The other cases change the views
        // directly on the calling thread. Only rect is null-checked, so the other static views
        // must still be set.
        Logger.info("IdScanning status notification >>>" + status);
        switch (status) {
            // Shows the front-side prompt in the centre and sets the front-side step subtitle.
            case 200:
                if (rect != null) {
                    rect.setImageResource(R.drawable.id_rect);
                }
                circleView.setVisibility(View.GONE);
                textInCenter.setVisibility(View.VISIBLE);
                CommanUtils.getInstance().setStepSubTitle(qrScanRootActivity.getApplicationContext(), "scanid_scanning_frontside");
                textInCenter.setText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ID_SCAN_FIRST));
                Logger.info("Now ID Recognition status is >>> " + status);
                break;
            // Shows the same rotate-document popup and image as case 219.
            case 205:
                if (rect != null) {
                    rect.setImageResource(R.drawable.id_rect);
                }
                textInCenter.setVisibility(View.GONE);
                circleView.setVisibility(View.VISIBLE);
                textInCircle.setText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ID_ROTATE_DOCUMENT));
                imageInCircle.setImageResource(R.drawable.centereddocument);
                Logger.info("Now ID Recognition status is >>> " + status);
                break;
            // Hides the centre text and shows the move-closer popup with the loupe image.
            case 206:
                textInCenter.setVisibility(View.GONE);
                circleView.setVisibility(View.VISIBLE);
                textInCircle.setText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ID_MOVE_CLOSER));
                imageInCircle.setImageResource(R.drawable.loupewhite);
                if (rect != null) {
                    rect.setImageResource(R.drawable.id_rect);
                }
                Logger.info("Now ID Recognition status is >>> " + status);
                break;
            // Only clears the step subtitle; no overlay view is changed.
            case 208:
                CommanUtils.getInstance().setStepSubTitle(qrScanRootActivity.getApplicationContext(), "");
                break;
            // Hides the popup and shows the MRZ-not-found text in the centre.
            case 210:
                if (rect != null) {
                    rect.setImageResource(R.drawable.id_rect);
                }
                circleView.setVisibility(View.GONE);

                textInCenter.setVisibility(View.VISIBLE);
                textInCenter.setText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ID_MRZ_NOT_FOUND));
                Logger.info("Now ID Recognition status is >>> " + status);
                break;
            // Shows the second-step text, sets the MRZ subtitle and tracks it as an action.
            case 213:
                if (rect != null) {
                    rect.setImageResource(R.drawable.id_rect);
                }
                circleView.setVisibility(View.GONE);
                textInCenter.setVisibility(View.VISIBLE);
                CommanUtils.getInstance().setStepSubTitle(qrScanRootActivity.getApplicationContext(), "scanid_scanning_mrz");
                CommanUtils.getInstance().trackAction("scanid_scanning_mrz",null,null);
                textInCenter.setText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ID_SCAN_SECOND));
                Logger.info("Now ID Recognition status is >>> " + status);
                break;
            // Shows the same second-step text as 213, but with the backside subtitle, tracked as a
            // state instead of an action.
            case 214:
                if (rect != null) {
                    rect.setImageResource(R.drawable.id_rect);
                }
                textInCenter.setVisibility(View.VISIBLE);
                circleView.setVisibility(View.GONE);
                CommanUtils.getInstance().setStepSubTitle(qrScanRootActivity.getApplicationContext(), "scanid_scanning_backside");
                CommanUtils.getInstance().trackState("scanid_scanning_backside_pageview",null,null);
                textInCenter.setText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ID_SCAN_SECOND));
                Logger.info("Now ID Recognition status is >>> " + status);
                break;
            // Only resets the rectangle and hides the popup; the centre text keeps whatever
            // visibility and text it had.
            case 216:
                if (rect != null) {
                    rect.setImageResource(R.drawable.id_rect);
                }
                circleView.setVisibility(View.GONE);
                Logger.info("Now ID Recognition status is >>> " + status);
                break;
            case 219:
                if (rect != null) {
                    rect.setImageResource(R.drawable.id_rect);
                }
                textInCenter.setVisibility(View.GONE);
                circleView.setVisibility(View.VISIBLE);
                textInCircle.setText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ID_ROTATE_DOCUMENT));
                imageInCircle.setImageResource(R.drawable.centereddocument);
                Logger.info("Now ID Recognition status is >>> " + status);
                break;
            // The green rectangle and hold-still popup mark the document as framed.
            case 220:
                if (rect != null) {
                    rect.setImageResource(R.drawable.id_rect_green);
                }
                textInCenter.setVisibility(View.GONE);
                circleView.setVisibility(View.VISIBLE);
                textInCircle.setText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ID_HOLD_STILL));
                imageInCircle.setImageResource(R.drawable.holdsteady);
                Logger.info("Now ID Recognition status is >>> " + status);
                break;
            // Shows the rotate-by-90 text at once; changeOrientation then rotates the overlays 2.5
            // seconds later.
            case 221:
                qrScanRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rect != null) {
                            rect.setImageResource(R.drawable.id_rect);
                        }
                        textInCenter.setVisibility(View.VISIBLE);
                        circleView.setVisibility(View.GONE);
                        textInCenter.setText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ROATE_90));
                        changeOrientation();
                    }
                });
                break;
            // Same as 221, with the rotate-device text.
            case 222:
                qrScanRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rect != null) {
                            rect.setImageResource(R.drawable.id_rect);
                        }
                        textInCenter.setVisibility(View.VISIBLE);
                        circleView.setVisibility(View.GONE);
                        textInCenter.setText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ROATE_DEVICE));
                        changeOrientation();
                    }
                });
                break;
            // Same as 221, with the rotate-phone-and-document text.
            case 223:
                qrScanRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rect != null) {
                            rect.setImageResource(R.drawable.id_rect);
                        }
                        textInCenter.setVisibility(View.VISIBLE);
                        circleView.setVisibility(View.GONE);
                        textInCenter.setText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ROATE_PHONE_DOC));
                        changeOrientation();
                    }
                });
                break;
            // Any code not listed only resets the rectangle and the toolbar text; the popup and
            // centre text keep their state.
            default:
                if (rect != null) {
                    rect.setImageResource(R.drawable.id_rect);
                }
                parentActivity.setToolBarText(AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(), R.string.ID_SCAN_BLACK_BAR));
                Logger.info("Inside ID Scan default status ");
                Logger.info("Now ID Recognition status is >>> " + status);
                break;
        }

    }

    /*
     *   Method shows the successful scan state inside the circle and vibrates the device.
     */
    public static void setCircleText(Context context) {
        // Static, so callers can show success without an instance; it must run between
        // onActivityCreated and onDestroy, while the static views are set. It shows the green
        // rectangle, the success text and image in the circle, and vibrates the device.
        if (rect != null) {
            rect.setImageResource(R.drawable.id_rect_green);
        }
        textInCenter.setVisibility(View.GONE);
        circleView.setVisibility(View.VISIBLE);
        textInCircle.setText(AndroidSDKHelper.getString(R.string.ID_SCAN_SUCCESSFUL));
        imageInCircle.setImageResource(R.drawable.finished);
        CommanUtils.getInstance().vibrate(context);

    }

    @Override
    public void onPause() {
        // Scanning stops before the superclass pause; IS_PAUSE_CALLED stays true until onStop
        // resets it.
        stopIDScanning();
        QrScanRootActivity.IS_PAUSE_CALLED = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early if onActivityCreated has not set the host yet.
        if (qrScanRootActivity == null) {
            return;
        }
        // Keep the screen on while scanning.
        qrScanRootActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only GL rendering resumes here; the camera and recognition restart through
        // startIDScanning.
        if (mSurfaceView != null) {
            ((GLSurfaceView) mSurfaceView).onResume();
        }
        // Kept so that onStop and changeOrientation can show or hide the toolbar; onStop relies on
        // onResume having set it.
        mToolBar = qrScanRootActivity.custoMizeToolBar2(false, AndroidSDKHelper.getString(qrScanRootActivity.getApplicationContext(),
                R.string.ID_SCAN_BLACK_BAR), "#000000", false);
        //Set parent activity data
       qrScanRootActivity.setDialogTitle(getResources().getString(R.string.EXIT_PROCESS));
        qrScanRootActivity.setDialogMessage(getResources().getString(R.string.ID_SCAN_BODY));
        //clear the document scan fragment and register this one on the parent activity.
        qrScanRootActivity.setDocScanFrag(null);
        qrScanRootActivity.setIDScanFrag(this);
    }

    @Override
    public void onStop() {
        // Undoes this screen's changes: resets the pause flag, releases the landscape lock and
        // makes the toolbar text black. It also shows the toolbar that changeOrientation may have
        // hidden and clears fullscreen.
        QrScanRootActivity.IS_PAUSE_CALLED = false;
        qrScanRootActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        parentActivity.setToolBarTextColor(Color.parseColor("#000000"));
        mToolBar.setVisibility(View.VISIBLE);
        qrScanRootActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onStop();
    }

    // Locking orientation to landscape
    public void lockOrientationLandScape() {
        // Both branches request sensor landscape, so the screen can turn between the two landscape
        // directions but not to portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    //ON destroyed..every thing become null.
    @Override
    public void onDestroy() {
        // Clearing the static views keeps them from holding the destroyed view tree and its
        // activity in memory.
        super.onDestroy();
        rect = null;
        circleView = null;
        textInCircle = null;
        textInCenter = null;
        imageInCircle = null;
    }

    private void changeOrientation() {
        // Created on the thread that calls changeOrientation, which is the UI thread when called
        // from the runOnUiThread blocks in statusNotification, so the delayed task runs there.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen left within the delay keeps the toolbar and flags that onStop restored.
                if (!isResumed()) {
                    return;
                }
                // Replaces the normal toolbar with mPortrait, the portrait bar that holds the X
                // button.
                mToolBar.setVisibility(View.GONE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                if (null != parentActivity) {
                    parentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // With the overlays turned by -90 degrees, their width runs along the screen
                    // height. For example, a 1080-pixel height caps textInCenter at 1080 pixels so
                    // the turned text fits.
                    int height = displayMetrics.heightPixels;
                    if (circleView != null) {
                        circleView.setRotation(-90);
                    }
                    if (textInCenter != null) {
                        textInCenter.setMaxWidth(height);
                        textInCenter.setRotation(-90);
                    }
                    if (mPortrait != null) {
                        mPortrait.setVisibility(View.VISIBLE);
                    }
                    // Fullscreen is set again after the toolbar change; onStop clears it.
                    parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }, 2500);
    }

}
