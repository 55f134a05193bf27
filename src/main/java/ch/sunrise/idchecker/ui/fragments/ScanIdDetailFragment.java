/*
 * Shows the scanned identity document's extracted fields and captured images so the user can
 * confirm them, correct a name, view an image, retry the scan or save. onActivityCreated reads the
 * ResultData from the arguments under "PACKAGE_DATA", fetches the shared primary package data and
 * writes the names into it, then either leaves for another screen when no images exist or builds
 * the UI and fills in the fields. Listeners built in initUI track which part of the page is visible and send
 * analytics. Save hands the package data to CommanUtils after a short delay. Orientation is locked
 * to portrait from onCreateView until onStop.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.dacuda_model.ByteArraySerialisable;
import ch.sunrise.idchecker.dacuda_model.ResultData;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CleanupTimer;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.elravex.PXLBeamOnBoard.Enums;
import com.elravex.PXLBeamOnBoard.ExtractDataList;
import com.elravex.PXLBeamOnBoard.PackageData;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ScanIdDetailFragment extends Fragment implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue {
    /**
     * Text row whose right-hand compound drawable acts as an info icon; touches on it open an info
     * dialog.
     */
    private ScanTextView textData;
    private ScanTextView txtFirstName, txtLastName, txtDoB, txtGender, txtIdType, txtIdNo, txtExpiryDate;
    private RadioGroup rGroup;
    private RadioButton radioButton;
    /**
     * Id of the currently checked radio button, refreshed on every change in the correction group.
     */
    private int selectedId;
    private Button btnSave;
    private RelativeLayout firstNameButton, secondNameButton;
    private boolean isClicked = false;
    /**
     * Extracted fields keyed by labels such as "First Name", "Second Name", "Birth Date" and
     * "Expiry Date"; assigned in onActivityCreated from resultData.
     */
    HashMap<String, String> data;
    private boolean isWrongData;
    /**
     * Latches to true the first time the image strip scrolls into view, so the frontside page view
     * is tracked at most once per view.
     */
    private boolean isImagesShownToUser;
    /**
     * True while any part of the image strip is visible; it chooses the "imageonly" or "data"
     * analytics labels for retry and save.
     */
    private boolean isImagePartShown;
    private ByteArraySerialisable imgsList;
    private LinearLayout imgContainer;
    private PackageData primaryIdPackageData;
    /**
     * The fragment's arguments bundle; the name-row clicks add their name keys to this same object
     * before navigating.
     */
    Bundle bundle;
    private View view;
    private CleanupTimer cleanupTimer;
    private QrScanRootActivity mActivity;
    private String ID_DATA_PATH = CommanUtils.getInstance().getDataPath() +"DataForUpload";
    private String TAG = "ScanIdPreview : ";
    private ScrollView scrollView;
    /**
     * Added to the window's ViewTreeObserver in initUI and removed from it in onDestroyView.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    ResultData resultData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup rootView, Bundle savedInstanceState) {
        // The view is kept in a field because initUI, setRadioButton and onPause all look up
        // children or set colours on it later.
        view = inflater.inflate(R.layout.scan_id_detail_layout, rootView, false);
        CommanUtils.getInstance().disableBack(view);
        btnSave = view.findViewById(R.id.btnSave);
        // The save button stays half transparent until a radio choice is made; the check-change
        // listener raises it to full opacity.
        btnSave.setAlpha(0.5f);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new CleanupTimer over ID_DATA_PATH is built on each resume; onDestroyView cancels the
        // one held in this field.
        cleanupTimer = new CleanupTimer(SCREEN_HOLD_TIME, TIMER_TICK, ID_DATA_PATH,mActivity);
        String toolBarTitle = AndroidSDKHelper.getString(R.string.ID_SCAN_TITLE);
        ((BaseActivity) getActivity()).custoMizeToolBar2(false, toolBarTitle, AndroidSDKHelper.getString(R.string.COLOR_WHITE), false);
        ((BaseActivity) getActivity()).setDialogTitle(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.EXIT_PROCESS));
        ((BaseActivity) getActivity()).setDialogMessage(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.ID_SCAN_BODY));
        // Reports the preview page view each time the fragment resumes, so returning from the name
        // or image screens reports it again.
        CommanUtils.getInstance().trackState("scanid_preview_data_pageview", null, null);

    }

    /**
     * storing extracted data to packagedata instance
     */
    private void initPackageData() {

        // Loads the primary package data that the save button later passes to setScanDetailData.
        primaryIdPackageData = CommanUtils.getInstance().getPrimaryIdPackageData(getActivity().getApplicationContext());

        if (primaryIdPackageData != null) {

            ExtractDataList extractDataList = primaryIdPackageData.getData();

            if (extractDataList != null && extractDataList.getCount() > 0) {
                // The name values are only written back when the data map exists and both names
                // are non-empty; otherwise the package is left as fetched.
                if (data != null) {
                    String firstName = data.get("First Name");
                    String secondName = data.get("Second Name");

                    if (!firstName.equalsIgnoreCase("") && !secondName.equalsIgnoreCase("")) {
                        // First and second names are stored under the edited-name keys of the
                        // extract list, then the list is set back on the package.
                        extractDataList.setValue(data.get("First Name"), Enums.EContentField_MRZ_EditedFirstName);
                        extractDataList.setValue(data.get("Second Name"), Enums.EContentField_MRZ_EditedLastName);
                    }
                    primaryIdPackageData.setData(extractDataList);

                }

            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity is assigned here, so callbacks that run before this point see it as null,
        // which is why later listeners check it.
        mActivity = (QrScanRootActivity) getActivity();
        bundle = getArguments();
        resultData = (ResultData) bundle.getSerializable("PACKAGE_DATA");
        data = resultData.getData();
        // Runs once data is set, so corrected names are written into the shared package.
        initPackageData();
        isWrongData = CommanUtils.getInstance().getWrongData(getActivity().getApplicationContext());

        //Safty check for image list;
        imgsList = CommanUtils.getInstance().getImageContainer();
        // With no captured images the page is not built: fragment 7 is started with HAS_DATA false
        // and initUI and setData never run.
        if (imgsList.get().isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("HAS_DATA", false);
            ((QrScanRootActivity) getActivity()).startSelectedFragment(7, bundle);
        } else {
            initUI();
            setData(data);
        }

    }


    @SuppressWarnings("deprecation")
    private void initUI() {
        // Loaded from assets and applied only to the two radio buttons below.
        Typeface cFont = Typeface.createFromAsset(AppController.getInstance().getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");
        scrollView = view.findViewById(R.id.detailScroller);
        // Scrolls the page on its own for three seconds, ticking every 100 ms; since y is 2000
        // minus the remaining time, the first second gives zero or negative values that ScrollView
        // clamps to the top, and the last tick near 100 ms left scrolls to about 1900.
        CountDownTimer autoScroll = new CountDownTimer(3000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                scrollView.scrollTo(0, (int) (2000 - millisUntilFinished));
            }

            @Override
            public void onFinish() {

            }
        }.start();

        // imgContainer is only assigned further down, but scroll events arrive later on the main
        // thread, after initUI has finished.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // The ScrollView's hit rectangle is passed in; getLocalVisibleRect returns true
                // while any part of the strip is on screen.
                Rect scrollBounds = new Rect();
                scrollView.getHitRect(scrollBounds);
                if (imgContainer.getLocalVisibleRect(scrollBounds)) {
                    // Any portion of the imgContainer, even a single pixel, is within the visible window

                    if (!isImagesShownToUser) {
                        isImagesShownToUser = true;
                        CommanUtils.getInstance().trackState("scanid_scanning_frontside_pageview", null, null);
                    }
                    isImagePartShown = true;
                    if (mActivity != null) {
                        // The step subtitle switches between image-only and data variants as the
                        // strip enters or leaves view.
                        CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_preview_imageonly");
                    }

                } else {
                    isImagePartShown = false;
                    if (mActivity != null) {
                        CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "scanid_preview_data");
                    }

                }


            }
        });
        imgContainer = view.findViewById(R.id.imgContainer);
        rGroup = view.findViewById(R.id.radioCorrection);
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Reads the checked id from the group rather than using checkedId; both refer to
                // the same button after a check change.
                selectedId = group.getCheckedRadioButtonId();
                setRadioButton(selectedId);
                btnSave.setAlpha(1f);
            }
        });
        firstNameButton = view.findViewById(R.id.firstNameRow);
        ImageView fnvector = view.findViewById(R.id.right_icon);
        ImageView lnvector = view.findViewById(R.id.right_icon2);
        // Each chevron icon is shown only when its name is present and non-empty, matching the
        // click handlers, which ignore rows with no name.
        if (data != null) {
            String fn = data.get("First Name");
            if (fn != null && !fn.equalsIgnoreCase("")) {
                fnvector.setVisibility(View.VISIBLE);
            } else {
                fnvector.setVisibility(View.GONE);
            }

            String ln = data.get("Second Name");
            if (ln != null && !ln.equalsIgnoreCase("")) {
                lnvector.setVisibility(View.VISIBLE);
            } else {
                lnvector.setVisibility(View.GONE);
            }

            firstNameButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Logger.info(TAG, "First name chage button clicked!");
                    Logger.info(TAG + ("First name chage button clicked!"));
                    String name = data.get("First Name");
                    if (name != null && !name.equalsIgnoreCase("")) {
                        // name_to_display, name_category ("F" or "L") and name_key are written
                        // into the shared arguments bundle before fragment 27 is started with it.
                        bundle.putString("name_to_display", name);
                        bundle.putString("name_category", "F");
                        bundle.putString("name_key", AndroidSDKHelper.getString(R.string.FIRST_NAME));
                        navigateToNameChangeFragment(bundle);
                    }


                }
            });

            secondNameButton = view.findViewById(R.id.secondNameRow);
            secondNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.info(TAG, "Second name chage button clicked!");
                    Logger.info(TAG + ("Second name chage button clicked!"));
                    String name = data.get("Second Name");
                    if (name != null && !name.equalsIgnoreCase("")) {
                        bundle.putString("name_to_display", name);

                        bundle.putString("name_category", "L");
                        bundle.putString("name_key", AndroidSDKHelper.getString(R.string.LAST_NAME));
                        navigateToNameChangeFragment(bundle);
                    }

                }
            });

        }

        RadioButton radioLeft = view.findViewById(R.id.radioYes);
        RadioButton radioRight = view.findViewById(R.id.radioNo);
        radioLeft.setTypeface(cFont);
        radioRight.setTypeface(cFont);

        Button rtBtn = view.findViewById(R.id.btnRetry);
        rtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Logger.info(TAG + "ScanIdPreviewPage : Retry clicked!");
                Logger.info(TAG, "ScanIdPreviewPage : Retry clicked!");

                // Both back-stack entries are popped inclusively before the scan fragment is
                // started again; any exception in this sequence is only logged.
                try {
                    if (isImagePartShown) {
                        CommanUtils.getInstance().trackAction("retry_click", "retry_click_action", "scanid_preview_imageonly_retry");
                    } else {
                        CommanUtils.getInstance().trackAction("retry_click_action", "retry_click_action", "scanid_preview_data_retry");
                    }
                    getActivity().getSupportFragmentManager().popBackStack("ID_SCAN_ERROR", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getActivity().getSupportFragmentManager().popBackStack("ID_PREVIEW", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    if (mActivity != null) {
                        CommanUtils.getInstance().startScanIDFragment(mActivity, null);
                    }

                } catch (Exception ex) {
                    Logger.info(TAG, "Retry error is " + ex.getMessage());
                    Logger.info(TAG + ("Retry error is " + ex.getMessage()));
                }
            }
        });

        textData = view.findViewById(R.id.isDataCorrect);
        textData.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press is checked; returning false leaves the event for normal
                // touch handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Touch landed on the right-hand info icon
                    if (event.getRawX() >= (textData.getRight() - textData.getCompoundDrawables()[2].getBounds().width())) {
                        String title = AndroidSDKHelper.getString(R.string.INFO);
                        String message = AndroidSDKHelper.getString(R.string.INFO_TEXT);
                        Logger.info(TAG, "Info icon clicked!");
                        Logger.info(TAG + ("Info icon clicked!"));
                        Dialogs.getInstanceDialog().showInfoDialogue((QrScanRootActivity) getActivity(), title, message, false);
                    }
                }


                return false;
            }
        });

        txtFirstName = view.findViewById(R.id.firstName);
        txtLastName = view.findViewById(R.id.lastName);
        txtDoB = view.findViewById(R.id.val_DOB);
        txtGender = view.findViewById(R.id.val_Gender);
        txtIdType = view.findViewById(R.id.val_ID_Type);
        txtIdNo = view.findViewById(R.id.val_ID_Card_No);
        txtExpiryDate = view.findViewById(R.id.val_Expiry_Date);

        // Adds one clickable thumbnail per captured image, each 400 px wide with 20 px margins on
        // every side, inside the scrollable strip.
        if (imgsList.get().size() != 0)
        for (final ByteArraySerialisable.ImgObject imgObject : imgsList.get()) {
            ImageView imgView = new ImageView(getActivity().getApplicationContext());
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommanUtils.getInstance().trackAction("image_click", "image_click_action", "scanid_preview_data_viewimage");
                    // The index is looked up at click time, so it gives the image's current
                    // position in the shared list.
                    navigateToFullImageView(imgsList.get().indexOf(imgObject));
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(20, 20, 20, 20);
            imgView.setLayoutParams(params);
            try {
                byte[] bytes = imgObject.getByteArray();
                // A bitmap that fails to decode only logs the error; the empty ImageView is still
                // added.
                imgView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }

            imgContainer.addView(imgView);

        }

        btnSave.setEnabled(true);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving requires a radio choice; -1 means nothing is checked, which shows a toast
                // instead.
                if (rGroup.getCheckedRadioButtonId() != -1) {

                    if (isImagePartShown) {
                        CommanUtils.getInstance().trackAction("save_click", "save_click_action", "scanid_preview_imageonly_save");
                    } else {
                        CommanUtils.getInstance().trackAction("save_click", "save_click_action", "scanid_preview_data_save");
                    }
                    // Waits 700 ms on a background Timer thread, then posts to the UI thread to
                    // store the package data with setScanDetailData.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // If the fragment was never attached to an activity, nothing is stored
                            // when the timer fires.
                            if (mActivity != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.info(TAG, "Save button clicked!");
                                        Logger.info(TAG + ("Save button clicked!"));
                                        CommanUtils.getInstance().setScanDetailData(primaryIdPackageData, false);
                                    }
                                });

                            }
                            // The one task has run, so the timer's thread ends.
                            timer.cancel();
                        }
                    }, 700);


                } else {
                    Toast.makeText(mActivity, "Please accept the confirmation", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * filling the user data to UI
     */
    private void setData(HashMap<String, String> data) {

        if (data != null) {
            // Names are passed through toInitCap and dates through getFormattedDate; sex, document
            // type and number are shown as extracted.
            txtFirstName.setText(CommanUtils.getInstance().toInitCap(data.get("First Name")));
            txtLastName.setText(CommanUtils.getInstance().toInitCap(data.get("Second Name")));
            txtDoB.setText(CommanUtils.getInstance().getFormattedDate(data.get("Birth Date")));
            txtGender.setText(data.get("Sex"));
            txtIdType.setText(data.get("Document Type"));
            txtIdNo.setText(data.get("Document Number"));
            String optionalData1 = data.get("Optional Data 1");
            String optionalData2 = data.get("Optional Data 2");
            txtExpiryDate.setText(CommanUtils.getInstance().getFormattedDate(data.get("Expiry Date")));
            Logger.info(TAG, "Scanned data is filled.");
            Logger.info(TAG + ("Scanned data is filled."));
        }
    }

    @Override
    public void onPause() {
        // Paired with the white background set in onCreateView; the view turns transparent
        // whenever the fragment pauses.
        view.setBackgroundColor(Color.TRANSPARENT);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer only exists after onResume, hence the null check.
        if (cleanupTimer != null)
            cleanupTimer.cancel();
        // The scroll view is detached by now, so the listener is removed through the window's
        // observer, which the decor view still holds.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    @Override
    public void onStop() {
        // Releases the portrait lock set in onCreateView so the next screen can rotate.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onStop();
    }

    private void navigateToNameChangeFragment(Bundle bundle) {

        ((QrScanRootActivity) getActivity()).startSelectedFragment(27, bundle);
    }

    /**
     * Opens fragment 28 with the whole image list and the tapped index; isFromDocScan is false for
     * this ID scan path.
     */
    private void navigateToFullImageView(int index) {
        Logger.info(TAG, "Full image view clicked!");
        Logger.info(TAG + ("Full image view clicked!"));
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromDocScan", false);
        bundle.putSerializable("imgs", imgsList);
        bundle.putInt("index", index);
        mActivity.startSelectedFragment(28, bundle);
    }

    /**
     * Decides yes or no by comparing the checked button's text to DATA_CORRECT_NO, ignoring case;
     * any other text counts as correct data.
     */
    private void setRadioButton(int selectedId) {
        radioButton = view.findViewById(selectedId);

        if (radioButton.isChecked()) {
            if (radioButton.getText().toString().equalsIgnoreCase(AndroidSDKHelper.getString(R.string.DATA_CORRECT_NO))) {
                // Stores the choice through setWrongData in application context, so it can be read
                // again via getWrongData as in onActivityCreated.
                CommanUtils.getInstance().setWrongData(true, getActivity().getApplicationContext());
                CommanUtils.getInstance().trackAction("scanid_preview_data_selection", "scanid_preview_data_selection_action", "scanid_preview_data_selection_notcorrect");
            } else {
                CommanUtils.getInstance().setWrongData(false, getActivity().getApplicationContext());
                CommanUtils.getInstance().trackAction("scanid_preview_data_selection", "scanid_preview_data_selection_action", "scanid_preview_data_selection_correct");
            }
        }

    }

    /**
     * Writes nothing into outState and does not call the superclass; this fragment's fields are
     * rebuilt from its arguments and CommanUtils in onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }



}
