/*
 * Shows the start screen of a scan session: a pager with one card per app-run step of a stored QR
 * response, a tab strip of step icons, forward and back arrows, a help button, and the order
 * number and customer name. onActivityCreated binds the views and, depending on the stored
 * callback flags, passes the stored response to setData, which hands it to moveForward.
 * moveForward checks the response, builds a CardPagerAdapter from prepareList, wires it to the
 * pager and tabs, and marks finished steps. Page changes update mPositoin and stepName, which
 * drive the arrow visibility and the help page that openHelpView opens.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.model.Scan.ScanElement;
import ch.sunrise.idchecker.model.Scan.ScancodeAttribute;
import ch.sunrise.idchecker.model.Scan.ScancodeStep;
import ch.sunrise.idchecker.model.Scan.ScancodeStepAttribute;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.adapter.CardItem;
import ch.sunrise.idchecker.ui.adapter.CardPagerAdapter;
import ch.sunrise.idchecker.ui.adapter.ShadowTransformer;
import ch.sunrise.idchecker.ui.customview.AdaptiveTabLayout;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.Futils;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own page listener: moveForward registers it on the pager and onDestroyView
 * removes it again.
 */
public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener, AdobeAnalyticsTitle,
        AdobeAnalyticsKey, AdobeAnalyticsValue {


    private View mView;
    /**
     * Each of these four holds a dimension resource in pixels divided by the screen density, so
     * the value is in dp units. For example, a 300 px resource on a density-3 screen gives 100.
     * moveForward uses them for the pager's margin and padding.
     */
    private int n_100dp;
    private int n_150dp;
    private int pageMargin;
    private int p_10dp;
    /**
     * Stays null until moveForward builds it on the UI thread. onPageSelected, openHelpView,
     * manageForward_Backward and the completion check all read it.
     */
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private FloatingActionButton btnHelp;
    private QrScanRootActivity mActivity;
    private FrameLayout mHomeLayout;
    private ProgressBar mProgressBar;
    private LinearLayout orderContainer;
    private ScanTextView txtOrderNo;
    private ScanTextView txtName;
    private AdaptiveTabLayout mTabs;
    private ViewPager mViewPager;
    private RelativeLayout doneLayout;
    private ImageView btnForward, btnBackward;
    private LinearLayout mainContainer;
    /**
     * Index of the page last reported by onPageSelected. It starts at 0 and gates both arrow
     * buttons.
     */
    private int mPositoin;
    private View mCardView;
    /**
     * Copied from the scan element in moveForward, with null becoming 0, and raised by one in the
     * multi-signer case. It sets the adapter's start step, the completed tab icons and the delayed
     * page jump.
     */
    private Integer lastExecutedStepIndex;
    /**
     * Step name of the page last selected. It stays null until a page is selected, and
     * openHelpView then falls back to the first step.
     */
    private String stepName;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.home_layout, container, false);
        CommanUtils.getInstance().disableBack(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a QrScanRootActivity, or this cast throws.
        mActivity = (QrScanRootActivity) getActivity();
        n_100dp = (int) (mActivity.getResources().getDimensionPixelSize(R.dimen.n_one_hundred_dp) / this.getResources().getDisplayMetrics().density);
        n_150dp = (int) (mActivity.getResources().getDimensionPixelSize(R.dimen.n_one_hundred_fifty_dp) / this.getResources().getDisplayMetrics().density);
        pageMargin = (int) (mActivity.getResources().getDimensionPixelSize(R.dimen.n_one_hundred_dp) / this.getResources().getDisplayMetrics().density);
        p_10dp = (int) (mActivity.getResources().getDimensionPixelSize(R.dimen.ten_dp) / this.getResources().getDisplayMetrics().density);
        mHomeLayout = mView.findViewById(R.id.homeContainer);
        mProgressBar = mView.findViewById(R.id.homeProgressBar);
        // The progress bar stays visible until moveForward has a valid response and swaps it for
        // the home layout.
        mProgressBar.setVisibility(View.VISIBLE);
        orderContainer = mView.findViewById(R.id.orderContainer);
        txtOrderNo = mView.findViewById(R.id.txtOrderNo);
        txtName = mView.findViewById(R.id.txtName);
        mTabs = mView.findViewById(R.id.sliding_tabs);
        mViewPager = mView.findViewById(R.id.viewPager);
        btnForward = mView.findViewById(R.id.btnForward);
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances one page. ViewPager clamps an index past the last page, so a click on
                // the last page leaves the pager where it is.
                int pagerCount = mViewPager.getChildCount();
                if (mPositoin < pagerCount) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);

                }
            }
        });
        btnBackward = mView.findViewById(R.id.btnBackward);
        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page, but never from the first page.
                if (mPositoin != 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                }
            }
        });
        // The stored response is loaded when no barcode callback is pending, or when one is
        // pending and the flow came from email. In any other case this method loads nothing and
        // the progress bar stays.
        if (CommanUtils.getInstance().getIsBarcodeCallback(getActivity().getApplicationContext()) == false) {
            setData(CommanUtils.getInstance().getQrResponseElement(getActivity().getApplicationContext()));
        } else {
            if (CommanUtils.getInstance().getIsFromEmail(getActivity().getApplicationContext()) == true) {
                setData(CommanUtils.getInstance().getQrResponseElement(getActivity().getApplicationContext()));
            }
        }

        btnHelp = mView.findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click before the help page replaces this screen.
                CommanUtils.getInstance().trackAction("overview_faq_button_click", null, null);
                openHelpView();
            }
        });

        // One second later on the main thread, this jumps the pager to lastExecutedStepIndex so
        // the user lands on the first open step. It is skipped for null and 0, where page 0 is
        // already shown, and when the index equals the tab count. For example, with 3 tabs an
        // index of 1 moves to page 1, while an index of 3 does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastExecutedStepIndex != null && lastExecutedStepIndex > 0 && lastExecutedStepIndex != mTabs.getTabCount()) {
                    mViewPager.setCurrentItem(lastExecutedStepIndex, true);
                }
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme colour and toolbar title are set on every resume, so they are restored when the
        // user returns from another screen.
        CommanUtils.getInstance().setAppThemeColor(R.color.app_theme_color2, (QrScanRootActivity) getActivity());
        ((BaseActivity) getActivity()).setHomeToolBar(AndroidSDKHelper.getString(R.string.app_name), true);
        Logger.info("Home On Resume called !");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Walks the pager's attached children. After the loop the three fields hold the views of
        // the last child; with no children they keep their earlier values.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            mCardView = mViewPager.getChildAt(i);
            doneLayout = mCardView.findViewById(R.id.doneView);
            mainContainer = mCardView.findViewById(R.id.mainContainer);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Records the position first, because manageForward_Backward reads mPositoin. Then the
        // adapter updates the card alpha for the new page.
        mPositoin = position;
        manageForward_Backward();
        mCardAdapter.manageAlpha(position);

        // Remember the step of the selected page
        if (mCardAdapter != null) {
            // When the adapter returns no step for this position, stepName keeps its previous
            // value.
            if (mCardAdapter.getScancodeStep(position) != null)
                stepName = mCardAdapter.getScancodeStep(position).getStepName();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void openHelpView() {
        BaseActivity qrActivity = (BaseActivity) getActivity();

        // No page selected yet, so help is shown for the first card's step.
        if (stepName == null)
            stepName = mCardAdapter.getScancodeStep(0).getStepName();

        // Each known step opens its own help page in qr_fragment_container and logs its page view;
        // SCAN_DOC opens the general page. Any other name does nothing.
        switch (stepName) {
            case "SCAN_ID":
                CommanUtils.getInstance().navigateToHelpWebView(qrActivity, R.id.qr_fragment_container, false, "scanid");
                CommanUtils.getInstance().trackState("scanid_intro_help_pageview", null, null);
                break;

            case "SCAN_DOC":
                CommanUtils.getInstance().trackState("scandocument_intro_help_pageview", null, null);
                CommanUtils.getInstance().navigateToHelpWebView(qrActivity, R.id.qr_fragment_container, false, "general");
                break;

            case "SIGN_DOC":
                CommanUtils.getInstance().navigateToHelpWebView(qrActivity, R.id.qr_fragment_container, false, "signcontract");
                CommanUtils.getInstance().trackState("signcontract_intro_help_pageview", null, null);
                break;

            case "FACE_RECOGNITION":
                CommanUtils.getInstance().trackState("capturevideo_intro_help_pageview", null, null);
                CommanUtils.getInstance().navigateToHelpWebView(qrActivity, R.id.qr_fragment_container, false, "capturevideo");
                break;
        }
    }

    /**
     * Arrows follow the position and the card count. With 3 cards, page 0 shows only forward, page
     * 1 shows both and page 2 shows only back; with a single card both are hidden.
     */
    private void manageForward_Backward() {
        if (mPositoin != 0) {
            if (mPositoin < mCardAdapter.getCount() - 1) {
                btnForward.setVisibility(View.VISIBLE);
                btnBackward.setVisibility(View.VISIBLE);
            } else {
                btnForward.setVisibility(View.GONE);
                if (mCardAdapter.getCount() > 1) {
                    btnBackward.setVisibility(View.VISIBLE);
                } else {
                    btnBackward.setVisibility(View.GONE);
                }
            }
        } else {
            btnBackward.setVisibility(View.GONE);
            if (mCardAdapter.getCount() > 1) {
                btnForward.setVisibility(View.VISIBLE);
            } else {
                btnForward.setVisibility(View.GONE);
            }
        }
    }

    public void setData(final ScanElement scanElement) {
        // When the fragment is not attached, this waits 1.5 s on the calling thread and then tries
        // moveForward. moveForward skips its UI work if the fragment is still detached. An
        // interrupt during the wait skips moveForward entirely.
        if (getActivity() == null) {
            try {
                Thread.sleep(1500);
                moveForward(scanElement);
            } catch (InterruptedException ignored) {
            }
        } else moveForward(scanElement);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void moveForward(ScanElement scanElement) {
        // The adapter-building block below needs an attached activity. The completion check and
        // the analytics call after it run either way.
        if (getActivity() != null) {
            // When called on the main thread, runOnUiThread runs this block immediately, so
            // mCardAdapter is already set when the completion check below reads it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null response returns early and leaves the progress bar showing.
                    if (scanElement == null) {
                        return;
                    }
                    // Any status other than ACTIVE, in any case, shows a toast and stops before
                    // any view changes.
                    if (scanElement != null)
                        if (scanElement.getQrCodeValidityStatus().equalsIgnoreCase("ACTIVE")) {
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.QR_NOT_ACTIVE, Toast.LENGTH_LONG).show();
                            return;
                        }

                    // Returns when the views have not been bound by onActivityCreated yet.
                    if (mHomeLayout == null) {
                        return;
                    }

                    List<ScancodeAttribute> scancodeAttributes = scanElement.getScancodeAttributes();
                    mHomeLayout.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    lastExecutedStepIndex = scanElement.getLastExecutedStepIndex();
                    if (lastExecutedStepIndex == null)
                        lastExecutedStepIndex = 0;


                    // With fragment arguments, this sets the IS_FIRST_SIGNATURE flag the adapter
                    // receives. For example, if the first signature is done locally and
                    // multipleSignatureDetails is "a,b", an index of 2 becomes 3 and the flag is
                    // false; if the value has no comma, the index stays and the flag is true.
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        boolean isFirst = CommanUtils.getInstance().getFirstSignatureCompleted(getActivity().getApplicationContext());
                        if (isFirst) {
                            // First signature completed locally
                            if (checkForIndex(scanElement, lastExecutedStepIndex)) {
                                // Multiple signers
                                lastExecutedStepIndex++;
                                bundle.putBoolean("IS_FIRST_SIGNATURE", false);
                            } else {
                                // Single signer
                                bundle.putBoolean("IS_FIRST_SIGNATURE", true);
                            }
                        } else {
                            // First signature not completed yet
                            bundle.putBoolean("IS_FIRST_SIGNATURE", true);
                        }
                    }

                    // The adapter gets a second list built the same way, so both hold the app
                    // steps in the same order. The tab loop below relies on that order when it
                    // reads scancodeSteps.get(i).
                    ArrayList<ScancodeStep> scancodeSteps = prepareList(scanElement);
                    mCardAdapter = new CardPagerAdapter((QrScanRootActivity) getActivity(), prepareList(scanElement), lastExecutedStepIndex, bundle, scanElement.getScancodeAttributes());

                    for (ScancodeStep scancodeStep : scancodeSteps) {
                        // Add one card per step
                        String name = scancodeStep.getStepName();
                        // Cards are added in step order. A step name outside these four adds no
                        // card.
                        switch (name) {

                            case "SCAN_ID":
                                mCardAdapter.addCardItem(new CardItem(R.string.SCAN_ID, 0));
                                break;
                            case "SCAN_DOC":
                                // A SCAN_DOC step adds one card for each FOF_DOC or FOF_ID
                                // attribute, so both attributes give two cards and other values
                                // give none. A step with no attributes gets the generic
                                // scan-document card.
                                List<ScancodeStepAttribute> scancodeStepAttributes = scancodeStep.getScancodeStepAttributes();
                                if (scancodeStepAttributes != null && scancodeStepAttributes.size() > 0) {
                                    for (ScancodeStepAttribute scancodeStepAttribute : scancodeStepAttributes) {
                                        // based on attribute we are addimg the scan doc cards.
                                        String attributeValue = scancodeStepAttribute.getAttributeValue(); //FOF_DOC or FOF_ID
                                        if ((attributeValue != null && attributeValue.equalsIgnoreCase("FOF_DOC"))) {
                                            mCardAdapter.addCardItem(new CardItem(R.string.DOC_FOF_DOC, R.string.DOC_FOF_DOC_INTRO));
                                        } else if ((attributeValue != null && attributeValue.equalsIgnoreCase("FOF_ID"))) {
                                            mCardAdapter.addCardItem(new CardItem(R.string.DOC_FOF_ID, R.string.DOC_FOF_ID_INTRO));
                                        }
                                    }
                                } else {
                                    mCardAdapter.addCardItem(new CardItem(R.string.SCAN_DOCUMENT, R.string.SCAN_DOC_INTRO_TEXT));
                                }

                                break;
                            case "SIGN_DOC":
                                mCardAdapter.addCardItem(new CardItem(R.string.SIGN_CONTRACT, R.string.SIGN_CONTRACT_TEXT));
                                break;
                            case "FACE_RECOGNITION":
                                mCardAdapter.addCardItem(new CardItem(R.string.FACE_REC, R.string.VIDEO_INTRO_TEXT));
                                break;
                        }
                    }

                    // The transformer needs both the pager and the adapter. Keeping three pages on
                    // each side alive lets neighbouring cards stay rendered for the shadow effect.
                    mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                    mViewPager.setPageTransformer(false, mCardShadowTransformer);
                    mViewPager.setPageMargin(pageMargin);
                    mViewPager.setPadding(p_10dp, n_100dp, p_10dp, n_100dp);
                    mViewPager.setOffscreenPageLimit(3);
                    mViewPager.setOnPageChangeListener(HomeFragment.this);
                    mCardShadowTransformer.enableScaling(true);
                    mViewPager.setAdapter(mCardAdapter);


                    // Read video duration, customer name and order id.
                    if (scanElement != null) {
                        // INVISIBLE keeps the order row's space. The row is shown once an
                        // ORDER_ID with a value is found below.
                        orderContainer.setVisibility(View.INVISIBLE);

                        for (ScancodeStep scancodeStep : scancodeSteps) {
                            List<ScancodeStepAttribute> scancodeStepAttributes = scancodeStep.getScancodeStepAttributes();
                            if (scancodeStepAttributes != null) {
                                for (ScancodeStepAttribute scancodeStepAttribute : scancodeStepAttributes) {
                                    // Only the first three characters of VIDEO_DURATION are
                                    // stored, so "12345" stores "123". A later step with the same
                                    // attribute overwrites the stored value.
                                    if (scancodeStepAttribute.getAttributeName().equalsIgnoreCase("VIDEO_DURATION") && scancodeStepAttribute.getAttributeValue() != null) {
                                        // Store the video duration in the preferences.
                                        String duration = scancodeStepAttribute.getAttributeValue().substring(0, Math.min(3, scancodeStepAttribute.getAttributeValue().length()));
                                        CommanUtils.getInstance().setVideoDuration(getActivity().getApplicationContext(), duration);
                                    }
                                }
                            }
                        }

                        if (scancodeAttributes != null && scancodeAttributes.size() > 0) {
                            for (ScancodeAttribute scancodeAttribute : scancodeAttributes) {
                                // The customer name is preferred over the other customer name. It
                                // is set once per attribute, so an empty attribute list leaves the
                                // name field untouched.
                                if (CommanUtils.getInstance().getCustomerName() != null) {
                                    txtName.setText(" " + CommanUtils.getInstance().getCustomerName());
                                } else if (CommanUtils.getInstance().getOtherCustomerName() != null) {
                                    txtName.setText(" " + CommanUtils.getInstance().getOtherCustomerName());
                                }
                                // The attribute name is matched in any case. The value is shown
                                // after two leading spaces.
                                if (scancodeAttribute.getAttributeName().equalsIgnoreCase("ORDER_ID") && scancodeAttribute.getAttributeValue() != null) {
                                    txtOrderNo.setText("  " + scancodeAttribute.getAttributeValue());
                                    orderContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        } else
                            Logger.info("Attribute list is coming as null from QR Codes response : https://shop.example/commercewebservices/v2/web/identification/");
                    }


                    // setupWithViewPager creates one tab per adapter page. The loop below then
                    // gives each tab a custom view.
                    mTabs.setupWithViewPager(mViewPager);
                    manageForward_Backward();

                    // Each tab gets the icon for its step. Tabs before lastExecutedStepIndex get
                    // the completed icon instead, but only when the response carried an index. For
                    // example, an index of 2 marks tabs 0 and 1 as completed.
                    for (int i = 0; i < mTabs.getTabCount(); i++) {
                        TabLayout.Tab tab = mTabs.getTabAt(i);
                        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tab_layout, mTabs, false);
                        ImageView imageView = relativeLayout.findViewById(R.id.imageToshow);
                        View view = relativeLayout.findViewById(R.id.seperator);
                        ScancodeStep scancodeStep = scancodeSteps.get(i);
                        String scanConstantName = scancodeStep.getStepName();

                        switch (scanConstantName) {
                            case "SCAN_ID":
                                imageView.setImageResource(R.drawable.scan_id_selector);
                                break;

                            case "SCAN_DOC":
                                imageView.setImageResource(R.drawable.scan_document_selector);
                                break;

                            case "SIGN_DOC":
                                imageView.setImageResource(R.drawable.sign_contract_selector);
                                break;

                            case "FACE_RECOGNITION":
                                imageView.setImageResource(R.drawable.face_recognition_selector);
                                break;
                        }

                        // Mark steps before the last executed step index as completed.
                        if (scanElement.getLastExecutedStepIndex() != null) {
                            if (i < lastExecutedStepIndex) {
                                imageView.setImageResource(R.drawable.ic_completed_step);
                            }
                        }

                        // Hide the separator after the last tab.
                        if (i + 1 == mTabs.getTabCount()) {
                            view.setVisibility(View.GONE);
                        }

                        tab.setCustomView(relativeLayout);
                    }
                    // The barcode-callback flag is cleared, so the next onActivityCreated loads
                    // the stored response directly.
                    CommanUtils.getInstance().setIsBarcodeCallback(false, getActivity().getApplicationContext());
                }
            });
        }

        // When all steps are done, delete the saved input and show the completion dialog after 3 sec.
        if (mCardAdapter != null && mCardAdapter.getLastExecutedStepIndex() == mCardAdapter.getCount()) {
            Futils.getInstance().deleteData(CommanUtils.getInstance().getDataPath() + "input.xml");

            // Timer(false) uses a non-daemon background thread. The task runs once, and the dialog
            // is posted back to the main thread.
            new Timer(false).schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mActivity.getSupportFragmentManager().findFragmentByTag("QR_PREVIEW") != null && mActivity.getSupportFragmentManager().findFragmentByTag("QR_PREVIEW").isVisible()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Show the dialog only once.
                                if (!CommanUtils.getInstance().isProcessCompletedDialogShown(mActivity.getApplicationContext())) {
                                    // The persisted flag is set before the dialog opens, so later
                                    // passes through this method never show it again.
                                    CommanUtils.getInstance().setProcessCompletedDialogShown(true, mActivity.getApplicationContext());
                                    Dialogs.getInstanceDialog().showProcessCompletedDialog(mActivity);
                                }
                            }
                        });
                    }
                }
            }, 3000);
        }

        // The step count and site id are tracked on every call, whether or not the response was
        // shown.
        String scanappStepsRequired = CommanUtils.getInstance().getTotalSteps();
        HashMap<String, String> attrMap = new HashMap<>();
        attrMap.put("scanapp_steps_required", scanappStepsRequired);
        attrMap.put("scanapp_siteid", CommanUtils.getInstance().getSiteId());
        CommanUtils.getInstance().trackAction("app_steps_action", attrMap);

    }

    // True if the first multipleSignatureDetails attribute holds a comma-separated value.
    private boolean checkForIndex(ScanElement scanElement, int currentSteoIndex) {

        // Only the first attribute named multipleSignatureDetails, in any case, decides the
        // result. A value of "a,b" gives true, "a" gives false, and no such attribute gives false.
        List<ScancodeAttribute> scancodeAttributes = scanElement.getScancodeAttributes();
        if (scancodeAttributes == null)
            return false;

        for (ScancodeAttribute scancodeAttribute : scancodeAttributes) {
            if (scancodeAttribute.getAttributeName() != null)
                if (scancodeAttribute.getAttributeName().equalsIgnoreCase("multipleSignatureDetails")) {
                    return scancodeAttribute.getAttributeValue() != null && scancodeAttribute.getAttributeValue().contains(",");
                }
        }
        return false;
    }

    // Keeps only the steps executed by the app.
    private ArrayList<ScancodeStep> prepareList(ScanElement scanElement) {
        ArrayList<ScancodeStep> scNewList = new ArrayList<>();

        // Steps run by other executors are dropped, so positions here count only app steps while
        // keeping the scenario's order. For example, executors [APP, X, app] give a two-step list.
        for (ScancodeStep scancodeStep : scanElement.getScanScenario().getScancodeSteps()) {
            if (scancodeStep.getStepExecutor().equalsIgnoreCase("APP"))
                scNewList.add(scancodeStep);
        }
        return scNewList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed here because the fragment can outlive its pager view.
        mViewPager.removeOnPageChangeListener(HomeFragment.this);
    }

}
