/*
 * Hosts the landscape signature pad used to sign a contract PDF. onCreateView records whether this
 * is the first signer and loads input.xml. onActivityCreated then wires the Accept, Cancel and
 * Clear buttons and picks the PDF bytes and signature placeholder for that signer. It then asks
 * CommanUtils to start PDF signing, and the gesture overlay it returns is placed in the sign
 * frame. Accept starts disabled, and it reaches acceptSignature at most once per fragment
 * instance, and only when PDF bytes were loaded. Landscape is requested on create and on resume,
 * and released on pause.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.pm.ActivityInfo;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.WrapperUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.elravex.PXLBeamOnBoard.ConfigScanning;
import com.elravex.PXLBeamOnBoard.FilesDataList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DocSigningFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsKey, AdobeAnalyticsTitle, AdobeAnalyticsValue {

    private final static String TAG = "DocumentSignature: ";

    private GestureOverlayView mSignOverlay;
    private FrameLayout mSignFrame;

    private Button mBtnAccept;
    private Button mBtnCancel;
    private Button mBtnClear;
    /**
     * True when the pad is for the first signer. It is read from the IS_FIRST_SIGNATURE argument
     * and is true when the fragment has no arguments.
     */
    private boolean mFirstSignature;
   /**
    * Set only after acceptSignature has been called, and never cleared anywhere in this fragment,
    * so every later Accept tap on this instance is ignored.
    */
   private  boolean isclicked=false;
    private QrScanRootActivity mRootActivity;

    private View rootView;
    /**
     * Passed to the signing library as SignedDoc.pdf. For the first signer it comes from
     * SignContract.pdf on disk, and for the second from getPdfBytes. Accept checks it for null
     * before accepting.
     */
    private byte[] mContractPdfBytes;

    public DocSigningFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.signing_pad_layout, container, false);

        // Without arguments the fragment treats the user as the first signer, so the contract is
        // later loaded from disk.
        if (getArguments() != null)
            mFirstSignature = getArguments().getBoolean("IS_FIRST_SIGNATURE");
        else
            mFirstSignature = true;

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        CommanUtils.getInstance().disableBack(rootView);

        CommanUtils.getInstance().loadInputXML();

        return rootView;
    }

    private void disableAcceptButton() {

        mBtnAccept.setEnabled(false);
        // Dims the button to 40% opacity so the disabled state is visible. enableAcceptButton sets
        // the opacity back to full.
        mBtnAccept.setAlpha(Float.parseFloat("0.4"));
    }

    public void enableAcceptButton() {

        mBtnAccept.setAlpha(Float.parseFloat("1.0"));
        mBtnAccept.setEnabled(true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Accept is disabled here and again by Clear. None of this fragment's own listeners enable
        // it; that takes a call to the public enableAcceptButton.
        mBtnAccept = rootView.findViewById(R.id.docSignAccept);

        disableAcceptButton();

        mBtnAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Logger.info(TAG,"Accept button clicked!");
                Logger.info(TAG+"Accept button clicked!");

                // Accept only once per signing session
                if(!isclicked) {
                // A null PDF only logs an error and leaves isclicked false, so a later tap can
                // still accept.
                if (mContractPdfBytes != null)
                {
                    CommanUtils.getInstance().trackAction("accept_click",  "accept_click_action", "signcontract_signing_accept");

                    CommanUtils.getInstance().acceptSignature();
                    isclicked =true;
                }
                else
                    Logger.error("No pdf document found for signing process!");
            }
            }
        });

        mBtnCancel = rootView.findViewById(R.id.docSignCancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Logger.info(TAG,"Cancel button clicked!");
               Logger.info(TAG+"Cancel button clicked!");
                CommanUtils.getInstance().trackAction("cancel_click",  "cancel_click_action", "signcontract_signing_cancel");

                // mRootActivity is assigned further down in this method, but this listener reads
                // it only at click time, after the assignment has run.
                CommanUtils.getInstance().clearFragmentByTag(mRootActivity);
            }
        });

        mBtnClear = rootView.findViewById(R.id.docSignClear);
        mBtnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Logger.info(TAG,"Clear button clicked!");
               Logger.info(TAG+"Clear button clicked!");
                CommanUtils.getInstance().trackAction("retry_click",  "retry_click_action", "signcontract_signing_reset");


                // Stops any pending fade of the drawn strokes and clears them at once. Accept is
                // then disabled because the pad holds no signature.
                mSignOverlay.cancelClearAnimation();
                mSignOverlay.clear(true);

                disableAcceptButton();

            }
        });
        mSignFrame = rootView.findViewById(R.id.docSignFrame);

        mRootActivity = (QrScanRootActivity) getActivity();

        // The wrapper library is initialized only when CommanUtils holds none yet, so coming back
        // to this screen reuses the existing one.
        if(CommanUtils.getInstance().getWrapper() == null)
            WrapperUtils.getInstance().initializeWrapperLib((QrScanRootActivity) getActivity());

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The file list always carries input.xml, whose bytes were prepared by loadInputXML in
        // onCreateView. The numeric settings and the pass string go to ConfigScanning as written.
        FilesDataList filesDataList = new FilesDataList();
        filesDataList.addFilesData(20,"input.xml", CommanUtils.getInstance().getInputXMLBytes());
        ConfigScanning configScanning = new ConfigScanning(0, 0, 0, 0,0,0, "pass", filesDataList);

        if (mFirstSignature) {
            Logger.info(TAG,"Preparing for Cust1...");
           Logger.info(TAG+"Preparing for Cust1...");

            mContractPdfBytes = loadContractPDF();
            Logger.info("Signing for cust 1");

            // For the first signer the placeholder follows the signature order. An order
            // containing cust1 selects cust1 even when cust2 is also present, so "cust1,cust2"
            // gives cust1. An order with only cust2 selects cust2. A null order, or one with
            // neither name, leaves the placeholder unset.
            String sign_order = CommanUtils.getInstance().getSignatureOrder((QrScanRootActivity) getActivity());
            if (sign_order != null) {
                if (sign_order.contains("cust1")) {
                    configScanning.setSignaturePlaceholderName("cust1");
                    Logger.info("It is the case of cust1");
                }else if(sign_order.contains("cust2")){
                    configScanning.setSignaturePlaceholderName("cust2");
                    Logger.info("It is the case of cust2");
                }
            }

        } else {
            Logger.info(TAG,"Preparing for Cust2...");
          Logger.info(TAG+"Preparing for Cust2...");

            // The second signer signs whatever getPdfBytes returns, and always into the cust2
            // placeholder, whatever the signature order is.
            mContractPdfBytes = CommanUtils.getInstance().getPdfBytes(getActivity().getApplicationContext());
            Logger.info("Signing for cust 2");
            configScanning.setSignaturePlaceholderName("cust2");
        }

        // Added after the branch because the PDF source depends on which signer this is.
        filesDataList.addFilesData(11, "SignedDoc.pdf", mContractPdfBytes);

        // startPdfSigning receives the configuration with both files. A null result means no pad
        // can be shown, so the user is told to cancel and sign again.
        mSignOverlay = CommanUtils.getInstance().startPdfSigning(configScanning);

        if (mSignOverlay != null) {
            // The overlay is attached to the frame only while it holds no gesture yet.
            if (mSignOverlay.getGesture() == null)
                mSignFrame.addView(mSignOverlay);
            else
                Logger.info("SignOverlay is null");

        } else {
            Toast.makeText(mRootActivity, "Something went wrong, Please press cancel and sign again.", Toast.LENGTH_SHORT).show();
            Logger.info("SignOverlay is null main block.");
        }
    }

    @Override
    public void onPause() {
        // Releases the landscape request so other screens can rotate freely. onResume requests
        // landscape again when the user comes back.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Landscape is requested again here because onPause released it. The toolbar title and
        // hidden close button are also reapplied on every resume.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((QrScanRootActivity) getActivity()).custoMizeToolBar2(false, AndroidSDKHelper.getString(R.string.SIGN_CONTRACT_TITLE), "#ffffff", false);
        ((QrScanRootActivity) getActivity()).setVisibility_X_Button(View.GONE);

        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext()," signcontract_signing");
        CommanUtils.getInstance().trackState("signcontract_signing_pageview",null,null);



    }

    public byte[] loadContractPDF() {

        // Stays null when the file cannot be opened or read, so Accept refuses to sign.
        byte[] contractBytes = null;
        try {

            // The file name is appended directly to getDataPath(), with no separator added here.
            File contractFile = new File(CommanUtils.getInstance().getDataPath() +
                    "SignContract.pdf");
            FileInputStream pdfToLoad = new FileInputStream(contractFile);
            ByteArrayOutputStream boas = new ByteArrayOutputStream();
            byte[] pData = new byte[1024];
            int len = 0;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of file. For
            // example, a 2500-byte file is copied as 1024, 1024 and 452 bytes.
            while ((len = pdfToLoad.read(pData, 0, pData.length)) > 0) {
                boas.write(pData, 0, len);
            }

            contractBytes = boas.toByteArray();
            pdfToLoad.close();
            boas.close();

            Logger.info(TAG,"PDF is loaded for signature");
            Logger.info(TAG+"PDF is loaded for signature");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.info(TAG+"Error in loading pdf is " + e.getMessage());
           Logger.info(TAG,"Error in loading pdf is " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.info(TAG+"Error in loading pdf is " + e.getMessage());
           Logger.info(TAG,"Error in loading pdf is " + e.getMessage());
        }

        return contractBytes;
    }
}
