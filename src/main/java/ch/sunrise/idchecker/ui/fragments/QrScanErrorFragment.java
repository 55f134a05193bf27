/*
 * Shows the error screen that follows a failed QR scan. It maps an integer error code from the
 * fragment arguments to a title and a body, sends analytics for some codes and records a step
 * subtitle for them. It also wires three actions. Retry sends an analytics action chosen by the
 * stored step subtitle and then reopens the scanner. Help opens a help web view. Feedback takes a
 * screenshot and emails it. Before any click, it writes a text file with the error, the stored bar
 * code and device details, and onResume later stores the SDK error subtitle for codes without
 * their own.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.BuildConfig;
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
import ch.sunrise.idchecker.utils.ExceptionHandler;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * Implements the constant interfaces only so their constants can be used unqualified; the screen
 * state lives in the fields below and is filled mostly in onActivityCreated.
 */
public class QrScanErrorFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue{

    private View view;
    /**
     * Stays 0 when the arguments carry no "error_key", so the report email then reads "Error code
     * : 0", the same as a real code 0.
     */
    private int err_code;
    private Button btnReport;
    private Button btnRetry;
    private RelativeLayout  activity_qr_rezult;
    /**
     * Holds the drawing-cache bitmap captured by the feedback runnable, which is then passed to
     * saveBitmap.
     */
    private Bitmap bitmap;
    /**
     * Set in onActivityCreated to the app_info.txt file that the error text is written to.
     */
    private File infoFile;
    private String s;
    /**
     * Cast once in onCreate, so the host activity must be a QrScanRootActivity or a
     * ClassCastException is thrown there; the click handlers and file paths below use this
     * reference.
     */
    private QrScanRootActivity mActivity;
    /**
     * Prefix for log lines; it already ends in " : ", so messages are appended to it directly.
     */
    private String TAG = "QrCodeErrorPage : ";
    private String msg = "";

    /**
     * Captures the host activity before any view exists, so the listeners created later can use
     * mActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mActivity = (QrScanRootActivity) getActivity();
        // Installs a VM policy built with no detections, which replaces any VM policy set earlier
        // for the whole process, so VM-level StrictMode checks are off from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * Inflates the layout and keeps it in the field view, which onActivityCreated reads; it
     * returns the same view, so both methods work on one tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view =  inflater.inflate(R.layout.qr_scan_error_layout, container, false);
        // Locks the host activity to portrait while this screen is created; nothing in this class
        // restores the earlier orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Disable back navigation using back button of android device
        CommanUtils.getInstance().disableBack(view);

        return view;
    }

    /**
     * Runs after onCreateView, so view is already inflated. It first sets default texts and then
     * overwrites them from the arguments. Only then does it build the feedback file from the final
     * body text. The order matters because the file captures tvQr as it stands at that point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);

        btnRetry = view.findViewById(R.id.btnRetryQRCOde);
        btnReport = view.findViewById(R.id.btnReport);
        activity_qr_rezult = view.findViewById(R.id.activity_qr_rezult);

        // The report button is hidden, so its listener only fires if something else makes it
        // visible.
        btnReport.setVisibility(View.GONE);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends only the numeric code, taken from err_code when clicked; it is 0 when no
                // code was passed.
                LogCatActivity.sendEmail(mActivity, "Error code : " + err_code);
            }
        });


        // Loads the font from assets on every call of this method; the fonts path must exist in
        // the app assets or createFromAsset throws.
        Typeface btnTF = Typeface.createFromAsset(AppController.getInstance().getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");
        btnRetry.setTypeface(btnTF);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG + " Retry button clicked!");
                Logger.info(TAG, " Retry button clicked!");

                // The switch below turns the stored subtitle into a retry label by adding
                // "_retry", for example "qrscan_expiredcode" becomes "qrscan_expiredcode_retry".
                // An unknown subtitle sends nothing, and a null subtitle makes the String switch
                // throw a NullPointerException. Because onResume stores "qrscan_sdk_error" for the
                // codes that store no subtitle of their own, a click always finds a value.
                String stepSubTitle = CommanUtils.getInstance().getStepSubTitle(getActivity().getApplicationContext());

                /**
                 *  Send the retry action for the current step to Adobe
                 */
                switch(stepSubTitle){

                    case "qrscan_sdk_error":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "qrscan_sdk_error_retry");
                        break;

