/*
 * Builds the pager cards for an ordered list of scan steps, one card per step, and starts the
 * matching screen on the host activity when a card's start button is pressed. The constructor
 * reads customer names, the stored bar code and the last executed step index, and sends tracking
 * events. For each page, instantiateItem picks a layout by step name and then bind fills in the
 * texts, name and button state. Steps before the last executed index are drawn faded and locked,
 * and the shared click_counter lets only the next pending step navigate. Several fields
 * (custNameView, btnStart, pdfZoom, mainContainer, doneLayout) hold views from whichever card was
 * bound last, so their values depend on the order in which pages are created.
 */
package ch.sunrise.idchecker.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.model.Scan.DocCaptureImages;
import ch.sunrise.idchecker.model.Scan.ScancodeAttribute;
import ch.sunrise.idchecker.model.Scan.ScancodeStep;
import ch.sunrise.idchecker.model.Scan.ScancodeStepAttribute;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.bugsnag.android.Bugsnag;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private List<ScancodeAttribute> mAttribute;
    private ArrayList<ScancodeStep> mScanCodeSteps;
    /**
     * Index compared against zero-based pager positions: positions lower than it count as
     * completed, and manageAlpha fades positions above it.
     */
    private Integer mLastExecutedStepIndex;
    private QrScanRootActivity mActivity;
    private Bundle mBundle;
    /**
     * mData and mViews are kept the same length by addCardItem, so a position indexes both lists.
     */
    private List<CardItem> mData;
    private List<CardView> mViews;
    private float mBaseElevation;
    /**
     * Scale applied to every freshly created card so it starts shrunk.
     */
    private float MIN_SCALE = 0.8333333f;
    private float MAX_SCALE = 1f;
    private ImageView btnInfo;
    private Button btnStart;
    private ScancodeStep scancodeStep;
    private Integer stepIndex;
    private boolean mIsDefaultItemSelected = false;
    private LinearLayout mainContainer;
    private ScanTextView heading;
    private ImageView iv_id;


    // a boolean to notify that other subscriber is read.
    private boolean otherSubscriber = false;
    // variable to track event intro page
    private int click_counter = 1;
    // variable to take the custoemr name and show on cards
    private final String customerName;
    /**
     * Second customer name, shown on cards for another subscriber; either name may be null, and
     * the card logic falls back between them.
     */
    private final String other_Name;
    ImageView pdfView, pdfZoom;
    Bitmap bitmap;
    RelativeLayout doneLayout;
    /**
     * Bar code read from the "barCode" preferences, defaulting to an empty string, and attached to
     * tracking data only when non-empty.
     */
    private String bar_code;
    private String userType = "";

    /**
     * The adapter starts with no card items; callers must add one through addCardItem for each
     * position, and steps are looked up by the same position.
     */
    public CardPagerAdapter(QrScanRootActivity activity, ArrayList<ScancodeStep> scancodeSteps, Integer lastExecutedStepIndex, Bundle bundle, List<ScancodeAttribute> attributes) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mActivity = activity;
        mAttribute = attributes;
        mScanCodeSteps = scancodeSteps;
        mLastExecutedStepIndex = lastExecutedStepIndex;
        mBundle = bundle;
        customerName = CommanUtils.getInstance().getCustomerName();
        other_Name = CommanUtils.getInstance().getOtherCustomerName();
        SharedPreferences preferences = mActivity.getSharedPreferences("barCode", Context.MODE_PRIVATE);
        bar_code = preferences.getString("bar_code", "");
        // Sets the Bugsnag user to the site id, bar code and customer name, so error reports carry
        // these values.
        Bugsnag.setUser(CommanUtils.getInstance().getSiteId(), bar_code, customerName);

        // otherSubscriber is set only for exactly two steps in the order SCAN_ID then SIGN_DOC;
        // any other count or order leaves it false.
        if (mScanCodeSteps.size() == 2) {
            ScancodeStep step1 = mScanCodeSteps.get(0);
            ScancodeStep step2 = mScanCodeSteps.get(1);
            if (step1.getStepName().equalsIgnoreCase("SCAN_ID") && step2.getStepName().equalsIgnoreCase("SIGN_DOC")) {
                otherSubscriber = true;
            }
        }

        // 386 marks that no step has been executed yet
        if (lastExecutedStepIndex == null) {
            mLastExecutedStepIndex = 386;
        } else {
            mLastExecutedStepIndex = lastExecutedStepIndex;
        }

        String sgFormID = CommanUtils.getInstance().getSgFormId();
        String agent_sales_id = CommanUtils.getInstance().getAgentSalesId();
        // Only non-empty identifiers are put into the tracking map, while the user type is always
        // included.
        HashMap contextData = new HashMap<>();
        if (!bar_code.equalsIgnoreCase("")) {
            contextData.put("scanapp_qr_code", bar_code);
        }
        if (!CommanUtils.getInstance().getSiteId().equalsIgnoreCase("")) {
            contextData.put("scanapp_siteid", CommanUtils.getInstance().getSiteId());
        }
        if (!CommanUtils.getInstance().getOrderId().equalsIgnoreCase("")) {
            contextData.put("scanapp_orderid", CommanUtils.getInstance().getOrderId());
        }
        // The user counts as "Customer" only when both the form id and the agent sales id are
        // empty; if either is set, the user is "Agent".
        if (sgFormID.equalsIgnoreCase("") && agent_sales_id.equalsIgnoreCase("")) {
            userType = "Customer";
        } else {
            userType = "Agent";
        }
        contextData.put("scanapp_user_type", userType);
        CommanUtils.getInstance().trackAction("app_useraccess_action", contextData);
        CommanUtils.getInstance().trackState("overview_pageview", contextData);
        Log.d("qazwsx", "hello1: " + contextData);

    }

    /**
     * A null placeholder view is added with each item so mViews has a slot that instantiateItem
     * can later fill by position.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);

    }

    /**
     * Unboxes the stored index; it is 386 when the constructor received null.
     */
    public int getLastExecutedStepIndex() {
        return mLastExecutedStepIndex;
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Returns null for positions whose page has not been created yet or has been destroyed.
     */
    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public CardItem getCardItemAt(int position) {
        return mData.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        // The layout is chosen by step name; SCAN_DOC and FACE_RECOGNITION share one layout and
        // differ only in the step image.
        ScancodeStep step = getScancodeStep(position);

        if (step != null && step.getStepName().equalsIgnoreCase("SCAN_ID")) {
            view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.scan_id_card, container, false);

            btnInfo = view.findViewById(R.id.btnInfo);
            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = AndroidSDKHelper.getString(R.string.INFO);
                    String text = AndroidSDKHelper.getString(R.string.INFO_SCAN_ID_TEXT);
                    Dialogs.getInstanceDialog().showInfoDialogue(mActivity, title, text, true);
                }
            });

            // The document type is looked up twice, and the view is customised only when an
            // ID_DOCUMENT_TYPE attribute exists.
            if (checkDocumentType(mAttribute) != null) {
                manageDocumentTypeView(checkDocumentType(mAttribute), view);
            }

        } else if (step != null && step.getStepName().equalsIgnoreCase("SIGN_DOC")) {

            view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.card_sign_contract_layout, container, false);

            // The contract preview is rendered from SignContract.pdf under the data path; if no
            // bitmap can be made, the preview stays empty and the zoom click shows an error
            // instead.
            File file = new File(CommanUtils.getInstance().getDataPath() + "SignContract.pdf");
            Logger.info("Pdf Uri_0 : " + file.length());
            Log.d("avery", "instantiateItem: " + file.length());
            Uri uri = Uri.fromFile(file);
            pdfView = view.findViewById(R.id.pdfView);

            bitmap = CommanUtils.getInstance().generateImageFromPdf(mActivity, uri);
            if (bitmap != null) {
                pdfView.setImageBitmap(bitmap);
            }
            pdfZoom = view.findViewById(R.id.pdfClick);
            pdfZoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bitmap != null) {
                        CommanUtils.getInstance().trackAction("signcontract_intro_preview_contract_click", null, null);
                        mActivity.startSelectedFragment(15, mBundle);
                    } else {
                        // ERR_401 is split at its first '#': the part before becomes the title,
                        // and the part after, with "(401)" appended, becomes the description.
                        String title = AndroidSDKHelper.getString(R.string.ERR_401).substring(0, AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#"));
                        String description = AndroidSDKHelper.getString(R.string.ERR_401).substring(AndroidSDKHelper.getString(R.string.ERR_401).indexOf("#") + 1) + "(401)";

                        CommanUtils.getInstance().trackAction("error", "technical_error", "signcontract_pdf_doc_not_valid_view_contract_error");

                        Dialogs.getInstanceDialog().showNetworkDialog(mActivity,title,description);
                    }
                }
            });
        } else if (step != null && step.getStepName().equalsIgnoreCase("SCAN_DOC")) {
            view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.card, container, false);
            ImageView stepImage = view.findViewById(R.id.stepImage);
            stepImage.setImageDrawable(mActivity.getDrawable(R.drawable.ic_scan_document_selected));
        } else if (step != null && step.getStepName().equalsIgnoreCase("FACE_RECOGNITION")) {
            view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.card, container, false);
            ImageView stepImage = view.findViewById(R.id.stepImage);
            stepImage.setImageDrawable(mActivity.getDrawable(R.drawable.ic_video_selected));
        }

        container.addView(view);


        // bind runs after the view is attached and relies on ids such as btnStart, titleTextView
        // and stepCounter being present in every chosen layout.
        bind(position, mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);
        view.setTag(position);

        view.setScaleX(MIN_SCALE);
        view.setScaleY(MIN_SCALE);

        // Replaces the placeholder so getCardViewAt and manageAlpha can reach this page's card.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view itself was returned as the page key, so it can be removed directly; clearing
        // the slot marks the page as no longer created.
        container.removeView((View) object);
        mViews.set(position, null);
    }

    private void bind(int finalPosition, CardItem item, View view) {
        // Writes the shared scancodeStep and stepIndex fields, which the start click listener
        // later reads, so they reflect the most recently bound card.
        scancodeStep = getScancodeStep(finalPosition);
        stepIndex = scancodeStep.getStepIndex();
        Typeface tf = Typeface.createFromAsset(AppController.getInstance().getApplicationContext().getAssets(),
                "fonts/AvenirNextLTPro-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(AppController.getInstance().getApplicationContext().getAssets(),
                "fonts/AvenirNextLTPro-Bold.ttf");
        btnStart = view.findViewById(R.id.btnStart);
        btnStart.setTypeface(bold);
        ScanTextView titleTextView = view.findViewById(R.id.titleTextView);
        ScanTextView contentTextView = view.findViewById(R.id.contentTextView);
        ScanTextView stepCounter = view.findViewById(R.id.stepCounter);
        custNameView = view.findViewById(R.id.customerName);


        // The counter shows the step's own index followed by a dot, e.g. "2.", not the pager
        // position.
        stepCounter.setText(stepIndex + ".");
        titleTextView.setText(item.getTitle());

        if (contentTextView != null) {
            contentTextView.setText(item.getText());
            contentTextView.setTypeface(tf);
        }

        switch (scancodeStep.getStepName()) {
            case "SCAN_ID":
                // The OTHER_SUBSCRIBER_ID path is taken only when the order has more than one
                // SCAN_ID step and the step carries that sub-step value; otherwise the card gets
                // the default behaviour.
                if (findSubSteps(scancodeStep) != null && getNoOfScanIdSteps(mScanCodeSteps) > 1) {
                    if (findSubSteps(scancodeStep).equalsIgnoreCase("OTHER_SUBSCRIBER_ID")) {
                        scanIdBehaviour(finalPosition, true);
                    } else {
                        scanIdBehaviour(finalPosition, false);
                    }
                } else {
                    scanIdBehaviour(finalPosition, false);
                }
                break;
            case "SCAN_DOC":
                custNameView.setVisibility(View.GONE);
                break;
            case "SIGN_DOC":
                // With multi-signature on, only the first position shows the customer name;
                // without it, the customer name is preferred and the other name is the fallback.
                if (CommanUtils.getInstance().getMultiSignature(mActivity.getApplicationContext())) {
                    if (finalPosition == 0) {
                        if (customerName != null) {
                            custNameView.setVisibility(View.VISIBLE);
                            custNameView.setText(customerName);
                        }
                    } else {
                        custNameView.setVisibility(View.GONE);
                    }
                } else {
                    if (customerName != null) {
                        custNameView.setVisibility(View.VISIBLE);
                        custNameView.setText(customerName);
                    } else if (other_Name != null) {
                        custNameView.setVisibility(View.VISIBLE);
                        custNameView.setText(other_Name);
                    }
                }
                break;
            case "FACE_RECOGNITION":
                custNameView.setVisibility(View.GONE);
                break;
        }

        // now lets manage alpha for each card.
        if ((mLastExecutedStepIndex != 386) && (finalPosition < mLastExecutedStepIndex)) {
            // disable onClick attribute of button
            btnStart.setClickable(false);
            btnStart.setOnClickListener(null);
            mainContainer = view.findViewById(R.id.mainContainer);
            doneLayout = view.findViewById(R.id.doneView);
            if (mainContainer != null) {
                mainContainer.setAlpha((float) 0.1);
                doneLayout.setVisibility(View.VISIBLE);

            }
            ScancodeStep scanCodeStep = getScancodeStep(finalPosition);
            if (scanCodeStep.getStepName().equalsIgnoreCase("SIGN_DOC")) {
                nullifyZoom();
            }
            // Unlocks only the next step: with the last executed index 2, the counter becomes 3,
            // so the start check (3 - 2 == 1) passes for position 2 alone.
            click_counter = mLastExecutedStepIndex + 1;
        } else {
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap params = new HashMap<>();
                    params.put("scanid_start_action", "scanid_start");
                    if (!CommanUtils.getInstance().getOrderId().equalsIgnoreCase("")) {
                        params.put("scanapp_orderid", CommanUtils.getInstance().getOrderId());
                    }
                    if (!CommanUtils.getInstance().getSiteId().equalsIgnoreCase("")) {
                        params.put("scanapp_siteid", CommanUtils.getInstance().getSiteId());
                    }
                    params.put("scanapp_user_type", userType);
                    if (!bar_code.equalsIgnoreCase("")) {
                        params.put("scanapp_qr_code", bar_code);
                    }
                    CommanUtils.getInstance().trackAction("scanid_start", params);
                    Log.d("qazwsx", "hello: " + params);
                    // Both the step name read from the list and the shared scancodeStep are
                    // logged, and the latter may belong to a different card.
                    Logger.info("START_CLICKED: " + getScancodeStep(finalPosition).getStepName() + " is started");
                    Logger.info("START_CLICKED: ", getScancodeStep(finalPosition).getStepName() + " is started");
                    Logger.info(scancodeStep.getStepName() + " is initiated...");
                    // While click_counter is still 1 (no completed card bound), only position 0
                    // passes; otherwise a position navigates only when click_counter minus the
                    // position is 1, and other presses do nothing beyond tracking.
                    if (finalPosition == 0) {
                        if (click_counter == 1) {
                            navigateToSteps(mScanCodeSteps.get(finalPosition));
                        } else if (click_counter - finalPosition == 1) {
                            navigateToSteps(mScanCodeSteps.get(finalPosition));
                        }
                    } else {
                        if (click_counter - finalPosition == 1) {
                            navigateToSteps(mScanCodeSteps.get(finalPosition));
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null only when there is no step list; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public ScancodeStep getScancodeStep(int position) {

        if (mScanCodeSteps != null) {
            return mScanCodeSteps.get(position);
        }

        return null;
    }

    private void navigateToSteps(ScancodeStep step) {

        // The step is saved before any screen is started, so the next screen can read which step
        // is active.
        CommanUtils.getInstance().saveStep(step, mActivity);
        Bundle bundle = null;


        HashMap params = new HashMap<>();
        String site_id = CommanUtils.getInstance().getSiteId();

        switch (step.getStepName()) {
            case "SCAN_ID":
                mActivity.setPartialCounter(0);
                params.put("scanid_start_action", "scanid_start");
                params.put("scanapp_siteid", site_id);
                CommanUtils.getInstance().trackAction("scanid_start", params);

                Bundle mbundle = new Bundle();
                // Starting an ID scan clears the primary ID success flag and asks for no secondary
                // ID.
                CommanUtils.getInstance().setPrimaryIDSuccess(false, mActivity.getApplicationContext());
                mbundle.putBoolean("is_secondary_required", false);
                mActivity.startSelectedFragment(1, mbundle);
                break;
            case "SCAN_DOC":
                // The bundle stays null when the step has no sub-step; it gets a title only for
                // FOF_DOC or FOF_ID, so other sub-steps pass an empty bundle.
                if (findSubSteps(step) != null) {
                    bundle = new Bundle();
                    if (findSubSteps(step).equalsIgnoreCase("FOF_DOC")) {
                        bundle.putString("title", AndroidSDKHelper.getString(R.string.DOC_FOF_DOC));
                    } else if (findSubSteps(step).equalsIgnoreCase("FOF_ID")) {
                        bundle.putString("title", AndroidSDKHelper.getString(R.string.DOC_FOF_ID));
                    }
                }
                params.put("scandocument_start_action", "scandocument_start");
                params.put("scanapp_siteid", site_id);
                CommanUtils.getInstance().trackAction("scandocument_start", params);
                // Document images left from an earlier capture are cleared before the capture
                // screen opens.
                DocCaptureImages.getInstance().removeDocImages();
                mActivity.startSelectedFragment(9, bundle);
                break;
            case "SIGN_DOC":
                params.put("sign_contract_start_action", "signcontract_start");
                params.put("scanapp_siteid", site_id);
                CommanUtils.getInstance().trackAction("signcontract_start", params);

                // The signing screen depends on whether the second signature is already recorded;
                // both paths reuse the bundle given to the constructor.
                if (CommanUtils.getInstance().getSecondSignatureCompleted(mActivity)){
                    mActivity.startSelectedFragment(23, mBundle);
                } else {
                    mActivity.startSelectedFragment(14, mBundle);
                }
                break;
            case "FACE_RECOGNITION":
                params.put("video_record_start_action", "capturevideo_start");
                params.put("scanapp_siteid", site_id);
                CommanUtils.getInstance().trackAction("video_record", params);
                mActivity.startSelectedFragment(19, null);
                break;
        }
    }

    /**
     * SCANDOC_TYPE and ID_TYPE are read alike, and the last matching attribute wins; e.g.
     * [ID_TYPE=FOF_ID, SCANDOC_TYPE=FOF_DOC] gives "FOF_DOC", while an empty or null list gives
     * null.
     */
    private String findSubSteps(ScancodeStep step) {
        List<ScancodeStepAttribute> stepAttributes = step.getScancodeStepAttributes();
        String subStepType = null;
        if (stepAttributes != null && stepAttributes.size() > 0) {
            for (ScancodeStepAttribute attr : stepAttributes) {
                // a matching attribute without a value resets the result
                if ((attr.getAttributeName() != null && attr.getAttributeName().equalsIgnoreCase("SCANDOC_TYPE"))) {
                    if (attr.getAttributeValue() != null) {
                        subStepType = attr.getAttributeValue();
                    } else {
                        subStepType = null;
                    }
                } else if ((attr.getAttributeName() != null && attr.getAttributeName().equalsIgnoreCase("ID_TYPE"))) {
                    if (attr.getAttributeValue() != null) {
                        subStepType = attr.getAttributeValue();
                    } else {
                        subStepType = null;
                    }
                }
            }
        }
        return subStepType;
    }


    // get number of scan_id steps in the order
    private int getNoOfScanIdSteps(ArrayList<ScancodeStep> mScanCodeSteps) {
        // Counts step names case-insensitively, so "scan_id" and "SCAN_ID" both count.
        int scanIdCount = 0;
        for (ScancodeStep step : mScanCodeSteps) {
            String stepName = step.getStepName();
            if (stepName.equalsIgnoreCase("SCAN_ID")) {
                scanIdCount++;
            }
        }
        return scanIdCount;
    }

    ScanTextView custNameView;

    /**
     * Sets the shared custNameView, so it must run right after bind has looked that view up;
     * positions above 1 are never changed and keep the layout's visibility.
     */
    private void scanIdBehaviour(int position, boolean isOtherSubscriber) {
        if (isOtherSubscriber) {
            // A single-step order with only a customer name hides the name, because there is
            // nobody to tell apart.
            if (mScanCodeSteps.size() == 1 && customerName != null && other_Name == null) {
                custNameView.setVisibility(View.GONE);
            } else if (position == 0 || position == 1) {
                if (other_Name != null) {
                    custNameView.setVisibility(View.VISIBLE);
                    custNameView.setText(other_Name);
                } else if (customerName != null) {
                    custNameView.setVisibility(View.VISIBLE);
                    custNameView.setText(customerName);
                }
            }
        } else {
            if (mScanCodeSteps.size() == 1 && customerName != null && other_Name == null) {
                custNameView.setVisibility(View.GONE);
            } else if (customerName != null && other_Name != null) {
                if (position == 0) {
                    custNameView.setVisibility(View.VISIBLE);
                    if (otherSubscriber) {
                        custNameView.setVisibility(View.VISIBLE);
                        custNameView.setText(other_Name);
                    } else {
                        custNameView.setVisibility(View.VISIBLE);
                        custNameView.setText(customerName);
                    }
                }
                if (position == 1) {
                    custNameView.setVisibility(View.VISIBLE);
                    custNameView.setText(other_Name);
                }

            } else if (customerName != null && other_Name == null) {
                if (position == 0) {
                    custNameView.setVisibility(View.VISIBLE);
                    custNameView.setText(customerName);
                }
                if (position == 1) {
                    custNameView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Acts only on positions above the last executed index; with the initial 386 it does nothing
     * for any realistic position.
     */
    public void manageAlpha(int position) {
        if (mLastExecutedStepIndex < position) {
            CardView cardView = mViews.get(position);
            if (cardView != null) {
                // If the card at this position is not created, mainContainer keeps the view from
                // the last card bound, and that view is faded to 0.4 instead.
                doneLayout = cardView.findViewById(R.id.doneView);
                mainContainer = cardView.findViewById(R.id.mainContainer);
            }
            if (mainContainer != null) {
                mainContainer.setAlpha((float) 0.4);
            }

            ScancodeStep scanCodeStep = getScancodeStep(position);
            // Zoom is turned off for a sign card and restored for other cards, acting on the
            // single pdfZoom field from the most recently created sign card.
            if (scanCodeStep.getStepName().equalsIgnoreCase("SIGN_DOC")) {
                nullifyZoom();
            } else {
                enableZoom();
            }
        }
    }

    private void nullifyZoom() {
        if (pdfZoom != null) {
            pdfZoom.setOnClickListener(null);
            pdfZoom.setClickable(false);
        }
    }

    private void enableZoom() {
        if (pdfZoom != null) {
            // The restored listener starts the preview without the constructor bundle and without
            // checking that a bitmap was rendered.
            pdfZoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommanUtils.getInstance().trackAction("signcontract_intro_preview_contract_click", null, null);
                    mActivity.startSelectedFragment(15, null);
                }
            });
        }
    }

    /**
     * The last ID_DOCUMENT_TYPE attribute wins and null entries are skipped; a null list or no
     * match gives null, which makes instantiateItem skip the customisation.
     */
    private String checkDocumentType(List<ScancodeAttribute> attributes) {
        String idDocType = null;
        if (attributes != null) {
            for (ScancodeAttribute attribute : attributes) {
                if (attribute != null && attribute.getAttributeName().equalsIgnoreCase("ID_DOCUMENT_TYPE")) {
                    idDocType = attribute.getAttributeValue();
                }
            }
        }
        return idDocType;
    }

    private void manageDocumentTypeView(String documentType, View view) {
        heading = view.findViewById(R.id.validDocuments);
        iv_id = view.findViewById(R.id.iv_id);
        ImageView iv_id_2 = view.findViewById(R.id.iv_id_2);
        String validDocumentsText = AndroidSDKHelper.getString(R.string.ID_DOCUMENTS);
        // A known document type replaces the generic info button and bullet list with a heading
        // naming that single type.
        view.findViewById(R.id.btnInfo).setVisibility(View.GONE);
        view.findViewById(R.id.bulletContainer).setVisibility(View.GONE);



        // Matching is done on the lowercased value, so "Passport" and "PASSPORT" both match; an
        // unknown value leaves the heading unchanged but still hides the info button and bullets.
        switch (documentType.toLowerCase()) {
            case "id":
                // Newlines in the type text become <br> so the bold part keeps its line breaks
                // after HTML parsing.
                heading.setText(Html.fromHtml(validDocumentsText + " <b>" + AndroidSDKHelper.getString(R.string.ID_TEXT).replace("\n", "<br>") + "</b> "));
                iv_id.setVisibility(View.VISIBLE);
                iv_id.setBackgroundResource(R.drawable.idgrey);
                break;
            case "passport":
                heading.setText(Html.fromHtml(validDocumentsText + " <b>" + AndroidSDKHelper.getString(R.string.PASSPORT_TEXT).replace("\n", "<br>") + "</b> "));
                iv_id.setVisibility(View.VISIBLE);
                iv_id.setBackgroundResource(R.drawable.passgrey);
                break;
            // Legitimation card, driving licence and the fof type only set the heading and leave
            // iv_id with the layout's visibility.
            case "legitimation card":
                heading.setText(Html.fromHtml(validDocumentsText + " <b>" + AndroidSDKHelper.getString(R.string.LEGITIMATION_TEXT).replace("\n", "<br>") + "</b> "));
                break;
            case "permit":
                heading.setText(Html.fromHtml(validDocumentsText + " <b>" + AndroidSDKHelper.getString(R.string.PERMIT_TEXT).replace("\n", "<br>") + "</b> "));
                iv_id.setVisibility(View.VISIBLE);
                iv_id.setBackgroundResource(R.drawable.permit_new);
                break;
            case "driving_licence":
                heading.setText(Html.fromHtml(validDocumentsText + " <b>" + AndroidSDKHelper.getString(R.string.DRIVING_TEXT).replace("\n", "<br>") + "</b> "));
                break;
            case "sunrise_fof":
                heading.setText(Html.fromHtml(validDocumentsText + " <b>" + AndroidSDKHelper.getString(R.string.SUNRISE_FOF_TEXT).replace("\n", "<br>") + "</b> "));
                break;
        }

        ScanTextView text2_ScanId = view.findViewById(R.id.text2_ScanId);
        // The second intro text is set for every document type, including unknown ones.
        text2_ScanId.setText(AndroidSDKHelper.getString(R.string.INTRO_TEXT_2_SCAN_ID));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
