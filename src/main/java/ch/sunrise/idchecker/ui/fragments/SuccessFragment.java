/*
 * Shows a progress screen that turns into a success view once setData receives a SuccessElement,
 * then clears the fragment stack. One shared instance is reached through getSuccessFragment and
 * dropped with deactivateSuccessFragment. setData stores the result and, once the host is known,
 * swaps the spinner for the ok view and records analytics by step. After 3000 ms it writes the
 * completed step into the stored QR response. The title argument drives the toolbar text and the
 * tracking calls, and onStop records a subtitle that tells a finished upload from one still in
 * progress.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.model.Scan.ScanElement;
import ch.sunrise.idchecker.model.UploadSuccess.SuccessElement;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

public class SuccessFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue {

    private ProgressBar pBar;
    private LinearLayout okView;
    private QrScanRootActivity mActivity;
    private ScanTextView mProcessing;
    private View view;
    private String title;
    /**
     * When set through clearSuccessData, the next completion saves the stored QR response without
     * copying the step into it. The flag is reset to false after that one use.
     */
    public boolean isClear = false;
    /**
     * Static holder behind getSuccessFragment. It stays set until deactivateSuccessFragment nulls
     * it, so all callers share one instance.
     */
    private static SuccessFragment msuccessFragment;
    private String TAG = "OnSuccessTickView : ";
    /**
     * Last result given to setData. It is kept so initUi can apply it when the result arrived
     * before the views, and onStop reads it.
     */
    private SuccessElement successElement = null;

    public SuccessFragment() {

    }

    public static SuccessFragment getSuccessFragment() {
        if (msuccessFragment == null)
            msuccessFragment = new SuccessFragment();
        return msuccessFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Leaves outState empty, so the stored result is not carried across recreation of the
     * fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.success_layout, container, false);
        CommanUtils.getInstance().disableBack(view);
        lockOrientation();
        // mActivity is set here, so a setData call made before onCreateView only stores the
        // result.
        mActivity = (QrScanRootActivity) getActivity();
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUi();
    }

    private void initUi() {

        pBar = view.findViewById(R.id.successProgress);
        // MULTIPLY tints the indeterminate drawable by scaling its colours with rgb_106 instead of
        // replacing them.
        pBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.rgb_106), PorterDuff.Mode.MULTIPLY);
        mProcessing = view.findViewById(R.id.progressBarText);
        okView = view.findViewById(R.id.successview);

        // Replays a result that setData stored before mActivity was set, so the ok view still
        // appears.
        if (successElement != null) {
            setData(successElement);
        }


    }


    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = getArguments();

        if (bundle != null) {
            this.title = bundle.getString("title");
            if (this.title != null) {
                ((BaseActivity) getActivity()).custoMizeToolBar2(false, title, "#ffffff", false);

                // The title is compared, ignoring case, with four resource strings to pick the
                // pageview name; any other title sends no pageview.
                if (title.equalsIgnoreCase(AndroidSDKHelper.getString(R.string.SCAN_ID))) {
                    CommanUtils.getInstance().trackState("scanid_upload_progress_pageview", null, null);
                } else if (title.equalsIgnoreCase(AndroidSDKHelper.getString(R.string.SCAN_DOCUMENT))) {
                    CommanUtils.getInstance().trackState("scandocument_upload_progress_pageview", null, null);
                } else if (title.equalsIgnoreCase(AndroidSDKHelper.getString(R.string.SIGN_CONTRACT))) {
                    CommanUtils.getInstance().trackState("signcontract_upload_progress_pageview", null, null);
                } else if (title.equalsIgnoreCase(AndroidSDKHelper.getString(R.string.FACE_REC))) {
                    CommanUtils.getInstance().trackState("capturevideo_upload_progress_pageview", null, null);
                }
            }

        }


        // This call runs whether or not arguments exist. With none, it uses the title field as
        // left by an earlier resume, or null.
        mActivity.custoMizeToolBar2(false, title, "#ffffff", false);


    }

    public void setData(final SuccessElement response) {
        this.successElement = response;
        if (mActivity != null) {
            // runOnUiThread runs the block at once when already on the main thread, and otherwise
            // queues it there.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialogs.getInstanceDialog().cancelDialog();
                    pBar.setVisibility(View.GONE);
                    mProcessing.setVisibility(View.GONE);
                    okView.setVisibility(View.VISIBLE);
                    if (response != null) {
                        // A switch on a String compares with equals, so only these exact
                        // upper-case step names are tracked; any other step sends nothing.
                        switch (response.getLastExecutedStep()) {
                            case "SCAN_ID":
                                CommanUtils.getInstance().trackAction("upload_success", "upload_success_action", "scanid_upload_ok");
                                break;
                            case "SCAN_DOC":
                                CommanUtils.getInstance().trackAction("upload_success", "upload_success_action", "scandocument_upload_ok");
                                break;
                            case "SIGN_DOC":
                                CommanUtils.getInstance().trackAction("upload_success", "upload_success_action", "signcontract_upload_ok");
                                break;
                            case "FACE_RECOGNITION":
                                CommanUtils.getInstance().trackAction("upload_success", "upload_success_action", "capturevideo_upload_ok");
                                break;
                        }
                    }
                    // The Handler is created inside the main-thread block, so the delayed work
                    // also runs on the main thread, 3000 ms after the ok view appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ScanElement qrResponse = CommanUtils.getInstance().getQrResponseElement(mActivity.getApplicationContext());
                            // Unless cleared, the step name and index from the result overwrite
                            // the stored response's last-executed fields before it is saved.
                            if (!isClear) {
                                qrResponse.setLastExecutedStepIndex(response.getExecutedStepIndex());
                                qrResponse.setLastExecutedStep(response.getLastExecutedStep());
                            }
                            isClear = false;
                            CommanUtils.getInstance().saveQrResponseElement(qrResponse, mActivity.getApplicationContext());

                            goBackToHome(qrResponse);

                        }
                    }, 3000);

                }
            });
        }
    }


    private void goBackToHome(ScanElement element) {

        if (element == null)
            return;

        try {
            Logger.info(TAG, "" + element.getLastExecutedStep() + "completed successfully");
            Logger.info(TAG + element.getLastExecutedStep() + "completed successfully");
            // Any exception from clearing fragments is logged with the step name instead of
            // escaping the delayed task.
            CommanUtils.getInstance().clearFragmentByTag((QrScanRootActivity) getActivity());
        } catch (Exception e) {
            Logger.error("Error while returning to home fragment from Success Fragment in case of " + element.getLastExecutedStep() + " which is " + e.getMessage());
        }


    }


    /**
     * Only drops the static reference; this instance and its view are unaffected, and the next
     * getSuccessFragment call makes a new one.
     */
    public void deactivateSuccessFragment() {
        if (msuccessFragment != null)
            msuccessFragment = null;
    }

    public void clearSuccessData(boolean clear) {
        this.isClear = clear;
    }

    private void lockOrientation() {
        // Requests sensor portrait whatever the current orientation, which lets the device turn
        // between the two portrait directions.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A visible ok view means setData has run, so the subtitle names the finished upload by
        // step. Otherwise the title selects an uploading subtitle, matched against the ID_SCAN,
        // DOC_SCAN, SIGN_CONTRACT and VIDEO_INTRO title strings.
        if (okView.getVisibility() == View.VISIBLE) {
            if (this.successElement != null) {
                switch (this.successElement.getLastExecutedStep()) {
                    case "SCAN_ID":
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "scanid_upload_ok");
                        break;
                    case "SCAN_DOC":
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "scandocument_upload_ok");
                        break;
                    case "SIGN_DOC":
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "signcontract_upload_ok");
                        break;
                    case "FACE_RECOGNITION":
                        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "capturevideo_upload_ok");
                        break;
                }
            }
        } else {
            // A null title, or one that matches none of the four, leaves the subtitle unchanged.
            if (this.title != null) {
                if (this.title.equalsIgnoreCase(AndroidSDKHelper.getString(R.string.ID_SCAN_TITLE))) {
                    CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "scanid_uploading");
                } else if (this.title.equalsIgnoreCase(AndroidSDKHelper.getString(R.string.DOC_SCAN_TITLE))) {
                    CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "scandocument_uploading");
                } else if (this.title.equalsIgnoreCase(AndroidSDKHelper.getString(R.string.SIGN_CONTRACT_TITLE))) {
                    CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "signcontract_uploading");
                } else if (this.title.equalsIgnoreCase(AndroidSDKHelper.getString(R.string.VIDEO_INTRO_TITLE))) {
                    CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "capturevideo_uploading");

                }
            }
        }
    }

}
