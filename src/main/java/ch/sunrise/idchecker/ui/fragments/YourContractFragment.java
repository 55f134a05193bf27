/*
 * Shows a contract PDF full screen inside a FrameLayout. onCreate keeps the host activity and
 * onCreateView inflates the layout. onActivityCreated finds the container and calls initUi, which
 * picks a file and passes it to showFullView. The PDF view comes from the wrapper object held by
 * CommanUtils, which is set up on first use. onResume sets the toolbar title and the exit dialog
 * texts.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.WrapperUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.File;

public class YourContractFragment extends Fragment  {

    private View view;
    private QrScanRootActivity mActivity;
    private FrameLayout pdfContainer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.full_pdf_layout, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CommanUtils.getInstance().disableBack(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast here so onResume can use it later; the host must be a QrScanRootActivity or the
        // cast throws.
        mActivity = (QrScanRootActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The container must be found before initUi, because showFullView adds the PDF view
        // straight into it.
        pdfContainer = view.findViewById(R.id.pdfContainer);
        initUi();

    }

    private void initUi() {
        if (view != null){
            try{
                // A "signed_pdf_file_location" argument takes precedence; otherwise
                // SignContract.pdf in the data folder is used. If the chosen file does not exist,
                // the container stays empty.
                if (getArguments() != null && getArguments().getString("signed_pdf_file_location") != null) {
                    String filepath = getArguments().getString("signed_pdf_file_location");
                    File file = new File(filepath);
                    if (file.exists()) {
                        showFullView(file);
                    }
                }  else{
                    File file = new File(CommanUtils.getInstance().getDataPath()+"SignContract.pdf");
                    if (file.exists()) {
                        showFullView(file);
                    }
                }
            }catch (Exception e){
                // Any failure while choosing or rendering the file is only logged, and no error
                // screen is shown.
                Logger.error("Error in PDF Full View  >>" + e.getMessage());
            }
        }
    }

    private void showFullView(File file) {
        // When CommanUtils holds no wrapper yet, WrapperUtils is asked to set one up with the host
        // activity before showPDF is called on it.
        if(CommanUtils.getInstance().getWrapper() == null)
            WrapperUtils.getInstance().initializeWrapperLib((QrScanRootActivity) getActivity());
        pdfContainer.addView(CommanUtils.getInstance().getWrapper().showPDF(file.getAbsolutePath()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Toolbar and exit-dialog texts are set on every resume, through the activity captured in
        // onCreate.
        mActivity.custoMizeToolBar2(true, AndroidSDKHelper.getString(R.string.YOUR_CONTRACT), "#ffffff", false);
        mActivity.setDialogTitle(getResources().getString(R.string.EXIT_PROCESS));
        mActivity.setDialogMessage(getResources().getString(R.string.SIGN_CONTRACT_BODY));
    }
}
