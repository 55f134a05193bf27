/*
 * Shows the error screen of the video capture step. onActivityCreated reads an optional error code
 * and no-internet text from the fragment arguments, splits the matching string resource at '#'
 * into a title and a message, and records a tracking action. It also stores a step subtitle
 * through CommanUtils, which the retry button and onResume read back to pick which retry or
 * page-view event to track. The host must be a QrScanRootActivity, which handles retry navigation
 * and supplies the window for the feedback screenshot that saveBitmap writes to a JPEG file.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.LogCatActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoErrorFragment extends Fragment implements IdCheckerContants,AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue {
    private String TAG = "Video_ErrorPage : ";

    /**
     * Retry goes back into the flow through the host activity.
     */
    private Button btnRetry;
    private QrScanRootActivity mActivity;
    /**
     * Holds the last screenshot taken by the feedback button before saveBitmap writes it to disk.
     */
    private Bitmap bitmap;
    /**
     * Set to the inflated layout in onCreateView, which onActivityCreated needs for its
     * findViewById calls. The feedback handler later replaces it with the window's root view.
     */
    private View view;
    /**
     * Stays 0 unless the arguments carry "error_key", so a report sent without one reads "Error
     * Code :0".
     */
    private int err_code;
    private Button btnReport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested here and again in onConfigurationChanged, so a rotation cannot
        // leave this screen in landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The cast fails with ClassCastException if the fragment is hosted by any other activity,
        // so this fragment only works inside QrScanRootActivity.
        mActivity = ((QrScanRootActivity)getActivity());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.qr_scan_error_layout, container, false);
        // Passes the inflated layout to CommanUtils.disableBack.
        CommanUtils.getInstance().disableBack(view);

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the view field already holds the inflated layout here.
        btnRetry = view.findViewById(R.id.btnRetryQRCOde);
        btnReport = view.findViewById(R.id.btnReport);
        // The report button starts hidden, so its click handler only runs if other code makes it
        // visible.
        btnReport.setVisibility(View.GONE);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> logZipPath = new ArrayList<String>();
                    // Only a zip file that exists on disk is added to the list.
                    String filePath = CommanUtils.getInstance().getZipPath();
                    File zipFile = new File(filePath);
                    if (zipFile != null && zipFile.exists()) {
                        logZipPath.add(filePath);
                    }
                    String attachment[] = new String[logZipPath.size()];
                    attachment = logZipPath.toArray(attachment);
                    // Sends "Error Code :" followed by the current code, for example "Error Code
                    // :500".
                    LogCatActivity.sendEmail(mActivity,"Error Code :"+err_code);

            }
        });

        // Retry button style
        Typeface myTypeface = Typeface.createFromAsset(AppController.getInstance().getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");
        btnRetry.setTypeface(myTypeface);
        // A null transformation method shows the button label exactly as written in the resource
        // rather than transformed, for example not forced to upper case.
        btnRetry.setTransformationMethod(null);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "Retry clicked !");
                Logger.info(TAG + "Retry clicked !");
                // A string switch throws NullPointerException if getStepSubTitle returns null, so
                // a subtitle must be set before retry is pressed. Only the generic and upload
                // subtitles produce a retry event.
                switch(CommanUtils.getInstance().getStepSubTitle(getActivity().getApplicationContext())){
                    case "capturevideo_generic_error":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "capturevideo_general_error_retry");
                        break;
                    case "capturevideo_upload_error":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "capturevideo_upload_error_retry");
                        break;
                }
                // Leaves this screen through the host activity's startSelectedFragment with no
                // arguments.
                mActivity.startSelectedFragment(19,null);
            }
        });
        ScanTextView tvErrorTitle = view.findViewById(R.id.tvQrResultTitle);
        ScanTextView tvErrorMessage = view.findViewById(R.id.tvQrResult);
        // Each resource string holds the title before its first '#' and the message after it, so
        // "Title#Body" shows "Title" and "Body". A string without '#' makes indexOf return -1, and
        // substring(0, -1) then throws.
        tvErrorTitle.setText(AndroidSDKHelper.getString(R.string.QR_DEFAULT).substring(0,AndroidSDKHelper.getString(R.string.QR_DEFAULT).indexOf("#")));
        tvErrorMessage.setText(AndroidSDKHelper.getString(R.string.QR_DEFAULT).substring(AndroidSDKHelper.getString(R.string.QR_DEFAULT).indexOf("#")+1));

        Logger.error(AndroidSDKHelper.getString(R.string.QR_DEFAULT));

        final Bundle bundle = getArguments();
        if (bundle != null) {

            // The no-internet text replaces the default message. Every branch of the error switch
            // below replaces it again, so it only stays on screen when no "error_key" is present.
            String no_internet = (String) bundle.get("no_internet_key");

            if (no_internet != null) {
                tvErrorMessage.setText(no_internet);
            }
            Object errorCodeObject = bundle.get("error_key");
            if (errorCodeObject != null) {
                tvErrorTitle.setVisibility(View.VISIBLE);
                // Unboxing through the cast needs the argument stored as an Integer. Any other
                // type throws ClassCastException.
                err_code = (int) errorCodeObject;
                Logger.info(TAG + "Error code is : " + err_code);
                Logger.info(TAG, "Error code is : " + err_code);
                switch (err_code) {
                    // Code 0 is shown as a timeout with no title. The ERR_1451 text is only
                    // written to the log.
                    case 0:
                        String msg = AndroidSDKHelper.getString(R.string.TIME_OUT);
                        tvErrorTitle.setVisibility(View.GONE);
                        tvErrorMessage.setText(msg);
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1451)+"("+err_code+")");
                        break;
                    case 500:
                        // Each known code tracks its own action and stores a matching step
                        // subtitle. The suffix appended to the message shows the code, for example
                        // the ERR_500 body followed by "(500)".
                        CommanUtils.getInstance().trackAction("error", "technical_error", "capturevideo_generic_error");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(),"capturevideo_generic_error");
                        tvErrorTitle.setText(AndroidSDKHelper.getString(R.string.ERR_500).substring(0,AndroidSDKHelper.getString(R.string.ERR_500).indexOf("#")));
                        tvErrorMessage.setText(AndroidSDKHelper.getString(R.string.ERR_500).substring(AndroidSDKHelper.getString(R.string.ERR_500).indexOf("#")+1)+"("+err_code+")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_500)+"("+err_code+")");
                        break;
                    case 520:
                        CommanUtils.getInstance().trackAction("error", "technical_error", "capturevideo_invalid_video_error");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(),"capturevideo_invalid_video_error");
                        tvErrorTitle.setText(AndroidSDKHelper.getString(R.string.ERR_520).substring(0, AndroidSDKHelper.getString(R.string.ERR_520).indexOf("#")));
                        tvErrorMessage.setText(AndroidSDKHelper.getString(R.string.ERR_520).substring(AndroidSDKHelper.getString(R.string.ERR_520).indexOf("#") + 1)+"("+err_code+")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_520)+"("+err_code+")");
                        break;
                    case 505:
                        CommanUtils.getInstance().trackAction("error", "technical_error", "capturevideo_face_static_error");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(),"capturevideo_face_static_error");
                        tvErrorTitle.setText(AndroidSDKHelper.getString(R.string.ERR_505).substring(0, AndroidSDKHelper.getString(R.string.ERR_505).indexOf("#")));
                        tvErrorMessage.setText(AndroidSDKHelper.getString(R.string.ERR_505).substring(AndroidSDKHelper.getString(R.string.ERR_505).indexOf("#") + 1)+"("+err_code+")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_505)+"("+err_code+")");
                        break;
                    case 503:
                        CommanUtils.getInstance().trackAction("error", "technical_error", "capturevideo_face_not_recognised_error");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(),"capturevideo_face_not_recognised_error");
                        tvErrorTitle.setText(AndroidSDKHelper.getString(R.string.ERR_503).substring(0, AndroidSDKHelper.getString(R.string.ERR_503).indexOf("#")));
                        tvErrorMessage.setText(AndroidSDKHelper.getString(R.string.ERR_503).substring(AndroidSDKHelper.getString(R.string.ERR_503).indexOf("#") + 1)+"("+err_code+")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_503)+"("+err_code+")");
                        break;
                    // Code 603 is shown with the ERR_506 resource text and tracked as a liveness
                    // failure.
                    case 603:
                        CommanUtils.getInstance().trackAction("error", "technical_error", "capturevideo_face_liveness_failed_error");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(),"capturevideo_face_liveness_failed_error");
                        tvErrorTitle.setText(AndroidSDKHelper.getString(R.string.ERR_506).substring(0, AndroidSDKHelper.getString(R.string.ERR_506).indexOf("#")));
                        tvErrorMessage.setText(AndroidSDKHelper.getString(R.string.ERR_506).substring(AndroidSDKHelper.getString(R.string.ERR_506).indexOf("#") + 1)+"("+err_code+")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_506)+"("+err_code+")");
                        break;
                    case 504:
                        CommanUtils.getInstance().trackAction("error", "technical_error", "capturevideo_face_not_verified_error");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(),"capturevideo_face_not_verified_error");
                        tvErrorTitle.setText(AndroidSDKHelper.getString(R.string.ERR_504).substring(0, AndroidSDKHelper.getString(R.string.ERR_504).indexOf("#")));
                        tvErrorMessage.setText(AndroidSDKHelper.getString(R.string.ERR_504).substring(AndroidSDKHelper.getString(R.string.ERR_504).indexOf("#") + 1)+"("+err_code+")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_504)+"("+err_code+")");
                        break;
                    case 502:
                        CommanUtils.getInstance().trackAction("error", "technical_error", "capturevideo_incomplete_error");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(),"capturevideo_incomplete_error");
                        tvErrorTitle.setText(AndroidSDKHelper.getString(R.string.ERR_502).substring(0, AndroidSDKHelper.getString(R.string.ERR_502).indexOf("#")));
                        tvErrorMessage.setText(AndroidSDKHelper.getString(R.string.ERR_502).substring(AndroidSDKHelper.getString(R.string.ERR_502).indexOf("#") + 1)+"("+err_code+")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_502)+"("+err_code+")");
                        break;
                    // Unlisted codes show the SERVER_DOWN text without the code suffix and store
                    // no step subtitle. The code still appears in the log line.
                    default:
                        tvErrorTitle.setText(AndroidSDKHelper.getString(R.string.SERVER_DOWN).substring(0, AndroidSDKHelper.getString(R.string.SERVER_DOWN).indexOf("#")));
                        tvErrorMessage.setText(AndroidSDKHelper.getString(R.string.SERVER_DOWN).substring(AndroidSDKHelper.getString(R.string.SERVER_DOWN).indexOf("#") + 1));
                        Logger.error(AndroidSDKHelper.getString(R.string.SERVER_DOWN)+"("+err_code+")");
                        break;
                }
            }

        }

        LinearLayout helpContainer = view.findViewById(R.id.helpContainer);
        helpContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "Help button clicked !");
                Logger.info(TAG+"Help button clicked !");
                // Opens the help page inside qr_fragment_container under the "capturevideo" topic.
                CommanUtils.getInstance().navigateToHelpWebView((BaseActivity)getActivity(),R.id.qr_fragment_container,false,"capturevideo");


            }

        });

        LinearLayout feedbackContainer = view.findViewById(R.id.feedbackContainer);
        feedbackContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "Feedback button clicked !");
                Logger.info(TAG+"Feedback button clicked !");
                CommanUtils.getInstance().trackAction("error_feedback_click",null,null);
                // Without a host activity there is no window to capture, so the click only records
                // the tracking action.
                if (mActivity != null) {
                    // Capture a screenshot of the whole window and attach it to the feedback e-mail
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The root view captures the whole window, including the toolbar. From
                            // here on the view field no longer refers to the fragment's layout.
                            view = mActivity.getWindow().getDecorView().getRootView();
                            view.setDrawingCacheEnabled(true);
                            bitmap = view.getDrawingCache(true);
                            File file = saveBitmap(bitmap, mActivity);
                            // Attaches the screenshot file together with SignContract.pdf from the
                            // data path.
                            LogCatActivity.email(mActivity,CommanUtils.getInstance().getDataPath()+"SignContract.pdf",file);
                        }
                    },  500);
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        ((QrScanRootActivity) getActivity()).custoMizeToolBar2(false, AndroidSDKHelper.getString(R.string.VIDEO_INTRO_TITLE), "#ffffff", false);
        ((BaseActivity) getActivity()).setDialogTitle(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.EXIT_PROCESS));
        ((BaseActivity) getActivity()).setDialogMessage(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.VIDEO_CAPTURE_BODY));

        // equalsIgnoreCase is called on the stored subtitle, which must not be null. The error
        // switch in onActivityCreated has already run by now, so it reflects the current error
        // code.
        if (CommanUtils.getInstance().getStepSubTitle(getActivity().getApplicationContext()).equalsIgnoreCase
                ("capturevideo_upload_error")){
            CommanUtils.getInstance().trackState("capturevideo_upload_error_pageview", null, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Always writes to the same screenshot.jpeg in the app's external files directory, deleting
     * any earlier copy first.
     */
    private File saveBitmap(Bitmap bitmap, Context context) {
        File file = new File(context.getExternalFilesDir(null) + "/screenshot.jpeg");
        if (file.exists()) {
            file.delete();
        }
        File imageFile = new File(file.toString());
        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            // Quality 40 out of 100 keeps the e-mail attachment small at the cost of image detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFile;
    }
}
