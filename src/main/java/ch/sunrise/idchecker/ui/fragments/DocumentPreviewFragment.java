/*
 * Shows the captured document images in a grid, with Edit/Cancel and Save controls.
 * onActivityCreated looks up the views and sets the Save button's font. Each onResume rebuilds the
 * grid from the captured_images bitmaps and starts a new cleanup timer for the
 * documentPackageReady path. It also wires the button listeners and sets the toolbar, exit dialog
 * and analytics state. The edit flag is shared by the Edit listener and setPlaceHolder: when it is
 * true, the next Edit tap enters edit mode. The timer made on resume is cancelled in
 * onDestroyView.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.model.Scan.ScanGridItem;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.adapter.ScanDocumentAdapter;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CleanupTimer;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.util.ArrayList;

/**
 * Shows the captured document images in a grid and lets the user edit or save them.
 */
public class DocumentPreviewFragment extends Fragment implements IdCheckerContants,AdobeAnalyticsTitle {

    private final String TAG = "DocumentPreview : ";
    private ScanTextView mScanEditView;
    private ScanTextView mDocument;
    private GridView mGridView;
    private Button mDocSave;
    private ScanDocumentAdapter mScanDocumentAdapter;

    private QrScanRootActivity mActivity;
    /**
     * True while the grid is in normal mode. The Edit listener flips it on each tap, and onResume
     * and setPlaceHolder set it back to true.
     */
    private boolean edit = true;
    private View view;
    private ArrayList<ScanGridItem> mGridData;
    private Bundle arguments;
    private CleanupTimer cleanupTimer;
    /**
     * Built once, when the fragment object is created, from the data path CommanUtils reports at
     * that moment.
     */
    private String DOC_DATA_PATH = CommanUtils.getInstance().getDataPath() + "documentPackageReady";

    public DocumentPreviewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.document_preview_layout, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        mActivity = (QrScanRootActivity) getActivity();
        mScanEditView = view.findViewById(R.id.editView);
        mDocument = view.findViewById(R.id.documents);
        mGridView = view.findViewById(R.id.doc_grid);
        mDocSave = view.findViewById(R.id.btnDocSave);