                    case "qrscan_general_error":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "qrscan_general_error_retry");
                        break;

                    case "qrscan_timeout_error":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "qrscan_timeout_error_retry");
                        break;

                    case "qrscan_notvalid":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "qrscan_notvalid_retry");
                        break;

                    case "qrscan_expiredcode":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "qrscan_expiredcode_retry");
                        break;
                }
                // Reopens the scanner whatever the subtitle was, so the retry works even when no
                // analytics action matched.
                CommanUtils.getInstance().startScanFragment(mActivity);

            }
        });

        // Clears the button's transformation method, which also drops the default all-caps text,
        // so the label shows as written in the resource.
        btnRetry.setTransformationMethod(null);


        ScanTextView tvQrTitle  = view.findViewById(R.id.tvQrResultTitle);
        ScanTextView tvQr = view.findViewById(R.id.tvQrResult);

        // Every message resource used here must contain a '#'. The text before the first '#'
        // becomes the title and the text after it becomes the body. For example, "Title#Body"
        // gives "Title" and "Body". Without a '#', indexOf returns -1 and substring(0, -1) throws.
        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.QR_DEFAULT).substring(0,
                AndroidSDKHelper.getString(R.string.QR_DEFAULT).indexOf("#")));
        tvQr.setText(AndroidSDKHelper.getString(R.string.QR_DEFAULT).substring(AndroidSDKHelper.getString(R.string.QR_DEFAULT).indexOf("#") + 1));

        // Logs the unsplit default message, with the '#' included, at error level even when no
        // error code follows.
        Logger.error(AndroidSDKHelper.getString(R.string.QR_DEFAULT));

        // With no arguments, or with no "error_key", the QR_DEFAULT title and body set above stay
        // on screen.
        Bundle bundle = this.getArguments();
        Object error_code = null;
        if (bundle != null) {
            error_code = bundle.get("error_key");
            // Applied before the switch, so this text survives only when no error code is given;
            // any matched case or the default branch replaces tvQr's text.
            String noIntMsg = (String) bundle.get("no_internet_key");
            if(noIntMsg != null){
                tvQr.setText(noIntMsg);
            }
            // Makes the title visible again, because case 0 hides it and this method may run again
            // on the same layout.
            if(error_code != null){
                tvQrTitle.setVisibility(View.VISIBLE);
                // Unboxes the argument, so "error_key" must hold an Integer; any other type throws
                // a ClassCastException.
                err_code = (int) error_code;
                Logger.info(TAG + "Error code is : " + err_code);
                Logger.info(TAG, "Error code is : " + err_code);

                // Each branch splits its message at '#' into title and body and appends the code
                // in brackets. For code 101 the body ends in "(101)". Only codes 100, 101, 103,
                // 1422, 3 and 4 also send an analytics error and store a step subtitle.
                switch (err_code){

                    // Code 0 hides the title and shows the whole TIME_OUT text with no '#' split
                    // and no code suffix, while the log line uses the ERR_1451 text with "(0)".
                    case 0:
                        tvQrTitle.setVisibility(View.GONE);
                        tvQr.setText(AndroidSDKHelper.getString(R.string.TIME_OUT));
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1451) + "(" + err_code + ")");
                        break;

                    // Tracks a technical error and stores "qrscan_general_error", which the retry
                    // switch above maps to "qrscan_general_error_retry" if the value is still
                    // stored when Retry is clicked.
                    case 100:
                        CommanUtils.getInstance().trackAction("error", "technical_error", "qrscan_general_error");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "qrscan_general_error");

                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_100).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_100).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_100).substring(AndroidSDKHelper.getString(R.string.ERR_100).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_100) + "(" + err_code + ")");
                        break;

                    case 101:
                        CommanUtils.getInstance().trackAction("error", "qr_code_error", "qrscan_timeout_error");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "qrscan_timeout_error");

                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_101).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_101).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_101).substring(
                                AndroidSDKHelper.getString(R.string.ERR_101).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_101) + "(" + err_code + ")");
                        break;

                    // Code 102 only changes the texts and the log; it sends no analytics and
                    // stores no subtitle, so the subtitle stored earlier stays.
                    case 102:
                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_102).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_102).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_102).substring(
                                AndroidSDKHelper.getString(R.string.ERR_102).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_102) + "(" + err_code + ")");
                        break;
                    case 103:
                        CommanUtils.getInstance().trackAction("error", "qr_code_error", "qrscan_notvalid");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "qrscan_notvalid");


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_103).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_103).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_103).substring(AndroidSDKHelper.getString(R.string.ERR_103).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_103) + "(" + err_code + ")");
                        break;


                    // From here to code 1433, each branch but 1422 only shows and logs its ERR_
                    // resource with the code appended, touching neither analytics nor the subtitle.
                    case SER_Error_1420:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1420).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1420).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1420).substring(AndroidSDKHelper.getString(R.string.ERR_1420).indexOf("#") + 1) + "(" + err_code
                                + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1420) + "(" + err_code + ")");
                        break;

                    case SER_Error_1421:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1421).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1421).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1421).substring(AndroidSDKHelper.getString(R.string.ERR_1421).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1421) + "(" + err_code + ")");

                        break;

                    // The only code among the 14xx ones that is tracked; it stores
                    // "qrscan_expiredcode" for the retry switch.
                    case SER_Error_1422:


                        CommanUtils.getInstance().trackAction("error", "qr_code_error", "qrscan_expiredcode");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "qrscan_expiredcode");


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1422).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1422).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1422).substring(AndroidSDKHelper.getString(R.string.ERR_1422).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1422) + "(" + err_code + ")");

                        break;
                    case SER_Error_1440:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1440).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1440).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1440).substring( AndroidSDKHelper.getString(R.string.ERR_1440).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1440) + "(" + err_code + ")");
                        break;

                    case SER_Error_1451:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1451).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1451).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1451).substring(AndroidSDKHelper.getString(R.string.ERR_1451).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1451) + "(" + err_code + ")");
                        break;

                    case SER_Error_1410:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1410).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1410).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1410).substring(AndroidSDKHelper.getString(R.string.ERR_1410).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1410) + "(" + err_code + ")");
                        break;

                    case SER_Error_1411:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1411).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1411).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1411).substring(AndroidSDKHelper.getString(R.string.ERR_1411).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1411) + "(" + err_code + ")");
                        break;

                    case SER_Error_1412:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1412).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1412).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1412).substring(AndroidSDKHelper.getString(R.string.ERR_1412).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1412) + "(" + err_code + ")");
                        break;

                    case SER_Error_1413:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1413).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1413).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1413).substring(AndroidSDKHelper.getString(R.string.ERR_1413).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1413) + "(" + err_code + ")");
                        break;

                    case SER_Error_1414:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1414).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1414).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1414).substring(AndroidSDKHelper.getString(R.string.ERR_1414).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1414) + "(" + err_code + ")");
                        break;

                    case SER_Error_1430:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1430).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1430).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1430).substring(AndroidSDKHelper.getString(R.string.ERR_1430).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1430) + "(" + err_code + ")");
                        break;

                    case SER_Error_1431:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1431).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1431).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1431).substring(AndroidSDKHelper.getString(R.string.ERR_1431).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1431) + "(" + err_code + ")");
                        break;

                    case SER_Error_1432:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1432).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1432).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1432).substring(AndroidSDKHelper.getString(R.string.ERR_1432).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1432) + "(" + err_code + ")");
                        break;

                    case SER_Error_1433:
                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_1433).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_1433).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_1433).substring(AndroidSDKHelper.getString(R.string.ERR_1433).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_1433) + "(" + err_code + ")");
                        break;

                    // Codes 3 and 4 send the same analytics label and store the same subtitle but
                    // show different resources, ERR_3 and ERR_4.
                    case 3:

                        CommanUtils.getInstance().trackAction("error", "sdk_error", "qrscan_sdk_error");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "qrscan_sdk_error");

                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_3).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_3).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_3).substring( AndroidSDKHelper.getString(R.string.ERR_3).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_3) + "(" + err_code + ")");
                        break;

                    case 4:
                        CommanUtils.getInstance().trackAction("error", "sdk_error", "qrscan_sdk_error");
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "qrscan_sdk_error");

                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_4).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_4).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_4).substring( AndroidSDKHelper.getString(R.string.ERR_4).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_4) + "(" + err_code + ")");
                        break;

                    case 5:


                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_5).substring(0,
                                AndroidSDKHelper.getString(R.string.ERR_5).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.ERR_5).substring( AndroidSDKHelper.getString(R.string.ERR_5).indexOf("#") + 1) + "(" + err_code + ")");
                        Logger.error(AndroidSDKHelper.getString(R.string.ERR_5) + "(" + err_code + ")");
                        break;

                    // Any code not listed, for example 1500 or -1, shows SERVER_DOWN split at '#'
                    // with no code suffix on screen, although the log line still ends in "(code)".
                    default:
                        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.SERVER_DOWN).substring(0,
                                AndroidSDKHelper.getString(R.string.SERVER_DOWN).indexOf("#")));
                        tvQr.setText(AndroidSDKHelper.getString(R.string.SERVER_DOWN).substring(AndroidSDKHelper.getString(R.string.SERVER_DOWN).indexOf("#") + 1));
                        Logger.error(AndroidSDKHelper.getString(R.string.SERVER_DOWN) + "(" + err_code + ")");
                }
            }
        }

        // Opens the help web view in qr_fragment_container, passing false and "general"; the host
        // must be a BaseActivity or the cast throws.
        LinearLayout help = view.findViewById(R.id.helpContainer);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG + " Help button clicked!");
                Logger.info(TAG, " Help button clicked!");
                CommanUtils.getInstance().navigateToHelpWebView((BaseActivity) getActivity(), R.id.qr_fragment_container,false, "general");
            }
        });

        LinearLayout feedbackLayout = view.findViewById(R.id.feedbackContainer);
        // Reads "bar_code" from the private "barCode" preferences file; if nothing is stored, it
        // falls back to an empty string, so the report line reads "Bar Code : ".
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("barCode", Context.MODE_PRIVATE);
        String bar_code = sharedPreferences.getString("bar_code", "");

        // Captures tvQr's text as it stands now, after the switch, so the file holds the body
        // actually shown, including any "(code)" suffix; later changes to the view are not
        // reflected.
        String message = "Error Message:" + tvQr.getText().toString()
                + "\nBar Code : " + bar_code + "\nDevice Details \n" + ExceptionHandler.getDeviceInfo() + "\nVersion Code : " + BuildConfig.VERSION_CODE
                + "\nVersion Name : " + BuildConfig.VERSION_NAME
                + "\nBuild Environment : " + BuildConfig.FLAVOR;

        // Builds the path from the app's external files directory and deletes any earlier file, so
        // each visit to this screen starts a new app_info.txt.
        File infoPath = new File(mActivity.getExternalFilesDir(null) + "/app_info.txt");
        if(infoPath.exists()){
            infoPath.delete();
        }

        // A FileWriter with no append flag truncates the file, and append here just adds the
        // message to the empty file. Any IOException is only printed, so the screen still shows
        // even if the file could not be written.
        try {
            infoFile = new File(String.valueOf(infoPath));
            FileWriter fileWriter = new FileWriter(infoFile);

            fileWriter.append(message);
            fileWriter.flush();
            fileWriter.close();

        }catch (IOException e) {
            e.printStackTrace();
        }


        // The feedback click is tracked even when mActivity is null, but the screenshot and email
        // happen only when it is non-null.
        feedbackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.info(TAG + " Feedback button clicked!");
                Logger.info(TAG, " Feedback button clicked!");
                CommanUtils.getInstance().trackAction("error_feedback_click", null, null);
                if (mActivity != null) {
                    try{
                        // The Handler is created on the click thread, the main thread, so the
                        // runnable runs there 500 ms later. The catch only covers scheduling;
                        // exceptions thrown inside run() happen later and are not caught by it.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Overwrites the field view with the window's root view, so after
                                // a feedback click the field no longer points at the inflated
                                // layout.
                                view = mActivity.getWindow().getDecorView().getRootView();
                                view.setDrawingCacheEnabled(true);
                                // Takes the drawing cache of the whole window, so the image also
                                // includes views outside this fragment, such as the toolbar.
                                bitmap = view.getDrawingCache(true);
                                File screenShot = saveBitmap(bitmap);
                                // Attaches the "SignContract.pdf" path under getDataPath() and the
                                // screenshot file, which saveBitmap returns even when writing
                                // failed.
                                LogCatActivity.email(mActivity, CommanUtils.getInstance().getDataPath() + "SignContract.pdf", screenShot);
                            }

                        }, 500);
                    } catch (Exception e){
                        Logger.info(TAG + e.getMessage());
                    }
                }
            }


        });
    }

    /**
     * Draws the given view into a new ARGB_8888 bitmap of its current size. The view must already
     * be laid out, because a width or height of 0 makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Runs after onActivityCreated each time the screen comes to the front. It sets the toolbar,
     * the dialog title and message, and clears the ID and document scan fragment references on the
     * host. These casts require the host to be both a QrScanRootActivity and a BaseActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((QrScanRootActivity)getActivity()).custoMizeToolBar2(false,AndroidSDKHelper.getString(R.string.app_name), "#ffffff", false);
        ((BaseActivity) getActivity()).setDialogTitle(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.EXIT_PROCESS));
        ((BaseActivity) getActivity()).setDialogMessage(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.ID_SCAN_BODY));
        ((BaseActivity) getActivity()).setIDScanFrag(null);
        ((BaseActivity) getActivity()).setDocScanFrag(null);

        // Applies the "lang_list" preference only when it is non-empty and differs from the
        // current language. For example, "de" with an "en" configuration switches, while "" or
        // "de" with "de" does nothing. Texts already set in onActivityCreated are not read again
        // by this step.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Configuration config = getActivity().getBaseContext().getResources().getConfiguration();
        String lang = pref.getString("lang_list", "");
        if (!"".equals(lang)&& !config.locale.getLanguage().equals(lang))
        {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getActivity().getBaseContext().getResources().updateConfiguration(config,
                    getActivity().getBaseContext().getResources().getDisplayMetrics());
        }

        // Runs on every resume, after the per-code subtitle was stored; codes 100, 101, 103 and
        // 1422 keep their own subtitle for Retry, every other code gets "qrscan_sdk_error".
        if (err_code != 100 && err_code != 101 && err_code != 103 && err_code != SER_Error_1422) {
            CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "qrscan_sdk_error");
        }
    }


    /**
     * Writes the bitmap to screenshot.jpeg in the external files directory and returns that File
     * in every case. After an exception the file may be missing or partial, and callers get no
     * signal of it.
     */
    private File saveBitmap(Bitmap bitmap) {

        // A fixed name means each feedback click deletes and replaces the previous screenshot.
        File imagePath = new File(mActivity.getExternalFilesDir(null) + "/screenshot.jpeg");

        if(imagePath.exists()){
            imagePath.delete();
        }
        File path = new File(imagePath.toString());
        try {

            FileOutputStream fos = new FileOutputStream(path);
            // Uses JPEG quality 40 on a 0 to 100 scale, which keeps the attachment small at the
            // cost of detail; the alpha channel is dropped.
            bitmap.compress(Bitmap.CompressFormat.JPEG,40,fos);
            fos.flush();
            fos.close();
            return path;

        } catch (Exception e) {
            // Any failure, such as a missing directory, is printed, and the same path is still
            // returned so the email call goes ahead.
            e.printStackTrace();
            return path;
        }
    }


    /**
     * Only forwards to the superclass; no listener, file or bitmap is released when the fragment
     * stops.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
