/*
 * Shows the error screen for a failed document scan and routes the user onward. onActivityCreated
 * sets the title and message from a string resource split at '#'. The error code and no-internet
 * text from the arguments override them, and the retry, help and feedback actions are wired. The
 * error code also sets the step subtitle, which the retry handler and onResume read to choose
 * analytics events, and onStop resets it to the upload error. The host must be a
 * QrScanRootActivity and a BaseActivity.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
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
import java.util.Locale;

public class DocScanErrorFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey,
    AdobeAnalyticsValue {

  private ScanTextView tvResult;
  private Button btnRetry, btnReport;
  /**
   * Defaults to 0 when the arguments carry no error_key, so retry then takes the result-fragment
   * path.
   */
  private int err_code;
  private String TAG = "DocumentErrorPage : ";
  private String noInternetMessage;
  /**
   * Holds the inflated layout until feedback runs. The feedback runnable then reassigns it to the
   * window's root view, so later calls such as disableBack in onResume act on that view.
   */
  private View view;
  private Bitmap bitmap;
  private QrScanRootActivity mActivity;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cast throws ClassCastException if another activity hosts the fragment.
    mActivity = (QrScanRootActivity) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    view = inflater.inflate(R.layout.qr_scan_error_layout, container, false);

    CommanUtils.getInstance().disableBack(view);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    btnRetry = view.findViewById(R.id.btnRetryQRCOde);
    btnReport = view.findViewById(R.id.btnReport);

    // The report button is hidden. Its listener runs only if something makes the button visible,
    // and then emails the error code through LogCatActivity.
    btnReport.setVisibility(View.GONE);
    btnReport.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      	List<String> mList=new ArrayList<String>();
        String zipPath = CommanUtils.getInstance().getZipPath();
        File zipFile = new File(zipPath);
        if(zipFile.exists()) {
        	mList.add(zipPath);
        }
        String [] testAttachments = new String[mList.size()];
    	testAttachments = mList.toArray(testAttachments);
      	LogCatActivity.sendEmail(mActivity,"Error Code :"+err_code);
      }
    });

    Typeface myTypeface = Typeface.createFromAsset(AppController.getInstance().getAssets(),
        "fonts/AvenirNextLTPro-Bold.ttf");
    btnRetry.setTypeface(myTypeface);
    btnRetry.setTransformationMethod(null);

    btnRetry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Logger.info(TAG, "Retry clicked !");
        Logger.info(TAG + "Retry clicked !");

        // Maps the stored step subtitle to a retry analytics label. Any other subtitle tracks
        // nothing.
        switch (CommanUtils.getInstance()
            .getStepSubTitle(getActivity().getApplicationContext())) {
          case "scandocument_timeout_error":
            CommanUtils.getInstance().trackAction("retry_click", "retry_click_action",
                "scandocument_timeout_error_retry");
            break;

          case "scandocument_doc_generic_error":
            CommanUtils.getInstance().trackAction("retry_click", "retry_click_action",
                "scandocument_generic_error_retry");
            break;
          case "scandocument_upload_error":
            CommanUtils.getInstance().trackAction("retry_click", "retry_click_action",
                "scandocument_upload_error_retry");
            break;
          default:
            break;
        }

        // Codes 300 to 302 reopen document scanning. Every other code, including 450, 451 and the
        // default 0, goes to the document result fragment.
        if ((err_code == 300) || (err_code == 301) || (err_code == 302)) {
          CommanUtils.getInstance().startDocumentFragment(mActivity);
        } else {

          CommanUtils.getInstance().startDocumentResultFragment(mActivity);

        }

      }
    });

    final ScanTextView tvQrResultTitle = view.findViewById(R.id.tvQrResultTitle);
    final ScanTextView tvQrResult = view.findViewById(R.id.tvQrResult);
    // Each message resource holds a title and a body separated by '#'. For example, 'Title#Body'
    // shows 'Title' as the heading and 'Body' as the message.
    tvQrResultTitle.setText(AndroidSDKHelper.getString(R.string.DOC_DEFAULT)
        .substring(0, AndroidSDKHelper.getString(R.string.DOC_DEFAULT).indexOf(("#"))));
    tvQrResult.setText(AndroidSDKHelper.getString(R.string.DOC_DEFAULT)
        .substring(AndroidSDKHelper.getString(R.string.DOC_DEFAULT).indexOf(("#")) + 1
            ));

    Logger.error(AndroidSDKHelper.getString(R.string.DOC_DEFAULT));

    Bundle bundle = getArguments();
    Logger.info("inside doc scan error fragment argument is : " + bundle);

    if (bundle != null) {
      // A no-internet message replaces the default body but keeps the default title. A later error
      // code can still override both.
      noInternetMessage = (String) bundle.get("no_internet_key");
      if (noInternetMessage != null) {
        tvQrResult.setText(noInternetMessage);
      }

      Object errorCode = bundle.get("error_key");
      if (errorCode != null) {
        // The value is cast to Integer, so error_key must be stored as an int.
        err_code = (Integer) errorCode;
        Logger.info(TAG + "Error code is : " + err_code);
        Logger.info(TAG, "Error code is : " + err_code);
        switch (err_code) {
          // 450 records the generic error subtitle and tracks a technical error. It shows the
          // ERR_300 text with the code appended, so 'Title#Body' yields the message 'Body(450)'.
          case 450:
            CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(),
                "scandocument_doc_generic_error");
            CommanUtils.getInstance().trackAction("error", "technical_error",
                "scandocument_general_error");
            tvQrResultTitle.setText(AndroidSDKHelper.getString(R.string.ERR_300)
                .substring(0, AndroidSDKHelper.getString(R.string.ERR_300).indexOf(("#"))));
            tvQrResult.setText(AndroidSDKHelper.getString(R.string.ERR_300)
                .substring(AndroidSDKHelper.getString(R.string.ERR_300).indexOf(("#")) + 1
                    ) + "(" + err_code + ")");
            Logger.error(AndroidSDKHelper.getString(R.string.ERR_300) + "(" + err_code + ")");
            break;
          // 451 is the timeout case: it uses ERR_301 and the timeout subtitle, and appends the
          // code the same way.
          case 451:
            CommanUtils.getInstance().trackAction("error", "scandocument_error",
                "scandocument_timeout_error");
            CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(),
                "scandocument_timeout_error");
            tvQrResultTitle.setText(AndroidSDKHelper.getString(R.string.ERR_301)
                .substring(0, AndroidSDKHelper.getString(R.string.ERR_301).indexOf(("#"))));
            tvQrResult.setText(AndroidSDKHelper.getString(R.string.ERR_301)
                .substring(AndroidSDKHelper.getString(R.string.ERR_301).indexOf(("#")) + 1
                    ) + "(" + err_code + ")");
            Logger.error(AndroidSDKHelper.getString(R.string.ERR_301) + "(" + err_code + ")");
            break;
          // Code 0 hides the title and shows only the TIME_OUT text. It leaves the step subtitle
          // unchanged.
          case 0:
            String timeOut = AndroidSDKHelper.getString(R.string.TIME_OUT);
            tvQrResultTitle.setVisibility(View.GONE);
            tvQrResult.setText(timeOut);
            Logger.error(AndroidSDKHelper.getString(R.string.ERR_1451) + "(" + err_code + ")");
            break;

          // Any other code shows SERVER_DOWN split at '#'. The code only goes to the log, not onto
          // the screen.
          default:
        	  tvQrResultTitle.setText(AndroidSDKHelper.getString(R.string.SERVER_DOWN)
              .substring(0, AndroidSDKHelper.getString(R.string.SERVER_DOWN).indexOf(("#"))));
          tvQrResult.setText(AndroidSDKHelper.getString(R.string.SERVER_DOWN)
              .substring(AndroidSDKHelper.getString(R.string.SERVER_DOWN).indexOf(("#")) + 1
                  ));
          Logger.error(AndroidSDKHelper.getString(R.string.SERVER_DOWN) + "(" + err_code + ")");

            break;
        }

      }

    }

    LinearLayout helpLayout = view.findViewById(R.id.helpContainer);
    helpLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Logger.info(TAG, "Help button clicked !");
        Logger.info(TAG + "Help button clicked !");

        CommanUtils.getInstance().navigateToHelpWebView(((BaseActivity) getActivity()),
            R.id.qr_fragment_container, false, "general");

      }
    });

    // feedback: screenshot of the current screen is attached to an e-mail
    LinearLayout feedbackLayout = view.findViewById(R.id.feedbackContainer);
    feedbackLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Logger.info(TAG, "Feedback button clicked !");
        Logger.info(TAG + "Feedback button clicked !");
        CommanUtils.getInstance().trackAction("error_feedback_click", null, null);
        // Without a host activity, the tap only logs and tracks.
        if(mActivity!=null) {

        	// The capture runs 300 ms after the tap on the current thread's looper. It takes the
        	// whole window's root view, not just this fragment, and emails the saved JPEG along
        	// with the SignContract.pdf path under the data directory.
        	new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					view = mActivity.getWindow().getDecorView()
							.getRootView();
							// The drawing cache is enabled and is not disabled again after
							// getDrawingCache builds the bitmap.
							view.setDrawingCacheEnabled(true);
							bitmap = view.getDrawingCache(true);

							File imagePath = saveBitmap(bitmap,
									mActivity);

							LogCatActivity.email(
									mActivity,CommanUtils.getInstance().getDataPath() +"SignContract.pdf", imagePath);

				}
			}, 300);
        }

      }
    });

  }

  /**
   * Writes the bitmap to screenshot.jpeg in the app's external files directory, deleting any
   * earlier copy first, as a JPEG at quality 40. Write errors are only printed and the File is
   * still returned, so the caller may get a missing or partial file.
   */
  private File saveBitmap(Bitmap bitmap, Context context) {
		File imagePath = new File(context
				.getExternalFilesDir(null) + "/screenshot.jpeg");
		if (imagePath.exists()) {
			imagePath.delete();
		}

		File file = new File(imagePath.toString());
		try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fileOutputStream);
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Uses the stored scan-document subtitle as the toolbar title, falling back to SCAN_DOCUMENT
    // when none is stored.
    String title = CommanUtils.getInstance().getScanDocSubTitle(getActivity().getApplicationContext());

    if (title != null) {
      ((BaseActivity) getActivity()).custoMizeToolBar2(false, title, "#ffffff", false);
    } else {
      ((BaseActivity) getActivity()).custoMizeToolBar2(false, AndroidSDKHelper
              .getString(getActivity().getApplicationContext(), R.string.SCAN_DOCUMENT), "#ffffff",
          false);
    }

    // customizing exit dialog
    ((BaseActivity) getActivity()).setDialogTitle(
        AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.EXIT_PROCESS));

    ((BaseActivity) getActivity()).setDialogMessage(AndroidSDKHelper
        .getString(getActivity().getApplicationContext(), R.string.DOCUMENT_SCAN_BODY));

    ((BaseActivity) getActivity()).setDocScanFrag(null);
    ((BaseActivity) getActivity()).setIDScanFrag(null);

    // Reapplies the language saved under lang_list when it differs from the current configuration.
    // An empty preference keeps the current locale. Locale.setDefault also changes the
    // process-wide default.
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    Configuration config = getActivity().getBaseContext().getResources().getConfiguration();

    String lang = sharedPref.getString("lang_list", "");

    CommanUtils.getInstance().disableBack(view);

    if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
      Locale locale = new Locale(lang);
      Locale.setDefault(locale);
      config.locale = locale;
      getActivity().getBaseContext().getResources().updateConfiguration(config,
          getActivity().getBaseContext().getResources().getDisplayMetrics());
    }

    // Because onStop resets the subtitle, every return to this screen after it was stopped counts
    // as an upload error page view.
    if (CommanUtils.getInstance().getStepSubTitle(getActivity().getApplicationContext())
        .equalsIgnoreCase("scandocument_upload_error")) {
      CommanUtils.getInstance().trackState("scandocument_upload_error_pageview", null, null);
    }
  }

  @Override
  public void onStop() {
    // Runs before super.onStop, so leaving the screen always marks the step as an upload error for
    // onResume and for the retry handler's analytics.
    CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(),
        "scandocument_upload_error");

    super.onStop();
  }
}