        Typeface typeface = Typeface.createFromAsset(AppController.getInstance().getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");
        mDocSave.setTypeface(typeface);

        CommanUtils.getInstance().disableBack(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new timer is built on every resume with the screen hold time, a one-second tick and
        // the document data path. onDestroyView cancels the most recent one.
        cleanupTimer = new CleanupTimer(SCREEN_HOLD_TIME, TIMER_TICK, DOC_DATA_PATH, mActivity);

        edit = true;

        // With no arguments, the grid data is left as it is rather than rebuilt.
        arguments = getArguments();
        if (arguments != null) {
            mGridData = new ArrayList<>();
            ScanGridItem current;
            ArrayList<Bitmap> mArrayListImages = arguments.getParcelableArrayList("captured_images");
            // Each captured bitmap becomes one grid item, in the order the list holds them.
            for (Bitmap bitmap : mArrayListImages) {
                current = new ScanGridItem();
                current.bitmap = bitmap;
                mGridData.add(current);
            }

            mDocSave.setEnabled(true);
            // Restores the Save button to full opacity (255 of 255), undoing the 128 dimming used
            // while editing or after setPlaceHolder.
            mDocSave.getBackground().setAlpha(255);
            mScanEditView.setText(mActivity.getString(R.string.EDIT));
            edit = true;

        }

        // The adapter is rebuilt on each resume and given this fragment, so the grid starts
        // outside edit mode.
        mScanDocumentAdapter = new ScanDocumentAdapter(getActivity(), R.layout.scan_grid_item, mGridData, this);
        mGridView.setAdapter(mScanDocumentAdapter);

        mScanEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Entering edit mode puts the adapter into editing, relabels the button Cancel
                    // and dims and disables Save so nothing is saved mid-edit. The other branch
                    // reverses each of these steps.
                    if (edit) {
                        CommanUtils.getInstance().trackAction("scandocument_preview_edit", null, null);
                        CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scandocument_preview_edit");
                        mScanEditView.setText(getActivity().getString(R.string.CANCEL));
                        mScanDocumentAdapter.editDocuments(true);
                        mScanDocumentAdapter.notifyDataSetChanged();
                        mDocSave.setEnabled(false);
                        mScanEditView.setEnabled(true);
                        mScanEditView.setAlpha(1);
                        // 128 of 255 leaves the Save background at about half opacity while it is
                        // disabled.
                        mDocSave.getBackground().setAlpha(128);
                        edit = false;
                        Logger.info(TAG, "Edit button is clicked!");
                        Logger.info(TAG + "Edit button is clicked!");
                    } else {
                        CommanUtils.getInstance().trackAction("scandocument_preview_edit_cancel", null, null);
                        mScanEditView.setText(getActivity().getString(R.string.EDIT));
                        mScanDocumentAdapter.editDocuments(false);
                        mScanDocumentAdapter.notifyDataSetChanged();
                        mScanEditView.setEnabled(true);
                        mDocSave.setEnabled(true);
                        mScanEditView.setAlpha(1);
                        mDocSave.getBackground().setAlpha(255);
                        edit = true;
                        Logger.info(TAG, "Edit_Cancel button is clicked!");
                        Logger.info(TAG + "Edit_Cancel button is clicked!");
                    }
                }
                catch (Exception e)
                {
                    Logger.error("document scan screen components are not initialized");
                }
            }
        });

        mDocSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommanUtils.getInstance().trackAction("scandocument_preview_save", null, null);
                // Save only records analytics and calls setDocumentDetailFinalData; this fragment
                // does not navigate or change its own state here.
                CommanUtils.getInstance().setDocumentDetailFinalData();
                Logger.info(TAG, "Document save button is clicked!");
                Logger.info(TAG + "Document save button is clicked!");
            }
        });

        String scanDocSubTitle=CommanUtils.getInstance().getScanDocSubTitle(getActivity().getApplicationContext());
        // The toolbar uses the subtitle from CommanUtils when one exists, and falls back to the
        // SCAN_DOCUMENT string otherwise.
        if(scanDocSubTitle!=null) {
            ((BaseActivity) getActivity()).custoMizeToolBar2(false, scanDocSubTitle, "#ffffff", false);
        }
        else{
            ((BaseActivity) getActivity()).custoMizeToolBar2(false, AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.SCAN_DOCUMENT), "#ffffff", false);
        }



        ((BaseActivity) getActivity()).setDialogTitle(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.EXIT_PROCESS));
        ((BaseActivity) getActivity()).setDialogMessage(getResources().getString(R.string.DOCUMENT_SCAN_BODY));
        CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(),"scandocument_preview");
        CommanUtils.getInstance().trackState("scandocument_preview_pageview",null,null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Guarded because onDestroyView can run without onResume having created a timer.
        if (cleanupTimer != null)
            cleanupTimer.cancel();

    }

    /**
     * Puts the screen back into non-edit mode with both Edit and Save disabled: Edit at 50% alpha
     * and the Save background at 128 of 255. Setting edit to true means the first Edit tap after
     * the controls are re-enabled enters edit mode. Failures, such as the views or adapter not
     * being set up yet, are only logged.
     */
    public void setPlaceHolder() {
        try {
            mScanEditView.setText(getActivity().getString(R.string.EDIT));
            mScanEditView.setEnabled(false);
            mDocSave.setEnabled(false);
            mDocSave.getBackground().setAlpha(128);
            mScanEditView.setEnabled(false);
            mScanDocumentAdapter.editDocuments(false);
            mScanEditView.setAlpha(0.5f);
            mScanDocumentAdapter.notifyDataSetChanged();
            edit = true;
        }
        catch (Exception e)
        {
            Logger.error("document scan screen components are not initialized");
        }
    }


}
