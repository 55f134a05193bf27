/*
 * Shows the contract PDF that is to be signed or has been signed, and moves the user on from that
 * preview. onActivityCreated picks the source: either a signed PDF path passed in the arguments
 * under signed_pdf_file_location, or a Base64 document from the stored QR response, which is
 * decoded into SignContract.pdf in the data path. The save button sends the contract request only
 * after a signed PDF was shown, which it detects through its own label. Otherwise the save button
 * and the retry button both reopen fragment 14 with the current arguments. onResume sets up the
 * toolbar, the exit dialog texts and a cleanup timer, and onDestroyView cancels that timer.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.model.Scan.ScanElement;
import ch.sunrise.idchecker.model.Scan.ScancodeStep;
import ch.sunrise.idchecker.model.Scan.SignDocument;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CleanupTimer;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;

public class SignContractPreviewFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue {

    private QrScanRootActivity mActivity;
    private PDFView pdfView;
    private ImageView pdfZoom;
    private Button btnRepeat;
    private View view;
    /**
     * Built once per instance, at construction, from the data path; it is passed to the cleanup
     * timer in onResume.
     */
    private String SIGN_DATA_PATH = CommanUtils.getInstance().getDataPath() + "pdfReady_data";
    private CleanupTimer cleanupTimer;

    private String TAG = "SignaturePreview : ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sign_contract_preview_layout, container, false);
        // Back handling is turned off on the root view, and the screen is held in portrait while
        // this preview is shown.
        CommanUtils.getInstance().disableBack(view);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a QrScanRootActivity; any other host throws
        // ClassCastException here.
        mActivity = ((QrScanRootActivity) getActivity());
        pdfView = view.findViewById(R.id.pdfwebView);
        pdfZoom = view.findViewById(R.id.pdfClick);
        btnRepeat = view.findViewById(R.id.btnRepeatSignature);
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info(TAG, "Retry button clicked!");
                Logger.info(TAG + "Retry button clicked!");
                // REPEAT is a static flag on the activity, shared across screens: retry sets it
                // true and save sets it false.
                QrScanRootActivity.REPEAT = true;
                Bundle bundle = getArguments();
                // When multi-signature is off, the fragment's own argument bundle is marked as a
                // first signature and then handed on. The same object is passed, so the mark also
                // shows in later reads of this fragment's arguments. A null bundle skips the mark
                // and passes null.
                if (!CommanUtils.getInstance().getMultiSignature(mActivity.getApplicationContext()) && bundle != null) {
                    bundle.putBoolean("IS_FIRST_SIGNATURE", true);
                }
                CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "signcontract_preview_retry");
                mActivity.startSelectedFragment(14, bundle);
            }
        });

        final ScanTextView btnText = view.findViewById(R.id.btnText);

        RelativeLayout btnSave = view.findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label doubles as state. It reads the save text only when a signed PDF path
                // was in the arguments, so a match, ignoring case, means a signed document is
                // being previewed.
                if (btnText.getText().toString().equalsIgnoreCase(AndroidSDKHelper.getString(R.string.SAVE_BTN_TEXT))) {
                    QrScanRootActivity.REPEAT = false;
                    Logger.info(TAG, "Save button clicked!");
                    Logger.info(TAG + "Save button clicked!");

                    CommanUtils.getInstance().trackAction("save_click", "save_click_action", "signcontract_preview_save");
                    // Creates the shared success fragment instance if none exists yet; the
                    // returned reference is not kept here.
                    SuccessFragment.getSuccessFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("title", AndroidSDKHelper.getString(R.string.SIGN_CONTRACT_TITLE));
                    mActivity.startSelectedFragment(12, bundle);
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            CommanUtils.getInstance().makeContractRequest(mActivity);
                        }
                    };

                    // The contract request runs 6000 ms after the screen switch, on a handler made
                    // inside the click callback and so tied to the main thread.
                    handler.postDelayed(runnable, 6000);


                } else {
                    // Without a signed PDF, the button reopens fragment 14 with the current
                    // arguments; a null bundle does nothing.
                    Bundle bundle = getArguments();
                    if (bundle != null)
                        mActivity.startSelectedFragment(14, bundle);
                }


            }
        });


        Bundle bundle = getArguments();
        // A non-null path value selects this branch even when the file is missing. In that case
        // nothing is loaded, but the button still switches to the save label.
        if (bundle != null && bundle.get("signed_pdf_file_location") != null) {
            String pdfPath = (String) bundle.get("signed_pdf_file_location");
            if (pdfPath != null) {
                File pdfToShow = new File(pdfPath);
                if (pdfToShow.exists()) {
                    pdfView.fromFile(pdfToShow).load();
                    pdfView.fromFile(pdfToShow).pages(0).load();
                }
            }

            btnText.setText(AndroidSDKHelper.getString(R.string.SAVE_BTN_TEXT));

        } else {

            ScanElement qrResponseElement = CommanUtils.getInstance().getQrResponseElement(mActivity.getApplicationContext());


            // With no stored QR response the preview stays empty and the button keeps its layout
            // label.
            if (qrResponseElement != null) {

                // Every step whose executor equals APP, ignoring case, and that carries a sign
                // document is written to the same file. With several such steps, the last one
                // decoded is what remains on screen.
                for (ScancodeStep scanCodeStep : qrResponseElement.getScanScenario().getScancodeSteps()) {
                    if (scanCodeStep.getStepExecutor().equalsIgnoreCase("APP")) {
                        SignDocument signDocument = scanCodeStep.getSignDocument();
                        if (signDocument != null) {
                            String b64 = signDocument.getDocumentAttachment();
                            try {
                                // The stream is opened without append, so each decode replaces any
                                // earlier SignContract.pdf. Invalid Base64 or a write failure
                                // lands in the catch, is only logged, and leaves the view without
                                // a document.
                                File file = new File(CommanUtils.getInstance().getDataPath() + "SignContract.pdf");
                                byte[] byteArray = Base64.decode(b64, Base64.DEFAULT);
                                FileOutputStream outputStream = new FileOutputStream(file, false);
                                outputStream.write(byteArray);
                                outputStream.flush();
                                outputStream.close();
                                pdfView.fromFile(file).load();
                                pdfView.fromFile(file).pages(0).load();
                            } catch (Exception e) {
                                Logger.error("" + e.getMessage());
                            }
                        }
                    }


                }


            }

        }

        pdfZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = getArguments();
                Logger.info(TAG, "Zoom button clicked!");
                Logger.info(TAG + "Zoom button clicked!");
                // Only the signed path is forwarded, in a fresh bundle holding that one key. The
                // unsigned case opens fragment 15 with no arguments and makes no tracking call.
                if (bundle != null && bundle.get("signed_pdf_file_location") != null) {
                    Bundle data = new Bundle();
                    data.putString("signed_pdf_file_location", bundle.getString("signed_pdf_file_location"));
                    mActivity.startSelectedFragment(15, data);
                    CommanUtils.getInstance().trackAction("signcontract_preview_viewcontract_click", null, null);
                } else {
                    mActivity.startSelectedFragment(15, null);
                }


            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        String title = AndroidSDKHelper.getString(R.string.SIGN_CONTRACT);
        // A timer is built on each resume with SCREEN_HOLD_TIME, TIMER_TICK and SIGN_DATA_PATH;
        // onDestroyView cancels the instance held in this field.
        cleanupTimer = new CleanupTimer(SCREEN_HOLD_TIME, TIMER_TICK, SIGN_DATA_PATH, mActivity);
        mActivity.custoMizeToolBar2(false, title, AndroidSDKHelper.getString(R.string.COLOR_WHITE), false);
        // These set the title and message of the activity's exit dialog for this step.
        mActivity.setDialogTitle(AndroidSDKHelper.getString(mActivity.getApplicationContext(), R.string.EXIT_PROCESS));
        mActivity.setDialogMessage(AndroidSDKHelper.getString(mActivity.getApplicationContext(), R.string.SIGN_CONTRACT_BODY));

        CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "signcontract_preview");

        CommanUtils.getInstance().trackState("signcontract_preview_pageview", null, null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view torn down before onResume ever ran.
        if (cleanupTimer != null)
            cleanupTimer.cancel();
    }
}
