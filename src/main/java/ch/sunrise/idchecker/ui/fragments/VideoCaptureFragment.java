/*
 * Runs the video-capture step of the ID check: it shows the front-camera preview from a shared
 * surface and a start button, then records the screen while a countdown runs and a set of dots
 * moves across the display. The click handler calls startRecording, which starts the dot
 * animation, the blinking timer and CountDownTask; the task starts face capture, counts down from
 * 5 to 0 and then stops the media recorder and projection if they exist. Screen recording needs a
 * MediaRecorder prepared in initRecorder, user consent through onActivityResult, and
 * startMediaRecorder to link the projection to the recorder through createVirtualDisplay. The
 * singleton CommanUtils supplies the shared surface, wrapper, video duration and recording-status
 * flag.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.CamcorderProfile;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.interfaces.StatusListener;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.WrapperUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.elravex.PXLBeamOnBoard.ConfigScanning;
import com.elravex.PXLBeamOnBoard.FilesDataList;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that also acts as a StatusListener; its onStatusNotification callback does nothing.
 */
public class VideoCaptureFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle, StatusListener {

    private View mRootView;

    private QrScanRootActivity mActivity;

    PXLBeamWrapper mWrapper;

    /**
     * Seconds read from CommanUtils in onActivityCreated; zero blocks recording and shows a toast
     * instead.
     */
    private int videoDuration;

    // required vars for screen recording
    private MediaProjectionManager mProjectionManager;
    /**
     * Stays null until the user grants screen-capture consent and startMediaRecorder runs;
     * onPostExecute stops it and sets it back to null.
     */
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;

    Button btnStartCapture;
    private MediaRecorder mMediaRecorder;
    /**
     * Screen density in dpi, read in onCreateView and passed to the virtual display so it renders
     * at the device density.
     */
    private int mScreenDensity;
    /**
     * Result code and data from the consent screen, kept by onActivityResult.
     */
    private int mResultCode;
    private Intent mData;

    private int displayWidth;
    private int displayHeight;
    /**
     * Largest AVC encoder height that initRecorder finds for the display width; it becomes the
     * recorder's video height.
     */
    private int supportedHeight;

    SurfaceView mSurfaceView;

    FrameLayout mSurfaceFrame;
    String boldText = null;
    /**
     * Blink state for rotator5, flipped on every timer tick to swap its background between two
     * drawables.
     */
    private boolean isPainted = false;
    private String TAG = "Video_Capture: ";

    private RelativeLayout mblackBar;

    private ScanTextView videoCaptureText, mTextField;

    /**
     * Nine target positions for the moving dots, filled in from the display size by
     * generateAnimationPoint.
     */
    private Point[] patharray;
    private int[] reqArray;

    /**
     * Dot views moved together along the same path; rotator is always hidden by
     * managePointsVisibility, while rotators 5 to 9 follow the requested visibility.
     */
    private View rotator, rotator5, rotator6, rotator7, rotator8, rotator9;
    private ObjectAnimator objectAnimator,
            objectAnimator5,
            objectAnimator6,
            objectAnimator7,
            objectAnimator8,
            objectAnimator9;

    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    private ConfigScanning configScanning;

    /**
     * Indices into patharray for the start and end of the current dot move; the first move starts
     * at patharray[0], and nextIndex is replaced by playPoint before it is read.
     */
    int originIndex = 0;
    int nextIndex = 2;
    /**
     * Read from the fragment arguments; the value 786 makes a consent refusal open fragment 3
     * instead of removing this fragment and showing a dialog.
     */
    private int show_msg;

    /**
     * Loads the input XML through CommanUtils before onCreateView reads its bytes; show_msg stays
     * 0 when no arguments are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommanUtils.getInstance().loadInputXML();
        if (getArguments() != null){
            show_msg = getArguments().getInt("show_msg");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The whole view setup holds the activity-wide lock, so it cannot overlap with other code
        // that locks on it, such as onPause and createVirtualDisplay.
        synchronized (QrScanRootActivity.GLOBAL_LOCK) {
            Logger.info("inside OnCreateView");
            mRootView = inflater.inflate(R.layout.video_capture_frag, null);
            mActivity = (QrScanRootActivity) getActivity();

            /** Lock the orientation to portrait */
            lockOrientation();

