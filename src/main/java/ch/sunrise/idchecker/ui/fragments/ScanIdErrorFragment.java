/*
 * Shows the error screen reached after an ID scan fails. It turns an integer error code from the
 * fragment arguments into a title, a message, an analytics event and a stored step subtitle. All
 * setup happens in onActivityCreated: it wires the buttons, fills the texts, writes a diagnostic
 * text file built from the shown message, and attaches the help and feedback handlers. The step
 * subtitle saved there through CommanUtils is read back later by the retry handler and by onResume
 * to choose which analytics action or page view to send, so all three places depend on the same
 * set of subtitle keys. onStop clears the portrait orientation request that lockOrientation makes.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.BuildConfig;
import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the views, error code and screenshot for one shown error; the constant interfaces it
 * implements make their constants usable here without qualification.
 */
public class ScanIdErrorFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey,
        AdobeAnalyticsValue {

    /**
     * Root of the inflated layout at first; the feedback handler later overwrites it with the
     * window's decor view, after which it no longer refers to this fragment's layout.
     */
    private View view;
    /**
     * Prefix for log lines; the handlers use it both as a separate tag argument and joined into a
     * single message.
     */
    private String TAG = "ID_ErrorPage : ";
    private Button btnRetry, btnReport;
    /**
     * Host activity, set in onActivityCreated; the lifecycle methods here return early while it is
     * null, and the cast fails if the fragment is hosted by any other activity type.
     */
    private QrScanRootActivity mActivity;
    /**
     * Diagnostic file written in onActivityCreated and replaced on each view setup.
     */
    private File infoFile;
    private ScanTextView tvResult;
    /**
     * Code from the error_key argument; stays 0 when that argument is absent, and goes into the
     * report email subject.
     */
    private int err_code;
    /**
     * Screenshot taken by the feedback handler; kept in a field because it is assigned inside the
     * delayed Runnable.
     */
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container because the fragment manager adds it; the field
        // keeps it for the view lookups in onActivityCreated.
        view = inflater.inflate(R.layout.qr_scan_error_layout, container, false);
        CommanUtils.getInstance().disableBack(view);
        // lockOrientation needs the host activity, which onActivityCreated has not cached yet.
        mActivity = (QrScanRootActivity) getActivity();
        lockOrientation();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getActivity returns null once the fragment is detached; the early return then skips all
        // wiring, leaving the buttons without listeners.
        mActivity = (QrScanRootActivity) getActivity();

        if (mActivity == null) {
            return;
        }

        btnRetry = view.findViewById(R.id.btnRetryQRCOde);
        btnReport = view.findViewById(R.id.btnReport);

        btnReport.setVisibility(View.GONE);

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> attachmentPaths = new ArrayList<>();
                String zipFileName;
                zipFileName = CommanUtils.getInstance().getZipPath();
                File file = new File(zipFileName);
                if (file.exists()) {
                    attachmentPaths.add(zipFileName);
                }
                String[] attachments = new String[attachmentPaths.size()];
                attachments = attachmentPaths.toArray(attachments);
                // The subject carries the current err_code, which is 0 when no error_key was
                // given.
                LogCatActivity.sendEmail(mActivity, "Error Code :" + err_code);
            }
        });

        // The font is loaded from the application's assets on every view setup and applied only to
        // the retry button.
        Typeface myTypeface = Typeface.createFromAsset(AppController.getInstance().getAssets(),
                "fonts/AvenirNextLTPro-Bold.ttf");

        btnRetry.setTypeface(myTypeface);
        // A null transformation method removes the theme's all-caps transformation, so the label
        // shows exactly as written in the resource.
        btnRetry.setTransformationMethod(null);

        // The retry handler writes into this same arguments Bundle and hands it on, so everything
        // else this screen received, such as error_key, also travels to the next scan fragment.
        final Bundle retryArgs = getArguments();

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.info(TAG, "Retry clicked !");
                Logger.info(TAG + "Retry clicked !");

                // is_secondary_required copies the stored primary-ID success flag, so after a
                // successful primary scan the retried scan starts with it set to true.
                boolean isPrimarySuccess = CommanUtils.getInstance().getIsPrimaryIDSuccess(mActivity.getApplicationContext());

                if (isPrimarySuccess) {
                    retryArgs.putBoolean("is_secondary_required", true);
                } else {
                    retryArgs.putBoolean("is_secondary_required", false);
                }

                if (mActivity != null) {
                    CommanUtils.getInstance().startScanIDFragment(mActivity, retryArgs);
                }

                // Reads back the subtitle stored for the shown code in onActivityCreated, or a
                // value stored earlier elsewhere such as scanid_upload_error, which no branch here
                // sets, and maps it to a number that selects the retry action.
                String errorKey = CommanUtils.getInstance().getStepSubTitle(mActivity.getApplicationContext());
                // Stays -1 when the subtitle matches none of the keys, and then no retry action is
                // tracked.
                int caseValue = -1;
                switch (errorKey) {
                    case "scanid_invaliddoc_error":
                        caseValue = 2;
                        break;
                    case "scanid_expireddoc_error":
                        caseValue = 3;
                        break;
                    case "scanid_upload_error":
                        caseValue = 4;
                        break;
                    case "scanid_incompletedata_error":
                        caseValue = 5;
                        break;
                    case "scanid_nodata_error":
                        caseValue = 6;
                        break;
                    case "scanid_not_in_list_error":
                        caseValue = 7;
                        break;
                    case "scanid_face_image_capture_failed_error":
                        caseValue = 8;
                        break;
                    case "scanid_second_page_missing_error":
                        caseValue = 9;
                        break;
                    case "scanid_general_error":
                        caseValue = 0;
                        break;
                    case "scanid_timeout_error":
                        caseValue = 1;
                        break;
                }

                // Each number maps back to its key plus _retry. For example, err_code 205 stored
                // scanid_expireddoc_error, which gives caseValue 3 and the action value
                // scanid_expireddoc_error_retry.
                switch (caseValue) {
                    case 0:
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "scanid_general_error_retry");
                        break;
                    case 1:
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "scanid_timeout_error_retry");
                        break;
                    case 2:
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "scanid_invaliddoc_error_retry");
                        break;
                    case 3:
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "scanid_expireddoc_error_retry");
                        break;
                    case 4:
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "scanid_upload_error_retry");
                        break;
                    case 5:
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "scanid_incompletedata_error_retry");
                        break;
                    case 6:
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "scanid_nodata_error_retry");
                        break;
                    case 7:
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "scanid_not_in_list_error_retry");
                        break;
                    case 8:
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "scanid_face_image_capture_failed_error_retry");
                        break;
                    case 9:
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "scanid_second_page_missing_error_retry");
                        break;

                }
            }
        });

        // Title and body views; every message resource below is one string split at '#' into these
        // two parts.
        tvResult = view.findViewById(R.id.tvQrResultTitle);
        ScanTextView textView = view.findViewById(R.id.tvQrResult);

        // Default texts for when no error_key is given. The resource must contain '#': otherwise
        // indexOf returns -1 and substring(0, -1) throws. For 'Title#Body' the title gets 'Title'
        // and the body gets 'Body'.
        tvResult.setText(AndroidSDKHelper.getString(R.string.ID_DEFAULT).substring(0,
                AndroidSDKHelper.getString(R.string.ID_DEFAULT).indexOf("#")));

        textView.setText(AndroidSDKHelper.getString(R.string.ID_DEFAULT).substring(
                AndroidSDKHelper.getString(R.string.ID_DEFAULT).indexOf("#") + 1));

        Logger.error(AndroidSDKHelper.getString(R.string.ID_DEFAULT));

        // An explicit no_internet_key message replaces the default body; the title keeps its
        // default text.
        Bundle args = getArguments();
        if (args != null) {
            String noInternetMessage = (String) args.get("no_internet_key");
            if (noInternetMessage != null) {
                textView.setText(noInternetMessage);
            }
        }
        // When error_key is present, the switch below sets the body again, so it overrides any
        // no_internet_key text.
        if (args != null) {

            Object errorCodeObject = args.get("error_key");

            if (errorCodeObject != null) {

                // The argument must be a boxed Integer; any other type fails this cast with
                // ClassCastException.
                err_code = (int) errorCodeObject;
                Logger.info(TAG + "Error code is : " + err_code);
                Logger.info(TAG, "Error code is : " + err_code);

                // 0 is handled apart: only the TIME_OUT text is shown, the title is hidden, and no
                // analytics event or step subtitle is written.
                if (err_code != 0) {

                    // Each listed code sends an error action, stores a step subtitle for retry and
                    // page-view tracking, and shows its resource with the code appended to the
                    // body. For 201 and a resource 'A#B', the title reads 'A' and the body
                    // 'B(201)'.
                    switch (err_code) {

                        // 200 and 211 to 221 all give the same general technical error text, event
                        // and subtitle; only the appended code differs.
                        case 200:

                            CommanUtils.getInstance().trackAction("error", "technical_error", "scanid_general_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_general_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_200) + "(" + err_code + ")");
                            break;

                        // 201 and the other specific codes are tracked under scan_id_error, not
                        // technical_error.
                        case 201:

                            CommanUtils.getInstance().trackAction("error", "scan_id_error", "scanid_timeout_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_timeout_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_201).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_201).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_201).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_201).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_201) + "(" + err_code + ")");
                            break;

                        case 203:

                            CommanUtils.getInstance().trackAction("error", "scan_id_error", "scanid_nodata_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_nodata_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_203).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_203).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_203).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_203).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_203) + "(" + err_code + ")");
                            break;

                        case 204:

                            CommanUtils.getInstance().trackAction("error", "scan_id_error", "scanid_not_in_list_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_not_in_list_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_204).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_204).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_204).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_204).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_204) + "(" + err_code + ")");
                            break;

                        case 205:

                            CommanUtils.getInstance().trackAction("error", "scan_id_error", "scanid_expireddoc_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_expireddoc_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_205).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_205).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_205).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_205).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_205) + "(" + err_code + ")");
                            break;

                        case 207:

                            CommanUtils.getInstance().trackAction("error", "scan_id_error", "scanid_face_image_capture_failed_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_face_image_capture_failed_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_207).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_207).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_207).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_207).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_207) + "(" + err_code + ")");
                            break;

                        case 208:

                            CommanUtils.getInstance().trackAction("error", "scan_id_error", "scanid_invaliddoc_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_invaliddoc_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_208).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_208).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_208).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_208).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_208) + "(" + err_code + ")");
                            break;

                        case 209:

                            CommanUtils.getInstance().trackAction("error", "scan_id_error", "scanid_second_page_missing_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_second_page_missing_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_209).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_209).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_209).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_209).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_209) + "(" + err_code + ")");
                            break;

                        // 222 uses ID_INCOMPLETE_DATA instead of an ERR_ resource, and logs a
                        // fixed message instead of the resource text.
                        case 222:

                            CommanUtils.getInstance().trackAction("error", "scan_id_error", "scanid_incompletedata_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_incompletedata_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ID_INCOMPLETE_DATA).substring(0,
                                    AndroidSDKHelper.getString(R.string.ID_INCOMPLETE_DATA).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ID_INCOMPLETE_DATA).substring(
                                    AndroidSDKHelper.getString(R.string.ID_INCOMPLETE_DATA).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error("Incomplete data in Id Scan " + err_code);
                            break;

                        // Repeats the 200 branch exactly; on screen, the appended code is the only
                        // thing that tells these codes apart.
                        case 211:

                            CommanUtils.getInstance().trackAction("error", "technical_error", "scanid_general_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_general_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_200) + "(" + err_code + ")");
                            break;

                        case 212:

                            CommanUtils.getInstance().trackAction("error", "technical_error", "scanid_general_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_general_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_200) + "(" + err_code + ")");
                            break;

                        case 213:

                            CommanUtils.getInstance().trackAction("error", "technical_error", "scanid_general_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_general_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_200) + "(" + err_code + ")");
                            break;

                        case 214:

                            CommanUtils.getInstance().trackAction("error", "technical_error", "scanid_general_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_general_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_200) + "(" + err_code + ")");
                            break;

                        case 215:

                            CommanUtils.getInstance().trackAction("error", "technical_error", "scanid_general_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_general_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_200) + "(" + err_code + ")");
                            break;

                        case 216:

                            CommanUtils.getInstance().trackAction("error", "technical_error", "scanid_general_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_general_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_200) + "(" + err_code + ")");
                            break;

                        case 217:

                            CommanUtils.getInstance().trackAction("error", "technical_error", "scanid_general_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_general_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_200) + "(" + err_code + ")");
                            break;

                        case 218:

                            CommanUtils.getInstance().trackAction("error", "technical_error", "scanid_general_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_general_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_200) + "(" + err_code + ")");
                            break;

                        case 219:

                            CommanUtils.getInstance().trackAction("error", "technical_error", "scanid_general_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_general_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_200) + "(" + err_code + ")");
                            break;

                        case 220:

                            CommanUtils.getInstance().trackAction("error", "technical_error", "scanid_general_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_general_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_200) + "(" + err_code + ")");
                            break;

                        case 221:

                            CommanUtils.getInstance().trackAction("error", "technical_error", "scanid_general_error");
                            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_general_error");
                            tvResult.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(0,
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.ERR_200).substring(
                                    AndroidSDKHelper.getString(R.string.ERR_200).indexOf("#") + 1) + "(" + err_code + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_200) + "(" + err_code + ")");
                            break;

                        // Unlisted codes, including 202, 206 and 210, show SERVER_DOWN without the
                        // appended code and send no analytics. The step subtitle keeps whatever
                        // value it had before, and the retry handler then reads that value.
                        default:
                            tvResult.setText(AndroidSDKHelper.getString(R.string.SERVER_DOWN).substring(0,
                                    AndroidSDKHelper.getString(R.string.SERVER_DOWN).indexOf("#")));
                            textView.setText(AndroidSDKHelper.getString(R.string.SERVER_DOWN).substring(
                                    AndroidSDKHelper.getString(R.string.SERVER_DOWN).indexOf("#") + 1));

                            Logger.error(AndroidSDKHelper.getString(R.string.SERVER_DOWN) + "(" + err_code + ")");
                            break;
                    }
                } else {

                    // The screen shows TIME_OUT, while the log line uses the ERR_1451 resource
                    // text.
                    String timeOutText = AndroidSDKHelper.getString(R.string.TIME_OUT);
                    tvResult.setVisibility(View.GONE);
                    textView.setText(timeOutText);
                    Logger.error(AndroidSDKHelper.getString(R.string.ERR_1451) + "(" + err_code + ")");
                }
            }
        }

        // Bar code saved under bar_code in the private barCode preferences; an empty string when
        // none was saved.
        SharedPreferences barCodeSharedPref = mActivity.getSharedPreferences("barCode", Context.MODE_PRIVATE);
        String barCode = barCodeSharedPref.getString("bar_code", "");
        // Built from the body text after the switch, so this step must follow the text setup to
        // capture the message the user actually sees.
        String msg = "Error Message:" + textView.getText().toString() + "\nBar Code : " + barCode +
                "\nDevice Details \n" + ExceptionHandler.getDeviceInfo() +
                "\nVersion Code : " + BuildConfig.VERSION_CODE +
                "\nVersion Name : " + BuildConfig.VERSION_NAME +
                "\nBuild Environment : " + BuildConfig.FLAVOR;
        // Fixed file name in the app-specific external files directory; any previous file is
        // deleted first, so the file holds only this screen's details.
        File root = new File(mActivity.getExternalFilesDir(null) + "/app_info.txt");
        if (root.exists()) {
            root.delete();
        }
        String path = root.getAbsolutePath();
        // A write failure is only printed; the screen still appears, and infoFile may point at a
        // missing or partial file.
        try {
            infoFile = new File("" + root);
            FileWriter writer = new FileWriter(infoFile);
            writer.append(msg);
            writer.flush();
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Help opens the scanid help page inside the activity's qr_fragment_container.
        LinearLayout helpArea = view.findViewById(R.id.helpContainer);
        helpArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "Help button clicked !");
                Logger.info(TAG + "Help button clicked !");
                CommanUtils.getInstance().navigateToHelpWebView(mActivity, R.id.qr_fragment_container, false, "scanid");
            }
        });

        // Feedback sends an analytics action, then emails a screenshot of the window together with
        // a PDF path.
        LinearLayout sendFeedbackArea = view.findViewById(R.id.feedbackContainer);
        sendFeedbackArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "Feedback button clicked !");
                Logger.info(TAG + "Feedback button clicked !");

                // Tracked at once, before the delayed screenshot.
                CommanUtils.getInstance().trackAction("error_feedback_click", null, null);

                if (mActivity != null) {
                    // Created during the click on the main thread, so the Handler uses that
                    // thread's looper and the Runnable runs where reading views is allowed.
                    Handler handler = new Handler();
                    // The capture runs 500 ms after the click and records whatever is drawn at
                    // that moment, which may no longer be this screen if the user navigated away.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Saving screenshot from the current activity
                            view = mActivity.getWindow().getDecorView().getRootView();
                            // The drawing cache renders the whole activity window, not only this
                            // fragment's layout; assigning it to the view field replaces the
                            // layout reference for the rest of the fragment's life.
                            view.setDrawingCacheEnabled(true);
                            bitmap = view.getDrawingCache(true);
                            // The bitmap comes from the view's drawing cache and is compressed to
                            // a file straight away.
                            File imageFilePath = saveBitmap(bitmap, mActivity);
                            // The email gets a PDF path under the CommanUtils data path plus the
                            // screenshot file; no PDF is created here.
                            LogCatActivity.email(mActivity, CommanUtils.getInstance().getDataPath() + "SignContract.pdf", imageFilePath);
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 40 to a fixed screenshot.jpeg in the app's external
     * files directory, replacing any earlier file, and returns that File. Any exception, including
     * one from a null bitmap, is only printed, and the File is returned anyway, so the caller may
     * get a path that does not exist.
     */
    private File saveBitmap(Bitmap bitmap, Context context) {

        File root = new File(context.getExternalFilesDir(null) + "/screenshot" + ".jpeg");
        String tempPath = "";

        if (root.exists()) {
            root.delete();
            tempPath = root.getAbsolutePath();
        } else {
            tempPath = root.getAbsolutePath();
        }
        File imageFile = new File("" + root);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);
            // Quality 40 on the 0 to 100 scale keeps the attachment small at the cost of visible
            // compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    /**
     * Each time the screen becomes visible, sets the toolbar title and the exit dialog texts,
     * clears the activity's IDScan and DocScan fragment references, and reapplies the saved
     * language.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mActivity == null) {
            return;
        }

        mActivity.custoMizeToolBar2(false, AndroidSDKHelper.getString(R.string.ID_SCAN_TITLE),
                "#ffffff", false);
        mActivity.setDialogTitle(AndroidSDKHelper.getString(mActivity.getApplicationContext(), R.string.EXIT_PROCESS));
        mActivity.setDialogMessage(AndroidSDKHelper.getString(mActivity.getApplicationContext(), R.string.ID_SCAN_BODY));

        mActivity.setIDScanFrag(null);
        mActivity.setDocScanFrag(null);

        // Reapplies the language saved under lang_list when it differs from the current
        // configuration; an empty value leaves the locale unchanged. For lang 'de' with a current
        // 'fr' configuration, the default Locale and the base context's resources switch to
        // German.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        Configuration config = mActivity.getBaseContext().getResources().getConfiguration();

        String lang = prefs.getString("lang_list", "");
        if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            // Updates the base context's resources in place; texts already set on views keep the
            // old language until they are set again.
            mActivity.getBaseContext().getResources().updateConfiguration(config,
                    mActivity.getBaseContext().getResources().getDisplayMetrics());
        }

        // The page view is sent only when the stored subtitle equals scanid_upload_error, ignoring
        // case; no branch in this class stores that key.
        String stepSubTitle = CommanUtils.getInstance().getStepSubTitle(mActivity.getApplicationContext());
        if (stepSubTitle.equalsIgnoreCase("scanid_upload_error")) {
            CommanUtils.getInstance().trackState("scanid_upload_error_pageview", null, null);
        }
    }

    @Override
    public void onStop() {

        if (mActivity == null) {
            return;
        }

        // Clears the orientation request made by lockOrientation before the fragment stops, so
        // later screens can rotate freely.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onStop();
    }

    /**
     * Asks the host activity for sensor portrait whatever the current orientation is, so portrait
     * and upside-down portrait follow the sensor; does nothing while mActivity is null.
     */
    public void lockOrientation() {

        if (mActivity == null) {
            return;
        }

        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
}
