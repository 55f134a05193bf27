/*
 * Shows a preview of a captured video and lets the user play it, retake it or submit it. On each
 * resume it wires the three buttons and draws a thumbnail from the "video_location" argument. It
 * also starts a CleanupTimer for the capture folder and sets the toolbar and exit-dialog texts on
 * the host activity. Every navigation goes through QrScanRootActivity.startSelectedFragment with a
 * numeric screen id. Saving zips every file in the capture folder and posts it with the stored QR
 * code. On either outcome the folder and the zip are deleted: success hands the response to
 * SuccessFragment, and failure maps the error to an "error_key" for screen 21.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.model.FileUploadResponseElement;
import ch.sunrise.idchecker.model.UploadSuccess.SuccessElement;
import ch.sunrise.idchecker.network.RequestHandler;
import ch.sunrise.idchecker.network.ResponseTaskListener;
import ch.sunrise.idchecker.request_container.FilePostRequestElement;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.utils.CleanupTimer;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.EncodeDecodeBase64;
import ch.sunrise.idchecker.utils.Futils;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPreviewFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle,
        AdobeAnalyticsKey, AdobeAnalyticsValue {
    /**
     * Root view inflated in onCreateView; showVideo looks up every widget through it, so
     * onCreateView must have run before onResume reaches showVideo.
     */
    private View view;
    private ImageView playVideo, videoView;
    private String TAG = "VideoPreview : ";
    private Button btnRetryVideo;
    /**
     * Host activity, assigned in showVideo rather than when the fragment attaches, so it stays
     * null until the first onResume has reached showVideo.
     */
    private QrScanRootActivity mActivity;
    /**
     * Folder holding the captured video files, built once from the data path current when this
     * fragment object is created; the save handler builds the same string again at click time.
     */
    private String VIDEO_DATA_PATH = CommanUtils.getInstance().getDataPath() + "videoCaptured_data";
    /**
     * Created anew on each resume and cancelled in onDestroyView; it receives the capture folder
     * path and the host activity.
     */
    private CleanupTimer cleanupTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_preview_layout, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CommanUtils.getInstance().disableBack(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must run before the next lines, because it is what assigns mActivity, which the timer
        // constructor and the toolbar call both use.
        showVideo();
        cleanupTimer = new CleanupTimer(SCREEN_HOLD_TIME, TIMER_TICK, VIDEO_DATA_PATH, mActivity);
        // The toolbar title is set here and the exit dialog title and message on the next two
        // lines, so they are refreshed every time the fragment returns to the foreground.
        mActivity.custoMizeToolBar2(false, AndroidSDKHelper.getString(R.string.VIDEO_CAPTURE_TITLE), AndroidSDKHelper.getString(R.string.COLOR_WHITE), false);
        ((BaseActivity) getActivity()).setDialogTitle(getResources().getString(R.string.EXIT_PROCESS));
        ((BaseActivity) getActivity()).setDialogMessage(getResources().getString(R.string.VIDEO_CAPTURE_BODY));

        // send tracking data
        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "capturevideo_preview");
        // The page view is reported on every resume, not only the first, so coming back from
        // another screen counts again.
        CommanUtils.getInstance().trackState("capturevideo_preview_pageview", null, null);
    }

    /**
     * Looks up the widgets and attaches the click listeners; because it runs from onResume, each
     * resume sets the listeners and the thumbnail again, replacing the earlier listeners.
     */
    private void showVideo() {
        mActivity = (QrScanRootActivity) getActivity();
        playVideo = view.findViewById(R.id.videoPlay);
        playVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger.info(TAG,"Video play button clicked!");
                Logger.info(TAG + "Video play button clicked!");
                CommanUtils.getInstance().trackAction("video_played", "video_played_action", "capturevideo_preview_playvideo");
                // Play only switches to screen 22 with no arguments; the video path is not handed
                // on from here.
                mActivity.startSelectedFragment(22, null);
            }
        });

        videoView = view.findViewById(R.id.videoPlayView);

        btnRetryVideo = view.findViewById(R.id.btnRetryVideo);
        btnRetryVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info(TAG,"Retry button clicked!");
                Logger.info(TAG + "Retry play button clicked!");
                Bundle args = new Bundle();
                // Retry sends screen 19 a "show_msg" integer of 786; this fragment only passes the
                // value along.
                args.putInt("show_msg", 786);
                CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "capturevideo_preview_retry");
                ((QrScanRootActivity) getActivity()).startSelectedFragment(19, args);
            }
        });

        // With no arguments, or with a null or empty "video_location", the thumbnail view keeps
        // whatever the layout gave it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String videoPath = bundle.getString("video_location");
            Log.d(TAG, "showVideo: " + videoPath);
            if (videoPath != null && !videoPath.equalsIgnoreCase("")) {

                // MICRO_KIND requests the smallest thumbnail size; the call returns null when no
                // frame can be taken, and the check below then leaves the view unchanged.
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                if (null != thumbnail) {
                    videoView.setImageBitmap(thumbnail);
                }
            }
        }

        RelativeLayout btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger.info(TAG,"Save button clicked!");
                Logger.info(TAG + "Save button clicked!");
                CommanUtils.getInstance().trackAction("save_click", "save_click_action", "capturevideo_preview_save");

                Bundle bundle = new Bundle();
                bundle.putString("title", AndroidSDKHelper.getString(R.string.VIDEO_INTRO_TITLE));
                // Navigation to screen 12 happens first, before the files are read and the upload
                // is sent, so the callbacks below run after the screen has already changed and
                // reach the UI only through mActivity.
                mActivity.startSelectedFragment(12, bundle);

                // collect the captured video files for upload
                ArrayList<String> filesNames = new ArrayList<String>();
                filesNames.clear();
                // Same folder as VIDEO_DATA_PATH, rebuilt here and held in a final local so the
                // upload callbacks can delete it.
                final String videoDataPath = CommanUtils.getInstance().getDataPath() + "videoCaptured_data";
                File folder = new File(videoDataPath);
                // If the folder is missing or is not a directory, nothing is zipped or sent and no
                // callback ever runs, leaving the user on screen 12.
                if (folder.exists() && folder.isDirectory()) {
                    for (final File fileEntry : folder.listFiles()) {
                        filesNames.add(fileEntry.getAbsolutePath());
                        Logger.info("loaded video files: " + fileEntry.getName());
                    }

                    Logger.info( TAG,"Loading video data on server...");
                    Logger.info(TAG + "Loading video data on server...");
                    EncodeDecodeBase64 encodeDecodeBase64 = new EncodeDecodeBase64();
                    // Every file found, in listFiles order, goes into one archive, and the
                    // returned string becomes the payload of the post below.
                    String inputData = encodeDecodeBase64.createZip(filesNames.toArray(new String[filesNames.size()]), "FACE_RECOGNITION", "Face_Recognisation");
                    // The QR code stored for this session travels in the same request element as
                    // the payload.
                    String qrCode = CommanUtils.getInstance().getQrResponseElement(mActivity.getApplicationContext())
                            .getQrCode();
                    // Both callbacks end by deleting the capture folder and the zip file, so the
                    // captured data is removed after success as well as after failure.
                    RequestHandler.getRequestHandlerInstance().SetRequest(mActivity, new FilePostRequestElement(inputData, qrCode), new ResponseTaskListener<FileUploadResponseElement>() {

                        // Maps the failure to an "error_key" for screen 21. An errorFromFlurry of
                        // "TIMEOUT" gives 0, and null gives -1. Text that fails JSON parsing also
                        // gives -1. A JSON body takes pipErrorCode from the first entry of its
                        // "errors" array; for example, {"errors":[{"pipErrorCode":42}]} gives 42.
                        @Override
                        public void onError(String responseMessage,String errorFromFlurry) {

                            Logger.error(TAG + "Could not load video data on server due to " + responseMessage +"\n"+errorFromFlurry);
                            Logger.info(TAG ,"Could not load video data on server due to " + responseMessage);
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "capturevideo_upload_error");
                            int errorCodeFromJson = 0;
                            Logger.error("Face recognition submission upload error" + errorFromFlurry);
                            JSONObject errorDataresponseJson;
                            try {
                                // The check ignores case, so "timeout" or "Timeout" also take the
                                // timeout branch rather than being parsed as JSON.
                                if (errorFromFlurry != null && !errorFromFlurry.equalsIgnoreCase("TIMEOUT")) {
                                    errorDataresponseJson = new JSONObject(errorFromFlurry);
                                    // get throws JSONException when "errors" is absent, and
                                    // arrayErrors.get(0) throws it when the array is empty, so
                                    // both cases land in the catch block with key -1.
                                    JSONArray arrayErrors = (JSONArray) errorDataresponseJson.get("errors");
                                    if (arrayErrors != null) {
                                        JSONObject firstError = (JSONObject) arrayErrors.get(0);
                                        if (firstError != null) {
                                            errorCodeFromJson = (Integer) firstError.get("pipErrorCode");
                                            Logger.error("Error From Sunrise Server during face recognition artifact Upload Json>>> " + errorCodeFromJson);
                                            Bundle errorBundle = new Bundle();
                                            errorBundle.putInt("error_key", errorCodeFromJson);
                                            mActivity.startSelectedFragment(21, errorBundle);
                                        }
                                    }
                                } else if (errorFromFlurry != null && errorFromFlurry.equalsIgnoreCase("TIMEOUT")) {
                                    Bundle errorBundle = new Bundle();
                                    errorBundle.putInt("error_key", 0);
                                    mActivity.startSelectedFragment(21, errorBundle);
                                } else if (errorFromFlurry == null) {
                                    Logger.error("Error From Network response during face recognition artifact " + errorFromFlurry);
                                    Bundle errorBundle = new Bundle();
                                    errorBundle.putInt("error_key", -1);
                                    mActivity.startSelectedFragment(21, errorBundle);
                                }
                            } catch (JSONException e) {
                                Logger.error("Error From Network response during face recognition artifact with Lengthy Message.");
                                Bundle errorBundle = new Bundle();
                                errorBundle.putInt("error_key", -1);
                                mActivity.startSelectedFragment(21, errorBundle);
                                Logger.error(TAG + "  " + e.getMessage());
                            }

                            // Cleanup runs after whichever branch above was taken, including the
                            // JSON failure path.
                            Futils.getInstance().deleteData(videoDataPath);
                            Futils.getInstance().deleteData(CommanUtils.getInstance().getZipPath());
                            Logger.info(TAG,"Video data deleted from storage when error encountered is " + responseMessage);
                            Logger.info(TAG + "Video data deleted from storage when error encountered is " + responseMessage);
                        }

                        // The response's SuccessElement goes to the instance returned by
                        // SuccessFragment.getSuccessFragment() before the local files are removed.
                        @Override
                        public void onRefreshUI(FileUploadResponseElement data) {
                            SuccessElement successElement = data.getResponse();
                            SuccessFragment.getSuccessFragment().setData(successElement);

                            Futils.getInstance().deleteData(videoDataPath);
                            Futils.getInstance().deleteData(CommanUtils.getInstance().getZipPath());
                            Logger.info(TAG,"Video data deleted from storage on successful upload");
                            Logger.info(TAG + "Video data deleted from storage on successful upload");
                        }
                    }, "FACE_RECOGNITION");
                }
            }
        });
    }


    /**
     * The null check covers a view destroyed before any resume created a timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cleanupTimer != null) {
            cleanupTimer.cancel();
        }

    }
}