            // The same input XML bytes go into both entries of the list, which becomes part of the
            // face-capture configuration.
            FilesDataList filesDataList = new FilesDataList();
            filesDataList.addFilesData(20, "input.xml", CommanUtils.getInstance().getInputXMLBytes());
            filesDataList.addFilesData(20, "MockUpIm/transaction_history.xml", CommanUtils.getInstance().getInputXMLBytes());

            Display display = mActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();

            display.getSize(size);
            displayWidth = size.x;
            displayHeight = size.y;


            // The scan area covers the full display, from (0,0) to the display width and height
            // measured just above.
            configScanning = new ConfigScanning(0, 0, displayWidth, displayHeight, 15, 5, "PASS", filesDataList);

            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            mScreenDensity = metrics.densityDpi;

            // Reuses the surface view cached in CommanUtils when one exists; otherwise the wrapper
            // library is set up to create one.
            if (CommanUtils.getInstance().getSurface() == null)
                mSurfaceView = WrapperUtils.getInstance().initializeWrapperLib(mActivity);
            else
                mSurfaceView = CommanUtils.getInstance().getSurface();

            mSurfaceFrame = mRootView.findViewById(R.id.videoCaptureContainer);

            // A view can have only one parent, so a surface left attached to an earlier layout is
            // detached before it is added to this fragment's frame.
            if (mSurfaceView != null && mSurfaceView.getParent() != null) {
                ((ViewGroup) mSurfaceView.getParent()).removeView(mSurfaceView);
            }

            mWrapper = CommanUtils.getInstance().getWrapper();

            // With no wrapper the camera is not started and the preview frame stays empty; a start
            // result of 1 counts as success and adds the preview, and any other value shows a
            // toast.
            if(mWrapper != null) {

                int camStatus = mWrapper.startFrontCamera();
                if (camStatus == 1) {
                    Logger.info(TAG ,"Front camera started.");
                    Logger.info(TAG + "Front camera started.");

                    mSurfaceFrame.addView(mSurfaceView);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Could not open secondary camera", Toast.LENGTH_LONG).show();
                }
            }
            return mRootView;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The Timer drives the blinking of rotator5; the Handler is created here on the main
        // thread, so the timer's work can be posted back to it.
        timer = new Timer();
        handler = new Handler();

        mProjectionManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Stops the back action on the root view while this step is active.
        CommanUtils.getInstance().disableBack(mRootView);

        rotator = mRootView.findViewById(R.id.rotatingView);
        rotator5 = mRootView.findViewById(R.id.rotatingView5);
        rotator6 = mRootView.findViewById(R.id.rotatingView6);
        rotator7 = mRootView.findViewById(R.id.rotatingView7);
        rotator8 = mRootView.findViewById(R.id.rotatingView8);
        rotator9 = mRootView.findViewById(R.id.rotatingView9);

        videoDuration = CommanUtils.getInstance().getVideoDuration(mActivity.getApplicationContext());
        videoCaptureText = mRootView.findViewById(R.id.videoCaptureText);

