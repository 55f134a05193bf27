/*
 * Shows the error screen of the contract-signing step. It turns an integer error code from the
 * fragment arguments into a title and a message, stores a matching step subtitle through
 * CommanUtils, and offers Retry, Help and Feedback actions. onCreateView inflates the layout into
 * the view field, and onActivityCreated then does all the wiring; after that, onResume adjusts the
 * host's toolbar and dialog texts. The step subtitle held by CommanUtils is the shared state:
 * onActivityCreated writes it from the error code, and both the Retry handler and onResume read it
 * back to pick a route or an analytics event. Feedback captures the window as a JPEG and passes it
 * to LogCatActivity.email.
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
import android.widget.Toast;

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

/**
 * The host must be a QrScanRootActivity that is also a BaseActivity, because onCreate, onResume
 * and the click handlers cast getActivity() to both types. Any other host fails with a
 * ClassCastException.
 */
public class SignContractErrorFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue {

    /**
     * Cached in onCreate and later used by the Retry and Feedback handlers. It stays valid only
     * while the fragment is attached to that host.
     */
    private QrScanRootActivity mActivity;
    /**
     * Holds the inflated root until the Feedback task runs. That task overwrites it with the
     * window's decor root view, so later uses of this field see that view instead.
     */
    private View view;
    private String TAG = "SignContractErrorPage : ";
    private Button btnRetry;
    /**
     * Holds the most recent drawing-cache capture taken by the Feedback action.
     */
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before any layout is inflated, so the error screen is never built
        // in landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity = (QrScanRootActivity) getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.qr_scan_error_layout, container, false);
        // Applied to the inflated root before it is returned, so it acts on the same view that
        // onActivityCreated later searches.
        CommanUtils.getInstance().disableBack(view);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Portrait is requested again after every configuration change, so a rotation cannot leave
        // this screen in landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the view field already holds the inflated layout and
        // findViewById can resolve the button.
        btnRetry = view.findViewById(R.id.btnRetryQRCOde);
        Typeface fontBold = Typeface.createFromAsset(AppController.getInstance().getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");
        btnRetry.setTypeface(fontBold);
        // Clears any text transformation on the button, such as a theme-applied all-caps style, so
        // the label keeps its resource casing.
        btnRetry.setTransformationMethod(null);
        // This is the same Bundle that is read further down. If the fragment has no arguments, an
        // empty Bundle takes its place, so every Retry case can put its flag on it.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "Retry clicked !");
                Logger.info(TAG + "Retry clicked !");

                String stepSubTitle = CommanUtils.getInstance().getStepSubTitle(getActivity().getApplicationContext());
                // A string switch throws on a null subtitle. Because there is no default case, an
                // unrecognised subtitle makes Retry do nothing beyond logging.
                switch (stepSubTitle) {

                    case "signcontract_general_error":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "signcontract_general_error_retry");
                        // Sets the flag on the original arguments Bundle, so the next fragment
                        // also receives no_internet_key and error_key if they are present.
                        args.putBoolean("IS_FIRST_SIGNATURE", true);
                        mActivity.startSelectedFragment(14, args);
                        break;
                    case "signcontract_upload_error":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "signcontract_upload_error_retry");
                        // The upload error is the only route to 23, and it passes no arguments and
                        // no IS_FIRST_SIGNATURE flag.
                        mActivity.startSelectedFragment(23, null);
                        break;
                    // This case and the six PDF cases below follow the same route (flag plus
                    // fragment 14). They differ only in the label sent to trackAction.
                    case "signcontract_pdf_doc_not_valid_error":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "signcontract_pdf_doc_not_valid_error_retry");
                        args.putBoolean("IS_FIRST_SIGNATURE", true);
                        mActivity.startSelectedFragment(14, args);
                        break;
                    case "signcontract_pdfdocNeedInputPassword":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "signcontract_pdf_doc_PDFDocNeedInputPassword_retry");
                        args.putBoolean("IS_FIRST_SIGNATURE", true);
                        mActivity.startSelectedFragment(14, args);
                        break;
                    case "signcontract_pdfdocUnknownEncryption":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "signcontract_pdf_doc_PDFDocUnknownEncryption_retry");
                        args.putBoolean("IS_FIRST_SIGNATURE", true);
                        mActivity.startSelectedFragment(14, args);
                        break;
                    case "signcontract_pdfdocDamagedOrInvalidFormat":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "signcontract_pdf_doc_PDFDocDamagedOrInvalidFormat_retry");
                        args.putBoolean("IS_FIRST_SIGNATURE", true);
                        mActivity.startSelectedFragment(14, args);
                        break;
                    case "signcontract_pdfdocAccessDeniedOrInvalidFilePath":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "signcontract_pdf_doc_PDFDocAccessDeniedOrInvalidFilePath_retry");
                        args.putBoolean("IS_FIRST_SIGNATURE", true);
                        mActivity.startSelectedFragment(14, args);
                        break;
                    case "signcontract_pdfdocNotFound":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "signcontract_pdf_doc_PDFDocNotFound_retry");
                        args.putBoolean("IS_FIRST_SIGNATURE", true);
                        mActivity.startSelectedFragment(14, args);
                        break;
                    case "signcontract_pdfdocUnknown":
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "signcontract_pdf_doc_not_PDFDocUnknown_retry");
                        args.putBoolean("IS_FIRST_SIGNATURE", true);
                        mActivity.startSelectedFragment(14, args);
                        break;
                }
            }
        });

        final ScanTextView tvQrTitle = view.findViewById(R.id.tvQrResultTitle);
        ScanTextView tvQrResult = view.findViewById(R.id.tvQrResult);
        // Each message resource holds a title and a body separated by "#". For example,
        // "Title#Body" gives the title "Title" and the result "Body". If a string has no "#",
        // indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
        tvQrTitle.setText(AndroidSDKHelper.getString(R.string.QR_DEFAULT).substring(0, AndroidSDKHelper.getString(R.string.QR_DEFAULT).indexOf("#")));
        tvQrResult.setText(AndroidSDKHelper.getString(R.string.QR_DEFAULT).substring(AndroidSDKHelper.getString(R.string.QR_DEFAULT).indexOf("#") + 1));
        Logger.error(AndroidSDKHelper.getString(R.string.QR_DEFAULT));
        // This is the same arguments Bundle captured above. With no arguments, the default
        // QR_DEFAULT texts set above stay on screen.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The value must be a String or absent. Any other type throws a ClassCastException
            // here.
            String customResult = (String) arguments.get("no_internet_key");
            if (customResult != null) {
                // This overrides the default message, but a non-null error_key below replaces the
                // text again. So no_internet_key only shows when no error code is given.
                tvQrResult.setText(customResult);
            }
            Object errorCodeObject = arguments.get("error_key");
            if (errorCodeObject != null) {

                tvQrTitle.setVisibility(View.VISIBLE);
                // Unboxing requires an Integer. Any other boxed type throws a ClassCastException.
                int errorCode = (int) errorCodeObject;
                Logger.info(TAG + "Error code is : " + errorCode);
                Logger.info(TAG, "Error code is : " + errorCode);
                // Zero is handled separately as a timeout. All other codes go through the switch.
                if (errorCode != 0) {

                    switch (errorCode) {

                        // For every recognised code, the order is: track the error, store the step
                        // subtitle that Retry and onResume will read, then show the split title
                        // and body with the code appended in parentheses.
                        case 400:
                            CommanUtils.getInstance().trackAction("error", "technical_error", "signcontract_general_error");
                            CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "signcontract_general_error");
                            tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_400).substring(0, AndroidSDKHelper.getString(R.string.ERR_400).indexOf("#")));
                            tvQrResult.setText(AndroidSDKHelper.getString(R.string.ERR_400).substring(AndroidSDKHelper.getString(R.string.ERR_400).indexOf("#") + 1) + "(" + errorCode + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_400) + "(" + errorCode + ")");
                            break;
                        // Error 401 shows ERR_401 and maps to the same Retry route as the general
                        // error.
                        case 401:
                            CommanUtils.getInstance().trackAction("error", "technical_error", "signcontract_pdf_doc_not_valid_error");
                            CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "signcontract_pdf_doc_not_valid_error");
                            tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(0, AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#")));
                            tvQrResult.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#") + 1) + "(" + errorCode + ")");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_401) + "(" + errorCode + ")");
                            break;
                        // Codes 402 to 407 all reuse the ERR_401 text and add a short PDF detail
                        // after the code. For example, 404 shows the ERR_401 body followed by
                        // "(404: PDF invalid or damaged)".
                        case 402:
                            CommanUtils.getInstance().trackAction("error", "technical_error", "signcontract_pdfdocNeedInputPassword");
                            CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "signcontract_pdfdocNeedInputPassword");
                            tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(0, AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#")));
                            tvQrResult.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#") + 1) + "(" + errorCode + ": PDF password)");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_401) + "(" + errorCode + ")");
                            break;
                        case 403:
                            CommanUtils.getInstance().trackAction("error", "technical_error", "signcontract_pdfdocUnknownEncryption");
                            CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "signcontract_pdfdocUnknownEncryption");
                            tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(0, AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#")));
                            tvQrResult.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#") + 1) + "(" + errorCode + ": PDF encryption)");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_401) + "(" + errorCode + ")");
                            break;
                        case 404:
                            CommanUtils.getInstance().trackAction("error", "technical_error", "signcontract_pdfdocDamagedOrInvalidFormat");
                            CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "signcontract_pdfdocDamagedOrInvalidFormat");
                            tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(0, AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#")));
                            tvQrResult.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#") + 1) + "(" + errorCode + ": PDF invalid or damaged)");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_401) + "(" + errorCode + ")");
                            break;
                        case 405:
                            CommanUtils.getInstance().trackAction("error", "technical_error", "signcontract_pdfdocAccessDeniedOrInvalidFilePath");
                            CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "signcontract_pdfdocAccessDeniedOrInvalidFilePath");
                            tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(0, AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#")));
                            tvQrResult.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#") + 1) + "(" + errorCode + ": PDF access denied)");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_401) + "(" + errorCode + ")");
                            break;
                        case 406:
                            CommanUtils.getInstance().trackAction("error", "technical_error", "signcontract_pdfdocNotFound");
                            CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "signcontract_pdfdocNotFound");
                            tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(0, AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#")));
                            tvQrResult.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#") + 1) + "(" + errorCode + ": PDF not found)");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_401) + "(" + errorCode + ")");
                            break;
                        case 407:
                            CommanUtils.getInstance().trackAction("error", "technical_error", "signcontract_pdfdocUnknown");
                            CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "signcontract_pdfdocUnknown");
                            tvQrTitle.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(0, AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#")));
                            tvQrResult.setText(AndroidSDKHelper.getString(R.string.ERR_401).substring(AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#") + 1) + "(" + errorCode + ": PDF unknown)");
                            Logger.error(AndroidSDKHelper.getString(R.string.ERR_401) + "(" + errorCode + ")");
                            break;
                        // Unlisted codes neither track nor store a step subtitle. Retry therefore
                        // acts on whatever subtitle was stored before. The code appears only in
                        // the log, not on screen.
                        default:
                            tvQrTitle.setText(AndroidSDKHelper.getString(R.string.SERVER_DOWN).substring(0, AndroidSDKHelper.getString(R.string.SERVER_DOWN).indexOf("#")));
                            tvQrResult.setText(AndroidSDKHelper.getString(R.string.SERVER_DOWN).substring(AndroidSDKHelper.getString(R.string.SERVER_DOWN).indexOf("#") + 1));
                            Logger.error(AndroidSDKHelper.getString(R.string.SERVER_DOWN) + "(" + errorCode + ")");
                            break;
                    }

                } else {
                    // The timeout branch hides the title and shows only the TIME_OUT text. The log
                    // line uses the ERR_1451 text followed by "(0)".
                    String timeout = AndroidSDKHelper.getString(R.string.TIME_OUT);
                    tvQrTitle.setVisibility(View.GONE);
                    tvQrResult.setText(timeout);
                    Logger.error(AndroidSDKHelper.getString(R.string.ERR_1451) + "(" + errorCode + ")");
                }
            }
        }

        LinearLayout helpContainer = view.findViewById(R.id.helpContainer);
        helpContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "Help button clicked !");
                Logger.info(TAG + "Help button clicked !");
                // Opens the help page inside qr_fragment_container with the "signcontract" key.
                // The last argument is false here.
                CommanUtils.getInstance().navigateToHelpWebView((BaseActivity) getActivity(), R.id.qr_fragment_container, false, "signcontract");

            }
        });

        LinearLayout feedbackContainer = view.findViewById(R.id.feedbackContainer);
        feedbackContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "Feedback button clicked !");
                Logger.info(TAG + "Feedback button clicked !");
                CommanUtils.getInstance().trackAction("error_feedback_click", null, null);
                // mActivity is null only if onCreate found no host activity. In that case the
                // click records the analytics event but captures nothing.
                if (mActivity != null) {
                    // The capture is posted 300 ms later on the looper of the thread that builds
                    // this Handler, which is the UI thread handling the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Captures the whole window, including the toolbar, rather than only
                            // this fragment's layout.
                            view = mActivity.getWindow().getDecorView().getRootView();
                            //Create bitmap from this view
                            view.setDrawingCacheEnabled(true);
                            Toast.makeText(mActivity, "erfhfhfh", Toast.LENGTH_SHORT).show();
                            // If the drawing cache is null, bitmap.compress in saveBitmap throws
                            // inside its try block. The unwritten file is still returned and
                            // attached.
                            bitmap = view.getDrawingCache(true);
                            File imageFile = saveBitmap(bitmap, mActivity);
                            // The attachment path is a plain concatenation with no separator
                            // added, so getDataPath() must already end with one to produce a valid
                            // path.
                            String attachmentName = "SignContract.pdf";
                            LogCatActivity.email(mActivity, CommanUtils.getInstance().getDataPath() + attachmentName, imageFile);

                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG named screenshot.jpeg in the app's external files directory and
     * returns that File. Every capture reuses the same path, so only the latest screenshot is
     * kept.
     */
    private File saveBitmap(Bitmap bitmap, Context context) {
        File imagePath = new File(context.getExternalFilesDir(null) + "/screenshot.jpeg");
        if (imagePath.exists()) {
            // Any previous screenshot is removed first, so the stream below always writes a fresh
            // file at the same path.
            imagePath.delete();
        }
        // This is a second File for the same path. It is the object that is written to and
        // returned.
        File imageFile = new File(imagePath.toString());
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // Uses JPEG quality 40 on the 0 to 100 scale, which keeps the attachment small at some
            // cost in detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onActivityCreated, so the step subtitle stored from the error code
        // is already in place when it is read below.
        QrScanRootActivity activity = (QrScanRootActivity) getActivity();
        // The four arguments set the toolbar title and colour for this screen. The dialog title
        // and message below are set on the host for each resume.
        activity.custoMizeToolBar2(false, AndroidSDKHelper.getString(R.string.SIGN_CONTRACT_TITLE), "#ffffff", false);
        ((BaseActivity) getActivity()).setDialogTitle(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.EXIT_PROCESS));
        ((BaseActivity) getActivity()).setDialogMessage(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.SIGN_CONTRACT_BODY));

        // A null subtitle throws a NullPointerException here. A page view is recorded only for the
        // upload error, and it is recorded again on every resume.
        if (CommanUtils.getInstance().getStepSubTitle(getActivity().getApplicationContext()).equalsIgnoreCase("signcontract_upload_error")) {
            CommanUtils.getInstance().trackState("signcontract_upload_error_pageview", null, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Writes nothing into outState and does not call the superclass method, so this fragment adds
     * no saved state to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
