/*
 * Runs the QR scanning screen: it gets a camera-preview SurfaceView, reusing the one held by the
 * CommanUtils singleton or creating one through WrapperUtils, and puts it into a frame of its own
 * layout, with a focus rectangle inset over it. onCreateView inflates the layout and gets the
 * surface first, then onActivityCreated wires the views and buttons and attaches the surface, so
 * rootView is set before it is read. onResume starts barcode recognition and analytics lifecycle
 * collection, and onPause stops both in step. Shared state (surface, wrapper, abort and dialog
 * flags) lives in the CommanUtils singleton, not in the fragment.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.WrapperUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.adobe.mobile.Config;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;

public class QRScanFragment extends Fragment implements AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue{

    /**
     * Inflated in onCreateView and read in onActivityCreated, which the fragment lifecycle calls
     * afterwards.
     */
    private View rootView;
    private ImageView mFocusRect;
    public ScanTextView tvBarcodeStatus;
    /**
     * Taken from the singleton in onActivityCreated; while it is null, onResume does not start
     * barcode recognition.
     */
    private PXLBeamWrapper mWrapper;
    private SurfaceView mSurfaceView;
    /**
     * Container that receives the preview surface, which is detached from any earlier parent
     * first.
     */
    public FrameLayout mSurfaceFrame;
    private QrScanRootActivity mRootActivity;
    private String strScanQrNow;
    private LinearLayout btnTutorial;
    private LinearLayout btnHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs on every activity creation, so signature values are reset and orientation locked
        // again after each re-creation.
        CommanUtils.getInstance().resetSignatureValues(getActivity().getApplicationContext());
        CommanUtils.getInstance().lockOrientation((QrScanRootActivity) getActivity());
        mRootActivity = (QrScanRootActivity) getActivity();
        // A surface already held by the singleton is reused rather than rebuilt; only when none
        // exists is the library initialised, which returns a new SurfaceView.
        if (CommanUtils.getInstance().getSurface() == null) {
            mSurfaceView = WrapperUtils.getInstance().initializeWrapperLib(mRootActivity);
        } else {
            mSurfaceView = CommanUtils.getInstance().getSurface();
        }

        try {
            strScanQrNow = AndroidSDKHelper.getString(R.string.SCAN_QR_NOW);
        } catch (Exception e) {
            System.out.println("" + e.getMessage());

        }
        // Clears the abort and completed-dialog flags for a fresh scan; the tutorial and help
        // buttons set abort back to true before leaving.
        CommanUtils.getInstance().abortingQrScan(false, mRootActivity.getApplicationContext());
        CommanUtils.getInstance().setProcessCompletedDialogShown(false, mRootActivity.getApplicationContext());

        mFocusRect = rootView.findViewById(R.id.focusRect);

        // Fills the parent, and the margins set below inset the focus rectangle equally on all
        // four sides.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // getDimension returns pixels as a float and the cast truncates; for example 70dp at
        // density 2.5 gives 175 px.
        int one50DP = (int) AndroidSDKHelper.getResources().getDimension(R.dimen.one_fifty_dp);
        int seventyDP = (int) AndroidSDKHelper.getResources().getDimension(R.dimen.seventy_dp);

        mWrapper = CommanUtils.getInstance().getWrapper();

        // Tablets get the one_fifty_dp inset, other devices the seventy_dp inset, on every side.
        if (CommanUtils.getInstance().isTablet(getActivity().getApplicationContext())) {
            params.setMargins(one50DP, one50DP, one50DP, one50DP);
        } else {
            params.setMargins(seventyDP, seventyDP, seventyDP, seventyDP);
        }

        mFocusRect.setLayoutParams(params);
        tvBarcodeStatus = rootView.findViewById(R.id.BarcodeStatus);

        btnTutorial = rootView.findViewById(R.id.playTutorial);
        btnTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("Tutorial button clicked!");
                Logger.info("TUTORIAL_FOOTER_TAB_CLICKED", " Tutorial button clicked!");
                // Marks the scan as aborted before the activity switches to fragment 26.
                CommanUtils.getInstance().abortingQrScan(true, mRootActivity.getApplicationContext());
                CommanUtils.getInstance().trackAction("tutorial_skip_click", null, null);
                ((QrScanRootActivity) getActivity()).startSelectedFragment(26, null);
            }
        });

        btnHelp = rootView.findViewById(R.id.Help);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("Help button clicked!");
                Logger.info("TUTORIAL_FOOTER_HELP_CLICKED", " Help button clicked!");
                // Same abort and tracking as the tutorial button, then shows the general help page
                // in the QR fragment container.
                CommanUtils.getInstance().abortingQrScan(true, mRootActivity.getApplicationContext());
                CommanUtils.getInstance().trackAction("tutorial_skip_click", null, null);
                CommanUtils.getInstance().navigateToHelpWebView((BaseActivity) getActivity(), R.id.qr_fragment_container, false, "general");
            }
        });
        tvBarcodeStatus.setText(AndroidSDKHelper.getString(R.string.SCAN_QR_NOW));
        mSurfaceFrame = rootView.findViewById(R.id.mSurfaceFrame);

        // A View can have only one parent and a reused surface may still sit in an earlier frame;
        // addView would throw IllegalStateException if it were not removed first.
        if (mSurfaceView != null) {
            if (mSurfaceView.getParent() != null) {
                ((ViewGroup) mSurfaceView.getParent()).removeView(mSurfaceView);
            }
        }
        mSurfaceFrame.addView(mSurfaceView);
        Logger.info("QRScan fragment adding mSurfaceView in handler");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.qr_scanner_layout, null);
        CommanUtils.getInstance().resetSignatureValues(getActivity().getApplicationContext());
        CommanUtils.getInstance().lockOrientation((QrScanRootActivity) getActivity());
        mRootActivity = (QrScanRootActivity) getActivity();
        if (CommanUtils.getInstance().getSurface() == null) {
            mSurfaceView = WrapperUtils.getInstance().initializeWrapperLib(mRootActivity);
        } else {
            mSurfaceView = CommanUtils.getInstance().getSurface();
        }

        try {
            strScanQrNow = AndroidSDKHelper.getString(R.string.SCAN_QR_NOW);
        } catch (Exception e) {
            System.out.println("" + e.getMessage());

        }
        return rootView;
    }

    @Override
    public void onPause() {
        // The preview surface is paused before recognition stops.
        CommanUtils.getInstance().getSurface().onPause();


        // Stop barcode recognition before pausing
        CommanUtils.getInstance().stopBarcodeRecognition();

        // Pairs with collectLifecycleData in onResume so analytics lifecycle tracking stops while
        // the screen is hidden.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the display awake while the camera is scanning.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Recognition is started only when onActivityCreated obtained a wrapper.
        if (mWrapper != null) {
            CommanUtils.getInstance().startBarcodeRecognition((QrScanRootActivity) getActivity());
        }
        // Restores the prompt on every resume, replacing any status text set during an earlier
        // scan.
        tvBarcodeStatus.setText(AndroidSDKHelper.getString(R.string.SCAN_QR_NOW));

        ((BaseActivity) getActivity()).custoMizeToolBar2(false,
                AndroidSDKHelper.getString(R.string.app_name),
                "#ffffff", false);
        ((BaseActivity) getActivity()).setVisibility_X_Button(View.GONE);

        Config.collectLifecycleData(getActivity());
        // Records a page view each time the screen resumes, not only on first display.
        CommanUtils.getInstance().trackState("qrscan_pageview", null, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        // Shows the X button again, which onResume hid, and records an app-closed action whenever
        // the fragment stops.
        super.onStop();
        ((BaseActivity) getActivity()).setVisibility_X_Button(View.VISIBLE);
        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "qrscan_appclosed");
    }
}