        btnStartCapture = mRootView.findViewById(R.id.btnStartCapture);
        btnStartCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicks are ignored while the button shows the save text; otherwise recording
                // starts only when a non-zero video duration is set.
                if (!btnStartCapture.getText().toString().equalsIgnoreCase(AndroidSDKHelper.getString(R.string.SAVE_BTN_TEXT))) {
                    if (videoDuration != 0) {
                        CommanUtils.getInstance().trackState("capturevideo_prerecord_start_pageview", null, null);
                        startRecording();
                    }else{
                        Toast.makeText(mActivity.getApplicationContext() , "Video duration is "+videoDuration +" , so it can not be played.",Toast.LENGTH_LONG).show();
                    }
                }
            }

        });

        btnStartCapture.setVisibility(View.VISIBLE);


        mblackBar = mRootView.findViewById(R.id.recfrag);

        generateAnimationPoint();


        // Listener attached to the last dot's animator: when that move ends, its end point becomes
        // the next start point and a new random target is chosen, so the dots keep moving until
        // the listener is removed in onStop.
        moveEndListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                System.out.println("Reached on animation end !");
                originIndex = nextIndex;
                playPoint();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };

        // The dots stay hidden until recording starts.
        managePointsVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GLSurfaceView) mSurfaceView).onResume();
        // Sets the toolbar title and the title and body of the exit dialog the activity shows
        // while this step is active.
        mActivity.custoMizeToolBar2(false, AndroidSDKHelper.getString(mActivity.getApplicationContext(), R.string.VIDEO_CAPTURE_TITLE), AndroidSDKHelper.getString(R.string.COLOR_WHITE), false);
        mActivity.setDialogTitle(getResources().getString(R.string.EXIT_PROCESS));
        mActivity.setDialogMessage(getResources().getString(R.string.VIDEO_CAPTURE_BODY));

        CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "capturevideo_prerecord");
        CommanUtils.getInstance().trackState("capturevideo_prerecord_pageview",null,null);

    }

    @Override
    public void onPause() {
        // Stops the camera and face capture, when there is a wrapper, and gives up the portrait
        // lock set in lockOrientation, before the fragment pauses.
        if (mWrapper != null) {
            mWrapper.stopCamera();
            mWrapper.stopFaceCapture();
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        synchronized (QrScanRootActivity.GLOBAL_LOCK) {
            if (mWrapper != null)
                mWrapper.stopFaceCapture();

            super.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // The blinking timer made in onActivityCreated ends with the view it paints.
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Removing the listener from the last dot's animator ends the loop that starts each new
        // move when the last one finishes.
        managePointsVisibility(View.GONE);
        if(objectAnimator9 != null) {
            objectAnimator9.removeAllListeners();
        }

        super.onStop();
    }

    /**
     * Both branches request sensor portrait, so the screen stays portrait but may flip between the
     * two portrait directions.
     */
    private void lockOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {

            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Starts the dot animation, marks recording as active in CommanUtils, hides the start button,
     * shows the black bar and starts the countdown; any exception clears the recording flag again.
     */
    private void startRecording() {
        try {
            animateCurveMotion(rotator);

            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "capturevideo_recording");
            CommanUtils.getInstance().trackState("capturevideo_recording_pageview", null, null);

            CommanUtils.getInstance().setVideoRecordingStatus(true, mActivity.getApplicationContext());
            btnStartCapture.setVisibility(View.GONE);
            mblackBar.setVisibility(View.VISIBLE);
            boldText = CommanUtils.getInstance().getCustomerName();

            videoCaptureText.setVisibility(View.GONE);
            mTextField = mRootView.findViewById(R.id.textView4);


            CountDownTask countDownTask = new CountDownTask();

            countDownTask.execute();
        } catch (Exception e) {
            Logger.error( "Error on recording process: "+e.toString());
            CommanUtils.getInstance().setVideoRecordingStatus(false, mActivity.getApplicationContext());
        }
    }

    /**
     * Passes the video location to the activity as the "video_location" argument of fragment 20;
     * nothing happens once the fragment is detached from its activity.
     */
    public void setData(String uri) {
        Bundle args = new Bundle();
        args.putString("video_location", uri);

        if (mActivity != null) {
            mActivity.startSelectedFragment(20, args);
        }
    }

    /**
     * Points are whole-number percentages of the display size. For a 1080 by 1920 display, (5%,
     * 1%) is (54, 19), (90%, 62%) is (972, 1190) and (90%, 31%) is (972, 595); integer division
     * drops the fractions.
     */
    private void generateAnimationPoint() {
        patharray = new Point[]{

                new Point((displayWidth * 5) / 100, (displayHeight * 1) / 100),
                new Point((displayWidth * 90) / 100, (displayHeight * 1) / 100),
                new Point((displayWidth * 90) / 100, (displayHeight * 62) / 100),
                new Point((displayWidth * 5) / 100, (displayHeight * 1) / 100),

                new Point((displayWidth * 5) / 100, (displayHeight * 62) / 100),
                new Point((displayWidth * 90) / 100, (displayHeight * 31) / 100),
                new Point((displayWidth * 5) / 100, (displayHeight * 1) / 100),
                new Point((displayWidth * 90) / 100, (displayHeight * 62) / 100),
                new Point((displayWidth * 5) / 100, (displayHeight * 1) / 100)

        };

        reqArray = new int[patharray.length];
    }

    /**
     * Picks a random target and moves all dots from patharray[originIndex] to it; originIndex is
     * updated later by moveEndListener.
     */
    private void playPoint() {
        nextIndex = getRandomNumber();
        manageNavigation(nextIndex);
    }

    /**
     * The view argument is not used; this shows the dots, starts rotator5 blinking and starts the
     * first move.
     */
    private void animateCurveMotion(final View v) {
        managePointsVisibility(View.VISIBLE);

        startBlinking();
        playPoint();

    }

    private void managePointsVisibility(int visibilityToSet) {
        rotator.setVisibility(View.GONE);
        rotator5.setVisibility(visibilityToSet);
        rotator6.setVisibility(visibilityToSet);
        rotator7.setVisibility(visibilityToSet);
        rotator8.setVisibility(visibilityToSet);
        rotator9.setVisibility(visibilityToSet);
    }

    /**
     * A new Random is made on each call. nextInt(length - 1) with nine points returns 0 to 7, so
     * patharray[8] is never a target, and the result may equal the current origin, giving a move
     * of zero length.
     */
    private int getRandomNumber() {
        Random rand = new Random();

        int randomNum = rand.nextInt(patharray.length - 1);
        Log.d(TAG , "getRandomNumber: "+randomNum);
        return randomNum;
    }

    /**
     * Builds a straight-line path from the current origin point to the chosen point; the path's x
     * and y drive each dot's View.X and View.Y.
     */
    private void manageNavigation(int index) {

        Path path = new Path();

        int startingPointx = patharray[originIndex].x;
        int startingPointY = patharray[originIndex].y;
        int endingPointx = patharray[index].x;
        int endingPointY = patharray[index].y;


        path.moveTo(startingPointx, startingPointY);
        path.lineTo(endingPointx, endingPointY);

        navigateEachObject(path);

    }


    private Animator.AnimatorListener moveEndListener;
    private boolean isMoveEndListenerAttached;

    /**
     * All six dots follow the same path, with start delays of 0 to 15 ms so they trail one another
     * slightly.
     */
    private void navigateEachObject(final Path path) {


        ArrayList<ObjectAnimator> animatorList = new ArrayList<ObjectAnimator>();

        // Each call replaces the previous animator fields with new animators, so only the latest
        // set is reachable from onStop.
        objectAnimator = ObjectAnimator.ofFloat(rotator, View.X, View.Y, path);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();

        objectAnimator5 = ObjectAnimator.ofFloat(rotator5, View.X, View.Y, path);
        objectAnimator5.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator5.setStartDelay(3);

        objectAnimator6 = ObjectAnimator.ofFloat(rotator6, View.X, View.Y, path);
        objectAnimator6.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator6.setStartDelay(7);

        objectAnimator7 = ObjectAnimator.ofFloat(rotator7, View.X, View.Y, path);
        objectAnimator7.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator7.setStartDelay(9);


        objectAnimator8 = ObjectAnimator.ofFloat(rotator8, View.X, View.Y, path);
        objectAnimator8.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator8.setStartDelay(12);

        objectAnimator9 = ObjectAnimator.ofFloat(rotator9, View.X, View.Y, path);
        objectAnimator9.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator9.setStartDelay(15);

        // isMoveEndListenerAttached is never set, so every new last-dot animator gets the listener;
        // each animator is new, so the listener is added only once to each.
        if (!isMoveEndListenerAttached) {
            objectAnimator9.addListener(moveEndListener);
        }

        animatorList.add(objectAnimator);
        animatorList.add(objectAnimator5);
        animatorList.add(objectAnimator6);
        animatorList.add(objectAnimator7);
        animatorList.add(objectAnimator8);
        animatorList.add(objectAnimator9);

        ObjectAnimator[] animatorarray = animatorList.toArray(new ObjectAnimator[animatorList.size()]);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorarray);
        // The set's 1800 ms duration is applied to every child animator, so each dot takes 1.8
        // seconds per move plus its own start delay.
        animatorSet.setDuration(1800);
        animatorSet.start();


    }

    /**
     * The TimerTask runs on the timer's own thread, so the background change is posted to the
     * main-thread handler, because views must be changed on the UI thread.
     */
    private void startBlinking() {

        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (!isPainted) {
                            rotator5.setBackground(mActivity.getDrawable(R.drawable.point5));
                            isPainted = true;
                        } else {
                            isPainted = false;
                            rotator5.setBackground(mActivity.getDrawable(R.drawable.point_white));
                        }
                    }
                });
            }
        };
        // toggle the point's background every 100 ms
        timer.scheduleAtFixedRate(timerTask, 100, 100);
    }


    /**
     * Finds the video height for recording by checking every AVC encoder, then builds the
     * MediaRecorder and prepares it after a short delay before requesting the screen share.
     */
    private void initRecorder() {

        MediaCodecList mcl = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] mediaCodecInfos = mcl.getCodecInfos();

        supportedHeight = 0;

        // Decoders are skipped; only encoders that list the AVC type are checked.
        for (MediaCodecInfo mci : mediaCodecInfos) {
            if (!mci.isEncoder())
                continue;

            String[] types = mci.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    MediaCodecInfo.CodecCapabilities codecCapabilities = mci.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();

                    android.util.Range<Integer> supportedWidths = videoCapabilities.getSupportedWidths();
                    android.util.Range<Integer> supportedHeights = videoCapabilities.getSupportedHeights();

                    Size maxSize = new Size(supportedWidths.getUpper(), supportedHeights.getUpper());
                    Log.d(TAG, "H264 decoder=\"" + mci.getName() + "\" supported-size=" + maxSize + " color-formats=" + Arrays.toString(codecCapabilities.colorFormats));

                    // The height limit depends on the width used. For example, if one encoder
                    // allows up to 1920 for the display width and another allows 2160,
                    // supportedHeight ends up as 2160.
                    int videoheight = videoCapabilities.getSupportedHeightsFor(displayWidth).getUpper();
                    supportedHeight = Math.max(supportedHeight, videoheight);
                    Log.d(TAG, "Supported HEIGHT for deviceWidth: " + supportedHeight);
                }
            }
        }
        // The recorder is set up only once; when it already exists, no new prepare or screen-share
        // request is made.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();

            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // Every maker except Samsung first gets 100 fps; Huawei then has that replaced by the
            // frame rate of the high-quality camcorder profile.
            if (!Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                mMediaRecorder.setVideoFrameRate(100);
            }
            if (Build.MANUFACTURER.equalsIgnoreCase("huawei")){
                mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
            }
            // Video width is the display width and height is the encoder limit found above, at
            // 512000 bits per second in H.264; the source and output format are set first because
            // MediaRecorder needs them before the encoder and size settings.
            mMediaRecorder.setVideoSize(displayWidth, supportedHeight);
            mMediaRecorder.setVideoEncodingBitRate(512000);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            String videoFilePathString = getFilePath();
            Logger.info("Screen recorder file path " + videoFilePathString);
            mMediaRecorder.setOutputFile(videoFilePathString);


            // prepare and shareScreen run 500 ms later on this thread's looper; a prepare failure
            // is logged and the screen share is not requested.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mMediaRecorder.prepare();
                        Logger.info(TAG + "Screen recorder prepared ");
                        Logger.info(TAG ,  "Screen recorder prepared ");
                        shareScreen();
                    } catch (Exception e) {
                        Logger.error(TAG +"Screen recorder error ");
                        Logger.error(TAG ,  "Screen recorder error ");
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    /**
     * Without a projection, this asks the user for screen-capture consent with request code
     * SCREEN_CAPTURE_REQUEST_CODE and returns; the result arrives in onActivityResult.
     */
    private void shareScreen() {
        if (mMediaProjection == null) {
            startActivityForResult(mProjectionManager.createScreenCaptureIntent(), SCREEN_CAPTURE_REQUEST_CODE);
            return;
        }
        mVirtualDisplay = createVirtualDisplay();

    }

    /**
     * Only SCREEN_CAPTURE_REQUEST_CODE is handled here; any other code is logged and ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SCREEN_CAPTURE_REQUEST_CODE) {
            Logger.error("Unknown request code: " + requestCode);
            return;
        }
        // On refusal, the fragment is removed and a cancel dialog is shown, unless show_msg is
        // 786, in which case the activity opens fragment 3.
        if (resultCode != Activity.RESULT_OK) {
            if (show_msg!= 786) {
                removeFrag();
                Dialogs.getInstanceDialog().showInfoDialogue(mActivity, AndroidSDKHelper.getString(mActivity, R.string.MSG_VIDEO_TITLE), AndroidSDKHelper.getString(mActivity, R.string.MSG_VIDEO_CANCEL), false);
            }else{
                ((QrScanRootActivity) getActivity()).startSelectedFragment(3, null);
            }


            return;
        }
        // On consent, the result code and data are kept for creating the projection later.
        mResultCode = resultCode;
        mData = data;


    }

    /**
     * Shows the video-cancel title and message with one button that only closes the dialog.
     */
    private void showDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle(AndroidSDKHelper.getString(mActivity, R.string.MSG_VIDEO_TITLE))
                .setMessage(AndroidSDKHelper.getString(mActivity, R.string.MSG_VIDEO_CANCEL))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    /**
     * Removes this fragment in a transaction and then pops the back stack; getActivity must still
     * return the activity here.
     */
    public void removeFrag() {
        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(this);
        ft.commit();
        fragmentManager.popBackStack();
    }

    /**
     * Runs on a new thread: the projection is built from the consent result first, so that
     * createVirtualDisplay finds it, and then the recorder starts; a start failure is only logged.
     */
    public void startMediaRecorder(final int resultCode, final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
                mVirtualDisplay = createVirtualDisplay();

                try {
                    mMediaRecorder.start();
                    Logger.info(TAG , "Media recorder started.");
                    Logger.info(TAG + "Media recorder started.");
                } catch (Exception e) {
                    Logger.info(TAG + "Media recorder start exception is " + " "+e.getMessage());
                    Logger.info(TAG,  "Media recorder start exception is " + " "+e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Returns null unless both the recorder and the projection exist; otherwise it mirrors the
     * display at its full pixel size and density onto the recorder's input surface.
     */
    private VirtualDisplay createVirtualDisplay() {
        synchronized (QrScanRootActivity.GLOBAL_LOCK) {
            VirtualDisplay vd = null;
            if (null != mMediaRecorder && mMediaProjection!= null) {
                vd = mMediaProjection.createVirtualDisplay("VideoCaptureFragment",
                        displayWidth, displayHeight, mScreenDensity,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mMediaRecorder.getSurface(), null /*Callbacks*/, null /*Handler*/);
                Logger.info(TAG + "Virtual display created.");
                Logger.info(TAG,  "Virtual display created.");
            }
            return vd;
        }
    }

    /**
     * Checks in the background whether the first process listed by ActivityManager is in the
     * foreground; a null process list counts as not in the foreground.
     */
    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            context.getPackageName();
            // only the first running process is checked
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
            return iterator.hasNext() && iterator.next().importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
    }

    /**
     * The folder is created with mkdir, which makes only the last level, so the data path from
     * CommanUtils must already exist. The file name is fixed, so every call returns the same path.
     */
    public String getFilePath() {
        final String directory = CommanUtils.getInstance().getDataPath() + "videoCaptured_data";
        File folder = new File(directory);
        if (!folder.exists()) {
            folder.mkdir();
        }
        final String filepath = directory + File.separator + "video.mp4";
        Logger.info(TAG + "Screen captured file path is :" + filepath);
        return filepath;
    }

    /**
     * Formats the current time in the default time zone as year-month-day_hour-minute-second.
     */
    public String getCurSysDate() {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
    }

    /**
     * Status notifications are ignored by this fragment.
     */
    @Override
    public void onStatusNotification(int status) {

    }

    /**
     * Runs the on-screen countdown that limits recording to about six seconds and then stops the
     * recorder.
     */
    private class CountDownTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Runs on the main thread before the countdown; face capture starts with the full-screen
         * configuration built in onCreateView, and any non-zero result counts as started.
         */
        @Override
        protected void onPreExecute() {

            btnStartCapture.setVisibility(View.GONE);

            if(mWrapper != null) {
                int result = mWrapper.startFaceCapture(configScanning);
                if (result != 0){
                    Logger.info(TAG + "Face capture started.");
                    Logger.info(TAG,  "Face capture started.");
                }
            }
        }

        /**
         * Publishes 5, 4, 3, 2, 1, 0 with a one-second sleep after each, so the task takes about
         * six seconds; an interrupt only shortens that sleep.
         */
        @Override
        protected Void doInBackground(Void... params) {
            int i;
            for (i = 5; i >= 0; i--) {
                try {
                    publishProgress(i);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... times) {
            // mTextField is looked up in startRecording before this task starts, so it is set by
            // the time progress arrives.
            mTextField.setText(Integer.toString(times[0]));
        }

        /**
         * When a recorder exists, it is stopped and released before the projection is stopped and
         * both fields are cleared; a failure there is logged, and the recording flag in
         * CommanUtils is cleared either way.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

            Logger.info( "Reached on CountDown Timer Finish...!");
            try {
                if(mMediaRecorder != null) {
                    mMediaRecorder.stop();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    mMediaProjection.stop();
                    mMediaProjection = null;
                    Logger.info(TAG + "Face capture completed.");
                    Logger.info(TAG,  "Face capture completed.");
                }
            } catch (Exception e) {

                Logger.error(TAG + "Error during media face recorder stop is "+e.getMessage());

            }
            CommanUtils.getInstance().setVideoRecordingStatus(false, mActivity.getApplicationContext());

        }
    }

}
