/*
 * Shows the captured document images for the user to check before saving, or redirects when there
 * are none. onCreate loads the primary ID package and the document type from the stored QR
 * response, and onCreateView labels that type and locks portrait. onActivityCreated reads the
 * ResultData argument and the shared image container, then either opens fragment 7 with HAS_DATA
 * false or calls initUI. initUI builds one tappable thumbnail per image and wires Retry, which
 * restarts scanning, and Save, which hands the package to CommanUtils after a short delay.
 * onResume builds a CleanupTimer, which onDestroyView cancels, and onStop releases the orientation
 * lock.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.dacuda_model.ByteArraySerialisable;
import ch.sunrise.idchecker.dacuda_model.ResultData;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.model.Scan.ScanElement;
import ch.sunrise.idchecker.model.Scan.ScancodeAttribute;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CleanupTimer;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.android.volley.VolleyLog;
import com.elravex.PXLBeamOnBoard.FilesDataList;
import com.elravex.PXLBeamOnBoard.PackageData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class UserDrivenFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue {

    private View view;
    /**
     * The data path and the folder name are joined directly, with no separator added here, and the
     * result is handed to the cleanup timer.
     */
    private String ID_DATA_PATH = CommanUtils.getInstance().getDataPath() + "DataForUpload";
    private CleanupTimer cleanupTimer;
    private QrScanRootActivity mActivity;
    private ScanTextView txtDocType;
    HashMap<String, String> data;
    private LinearLayout imgContainer;
    private ScrollView scrollView;
    private boolean isWrongData;
    private PackageData primaryIdPackageData;
    private ByteArraySerialisable imgsList;
    private Bundle bundle;
    private ResultData resultData;
    private String docType = "";
    private Button btnSave;
    /**
     * True when the image-only preview is active; it picks which analytics labels Retry and Save
     * send.
     */
    private boolean isImagePartShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPackageData();
    }

    /**
     * Must run before onCreateView reads docType; calling it from onCreate guarantees that order.
     */
    private void initPackageData() {
        primaryIdPackageData = CommanUtils.getInstance().getPrimaryIdPackageData(getActivity().getApplicationContext());
        ScanElement qrResponseElement = CommanUtils.getInstance().getQrResponseElement(getActivity().getApplicationContext());
        if (qrResponseElement != null) {
            // Every attribute is checked, so if ID_DOCUMENT_TYPE appears more than once the last
            // value wins; with no QR element or no match, docType stays empty.
            for (ScancodeAttribute scancodeAttribute : qrResponseElement.getScancodeAttributes()) {
                if (scancodeAttribute != null && scancodeAttribute.getAttributeName().equalsIgnoreCase("ID_DOCUMENT_TYPE")) {
                    docType = scancodeAttribute.getAttributeValue();
                }
            }
        }

        if (primaryIdPackageData != null) {
            FilesDataList list = primaryIdPackageData.getFiles();

            // File descriptions are renamed in place by their suffix. For example, a description
            // containing "_1.jpg" becomes "firstImage.jpg" and one containing "_2.jpg" becomes
            // "secondImage.jpg". The "_1" test comes first, and other names are left unchanged.
            // The list is written back to the package on every pass.
            for (int i = 0; i < list.getFilesCount(); ++i) {
                String name = list.getFileDescription(i);
                if (name.contains("_1.jpg")) {
                    name = "firstImage.jpg";
                    list.setFileDescription(i, name);
                } else if (name.contains("_2.jpg")) {
                    name = "secondImage.jpg";
                    list.setFileDescription(i, name);
                }
                primaryIdPackageData.setFiles(list);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_driven_layout, container, false);
        CommanUtils.getInstance().disableBack(view);
        btnSave = view.findViewById(R.id.btnSave);
        txtDocType = view.findViewById(R.id.txtDocType);
        Locale.getDefault().getDisplayLanguage();
        // The type match ignores case. An empty type, as when no QR attribute was found, gets the
        // generic valid-document label, and any unrecognised value is shown in bold as it was
        // received.
        if (docType.equalsIgnoreCase("id")) {
            txtDocType.setText(Html.fromHtml("- <b>" + getString(R.string.ID_TEXT) + "</b> " + getString(R.string.txtDocumentType)));
        } else if (docType.equalsIgnoreCase("Permit")) {
            txtDocType.setText(Html.fromHtml("- <b>" + getString(R.string.PERMIT_TEXT) + "</b> " + getString(R.string.txtDocumentType)));
        } else if (docType.equalsIgnoreCase("passport")) {
            txtDocType.setText(Html.fromHtml("- <b>" + getString(R.string.PASSPORT_TEXT) + "</b> " + getString(R.string.txtDocumentType)));
        } else if (docType.equalsIgnoreCase("legitimation card")) {
            txtDocType.setText(Html.fromHtml("- <b>" + getString(R.string.LEGITIMATION_TEXT) + "</b> " + getString(R.string.txtDocumentType)));

        } else if (docType.equalsIgnoreCase("driving_licence")) {
            txtDocType.setText(Html.fromHtml("- <b>" + getString(R.string.DRIVING_TEXT) + "</b> " + getString(R.string.txtDocumentType)));

        } else if (docType.equalsIgnoreCase("")) {
            txtDocType.setText(Html.fromHtml("- <b>" + getString(R.string.VALID_ID_DOCUMENT) + "</b> " + getString(R.string.txtDocumentType)));
        } else {
            txtDocType.setText(Html.fromHtml("- <b>" + docType + "</b> " + getString(R.string.txtDocumentType)));
        }
        btnSave.setAlpha(1.0f);
        // Portrait is locked while this view exists and released in onStop.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (QrScanRootActivity) getActivity();
        bundle = getArguments();
        // Callers must pass arguments holding a ResultData under PACKAGE_DATA; a missing bundle or
        // entry fails here with an exception.
        resultData = (ResultData) bundle.getSerializable("PACKAGE_DATA");
        data = resultData.getData();
        isWrongData = CommanUtils.getInstance().getWrongData(getActivity().getApplicationContext());
        imgsList = CommanUtils.getInstance().getImageContainer();
        // With no images, the fragment opens fragment 7 with HAS_DATA false and initUI is skipped,
        // so Retry and Save get no listeners on this view.
        if (imgsList.get().isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("HAS_DATA", false);
            ((QrScanRootActivity) getActivity()).startSelectedFragment(7, bundle);
        } else {
            initUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new timer over the upload data path is created on every resume.
        cleanupTimer = new CleanupTimer(SCREEN_HOLD_TIME, TIMER_TICK, ID_DATA_PATH, mActivity);
        String title = AndroidSDKHelper.getString(R.string.ID_SCAN_TITLE);
        ((BaseActivity) getActivity()).custoMizeToolBar2(false, title, AndroidSDKHelper.getString(R.string.COLOR_WHITE), false);
        ((BaseActivity) getActivity()).setDialogTitle(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.EXIT_PROCESS));
        ((BaseActivity) getActivity()).setDialogMessage(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.ID_SCAN_BODY));
        CommanUtils.getInstance().trackState("scanid_picture_fullview_preview_data_pageview", null, null);
    }

    private void initUI() {
        scrollView = view.findViewById(R.id.detailScroller);
        imgContainer = view.findViewById(R.id.imgContainer);
        isImagePartShown = true;
        // Records the image-only preview step when mActivity is set, which onActivityCreated does
        // before calling initUI.
        if (mActivity != null) {
            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_preview_imageonly");
        } else {
            isImagePartShown = false;
            if (mActivity != null) {
                CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_picture_fullview_preview_data");
            }
        }
        Button btnRetry = view.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(VolleyLog.TAG + "UserDriven : Retry clicked!");
                Logger.info(VolleyLog.TAG, "UserDriven : Retry clicked!");
                try {
                    if (isImagePartShown) {
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "scanid_preview_imageonly_retry");
                    } else {
                        CommanUtils.getInstance().trackAction("retry_click_action", "retry_click_action", "scanid_picture_fullview_preview_data_retry");
                    }
                    // Both named back-stack entries are popped inclusively, removing them and
                    // everything above them, before scanning restarts. popBackStack is
                    // asynchronous, so the pops are queued rather than done at this point.
                    getActivity().getSupportFragmentManager().popBackStack("ID_SCAN_ERROR", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getActivity().getSupportFragmentManager().popBackStack("ID_PREVIEW", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    if (mActivity != null) {
                        CommanUtils.getInstance().startScanIDFragment(mActivity, null);
                    }
                } catch (Exception e) {
                    Logger.info(VolleyLog.TAG, "Retry error is " + e.getMessage());
                    Logger.info(VolleyLog.TAG + "Retry error is " + e.getMessage());
                }

            }
        });
        if (imgsList.get().size() != 0) {
            // Each image becomes an ImageView 400 px wide that fills the container's height, with
            // 20 px margins on all sides.
            for (ByteArraySerialisable.ImgObject imgObject : imgsList.get()) {
                ImageView imgView = new ImageView(getActivity().getApplicationContext());
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommanUtils.getInstance().trackAction("image_click", "image_click_action", "scanid_picture_fullview_preview_data_viewimage");
                        // The index is looked up at click time with indexOf, which returns the
                        // position of the first element equal to this object.
                        navigateToFullImageView(imgsList.get().indexOf(imgObject));
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(20, 20, 20, 20);
                imgView.setLayoutParams(params);
                try {
                    byte[] byteArray = imgObject.getByteArray();
                    // BitmapFactory returns null for bytes it cannot decode, which leaves the view
                    // empty. An exception is logged, and the blank view is still added, so the
                    // thumbnail count matches the list size.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    imgView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
                imgContainer.addView(imgView);
            }
        }
        btnSave.setEnabled(true);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isImagePartShown) {
                    CommanUtils.getInstance().trackAction("save_click", "save_click_action", "scanid_preview_imageonly_save");
                } else {
                    CommanUtils.getInstance().trackAction("save_click", "save_click_action", "scanid_picture_fullview_preview_data_save");
                }
                // The save is delayed 700 ms on a Timer thread and then posted back to the UI
                // thread, where setScanDetailData receives the package with its renamed files and
                // false; each tap schedules its own timer.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer's thread ends once its one task has run.
                        timer.cancel();
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.info(VolleyLog.TAG, "UserDriven -- Save button clicked!");
                                    Logger.info(VolleyLog.TAG + "UserDriven -- Save button clicked!");
                                    CommanUtils.getInstance().setScanDetailData(primaryIdPackageData, false);

                                }
                            });
                        }
                    }
                }, 700);
            }
        });
    }

    @Override
    public void onPause() {
        // The background turns transparent on pause; it is set to white only in onCreateView.
        view.setBackgroundColor(Color.TRANSPARENT);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cleanupTimer is null if onResume never ran.
        if (cleanupTimer != null) {
            cleanupTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onStop();
    }

    /**
     * Passes the whole image container, the tapped index and isFromDocScan false to fragment 28.
     */
    private void navigateToFullImageView(int index) {
        Logger.info(VolleyLog.TAG, "Full image view clicked!");
        Logger.info(VolleyLog.TAG + "Full image view clicked!");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromDocScan", false);
        bundle.putSerializable("imgs", imgsList);
        bundle.putInt("index", index);
        mActivity.startSelectedFragment(28, bundle);
    }
}
