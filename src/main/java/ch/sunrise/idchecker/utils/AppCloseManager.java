/*
 * Sends one analytics action when the app closes, describing where in the flow the user was. The
 * state comes from CommanUtils. If the exit dialog was showing, the stored step title is compared
 * with four step titles from string resources and an abort label is sent. Otherwise the stored
 * step subtitle is matched against a fixed set of screen and error keys. Every event uses category
 * "app_closed" and action "app_closed_action", and only the label varies. One instance is created
 * on first request and reused.
 */
package ch.sunrise.idchecker.utils;

import android.content.Context;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;

/**
 * this class is responsible for tracking app close action
 */
public class AppCloseManager implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey,
        AdobeAnalyticsValue {

    /**
     * Created on the first getAppCloseManager call and kept in a static field, so the Context
     * passed on that first call is the one used afterwards.
     */
    private static AppCloseManager mAppCloseManager;

    private Context mContext;
    /**
     * These are reassigned at the start of every manageAppClosure call before being read, so
     * values from an earlier call never affect the result.
     */
    private String stepTitle;
    private String scanIdTitle;
    private String scanDocTitle;
    private String signDocTitle;
    private String faceRecognitionTitle;

    /**
     * A context passed on any later call is ignored, because the existing instance is returned
     * unchanged.
     */
    public static AppCloseManager getAppCloseManager(Context context) {
        if (mAppCloseManager == null) {
            mAppCloseManager = new AppCloseManager(context);
        }
        return mAppCloseManager;
    }

    private AppCloseManager(Context context) {
        mContext = context;
    }

    /**
     * manages track action when app has been closed
     */
    public void manageAppClosure() {
        // The four step titles are fetched from string resources on each call and then compared
        // with the saved step title.
        scanIdTitle = AndroidSDKHelper.getString(R.string.ID_SCAN_TITLE);
        scanDocTitle = AndroidSDKHelper.getString(R.string.SCAN_DOCUMENT);
        signDocTitle = AndroidSDKHelper.getString(R.string.SIGN_DOC);
        faceRecognitionTitle = AndroidSDKHelper.getString(R.string.FACE_REC);
        stepTitle = CommanUtils.getInstance().getStepTitle(mContext);

        // The exit-dialog branch takes precedence: while the dialog is showing, the subtitle is
        // never consulted. A title that matches none of the four steps sends nothing.
        if (CommanUtils.getInstance().getIsAppExitDialogShowing(mContext)) {
            // Matching ignores case, so a title that differs only in capitalisation still counts.
            // For example, a saved title equal to scanDocTitle sends
            // "scandocument_abort_appclosed".
            if (stepTitle.equalsIgnoreCase(scanIdTitle)) {
                CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_abort_appclosed");
            } else if (stepTitle.equalsIgnoreCase(scanDocTitle)) {
                CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scandocument_abort_appclosed");
            } else if (stepTitle.equalsIgnoreCase(signDocTitle)) {
                CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_abort_appclosed");
            } else if (stepTitle.equalsIgnoreCase(faceRecognitionTitle)) {
                CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_abort_appclosed");
            }
        } else {
            // Reached only when the exit dialog is not showing; the stored subtitle then selects
            // the label.
            String stepSubtitle = CommanUtils.getInstance()
                    .getStepSubTitle(mContext);
            // An empty subtitle sends nothing. Unlike the title checks, the switch below compares
            // keys exactly, including case.
            if (!stepSubtitle.equalsIgnoreCase("")) {
                // For most keys the label is the key followed by "_appclosed"; for example,
                // "overview" sends "overview_appclosed". The switch has no default case, so a key
                // without a case sends no event, and a new step key needs its own case here to be
                // tracked.
                switch (stepSubtitle) {
                    // The two version-check keys send different labels, so an invalid version and
                    // a failed check stay apart.
                    case "app_version_notvalid_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "app_version_notvalid_error_appclosed");
                        break;
                    case "app_version_check_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "app_version_check_error_appclosed");
                        break;
                    // The QR-scan keys for SDK, general, timeout, invalid and expired-code
                    // outcomes each get their own label, formed by adding the suffix.
                    case "qrscan_sdk_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "qrscan_sdk_error_appclosed");
                        break;
                    case "qrscan_general_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "qrscan_general_error_appclosed");
                        break;
                    case "qrscan_timeout_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "qrscan_timeout_error_appclosed");
                        break;
                    case "qrscan_notvalid":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "qrscan_notvalid_appclosed");
                        break;
                    case "qrscan_expiredcode":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "qrscan_expiredcode_appclosed");
                        break;
                    // "overview" and "overview_finalconfirmation" (further down) are different
                    // keys, so a close on the final confirmation is not reported as a plain
                    // overview close.
                    case "overview":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "overview_appclosed");
                        break;
                    // Identity-document scanning states are split into front side, MRZ and back
                    // side (below), and each has its own label.
                    case "scanid_scanning_frontside":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_scanning_frontside_appclosed");
                        break;
                    case "scanid_scanning_mrz":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_scanning_mrz_appclosed");
                        break;
                    // These ID-scan error keys must match the stored subtitle character for
                    // character, including parts such as "not_in_list", or no event is sent.
                    case "scanid_incompletedata_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_incompletedata_error_appclosed");
                        break;
                    case "scanid_nodata_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_nodata_error_appclosed");
                        break;
                    case "scanid_not_in_list_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_not_in_list_error_appclosed");
                        break;
                    case "scanid_scanning_backside":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_scanning_backside_appclosed");
                        break;
                    // This is an exception to the suffix rule: "_pageview" is dropped, so this key
                    // sends "scanid_intro_appclosed".
                    case "scanid_intro_pageview":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_intro_appclosed");
                        break;
                    // Upload outcomes are tracked per step: upload_ok keys here and below,
                    // uploading keys for a close during an upload, and upload_error keys near the
                    // end, each with a distinct label.
                    case "scanid_upload_ok":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_upload_ok_appclosed");
                        break;
                    case "scanid_general_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_general_error_appclosed");
                        break;
                    case "scanid_timeout_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_timeout_error_appclosed");
                        break;
                    case "scanid_invaliddoc_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_invaliddoc_error_appclosed");
                        break;
                    case "scanid_expireddoc_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_expireddoc_error_appclosed");
                        break;
                    case "scanid_face_image_capture_failed_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_face_image_capture_failed_error_appclosed");
                        break;
                    case "scanid_second_page_missing_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_second_page_missing_error_appclosed");
                        break;
                    // Document-scan outcome keys keep their "scandocument_" prefix in the label.
                    case "scandocument_upload_ok":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scandocument_upload_ok_appclosed");
                        break;
                    case "scandocument_doc_generic_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scandocument_doc_generic_error_appclosed");
                        break;
                    case "scandocument_timeout_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scandocument_timeout_error_appclosed");
                        break;
                    case "signcontract_upload_ok":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_upload_ok_appclosed");
                        break;
                    case "capturevideo_upload_ok":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_upload_ok_appclosed");
                        break;
                    // One key per step covers a close while an upload is still in progress,
                    // separate from the same step's ok and error keys.
                    case "scanid_uploading":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_uploading_appclosed");
                        break;
                    case "scandocument_uploading":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scandocument_uploading_appclosed");
                        break;
                    case "signcontract_uploading":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_uploading_appclosed");
                        break;
                    case "capturevideo_uploading":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_uploading_appclosed");
                        break;
                    case "scanid_seconddoc_intro":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_seconddoc_intro_appclosed");
                        break;
                    case "capturevideo_upload_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_upload_error_appclosed");
                        break;
                    // The first three contract-signing error keys are sent with the suffix
                    // appended unchanged.
                    case "signcontract_general_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_general_error_appclosed");
                        break;
                    case "signcontract_pdf_doc_not_valid_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_pdf_doc_not_valid_error_appclosed");
                        break;
                    case "signcontract_upload_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_upload_error_appclosed");
                        break;
                    // For the PDF keys the label is not simply the key plus suffix, because
                    // "pdfdoc" becomes "PDFDoc". For example, "signcontract_pdfdocNotFound" sends
                    // "signcontract_PDFDocNotFound_appclosed", and every PDF case below follows
                    // the same mapping.
                    case "signcontract_pdfdocNeedInputPassword":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_PDFDocNeedInputPassword_appclosed");
                        break;
                    case "signcontract_pdfdocUnknownEncryption":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_PDFDocUnknownEncryption_appclosed");
                        break;
                    case "signcontract_pdfdocDamagedOrInvalidFormat":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_PDFDocDamagedOrInvalidFormat_appclosed");
                        break;
                    case "signcontract_pdfdocAccessDeniedOrInvalidFilePath":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_PDFDocAccessDeniedOrInvalidFilePath_appclosed");
                        break;
                    case "signcontract_pdfdocNotFound":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_PDFDocNotFound_appclosed");
                        break;
                    case "signcontract_pdfdocUnknown":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_PDFDocUnknown_appclosed");
                        break;
                    case "scanid_upload_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_upload_error_appclosed");
                        break;
                    case "scandocument_upload_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scandocument_upload_error_appclosed");
                        break;
                    // Preview keys are separate for the document preview and for the image-only
                    // and data previews of the ID.
                    case "scandocument_preview":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scandocument_preview_appclosed");
                        break;
                    case "scanid_preview_imageonly":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_preview_imageonly_appclosed");
                        break;
                    case "scanid_preview_data":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_preview_data_appclosed");
                        break;
                    case "scanid_picture_fullview_preview_data":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_picture_fullview_preview_data_appclosed");
                        break;
                    // The first-name and last-name result keys each send their own label.
                    case "scanid_result_data_firstname":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_result_data_firstname_appclosed");
                        break;
                    case "scanid_result_data_lastname":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scanid_result_data_lastname_appclosed");
                        break;
                    // The video-capture keys cover intro, pre-record, recording and preview, each
                    // mapped by adding the suffix.
                    case "capturevideo_intro":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_intro_appclosed");
                        break;
                    case "capturevideo_prerecord":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_prerecord_appclosed");
                        break;
                    case "capturevideo_recording":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_recording_appclosed");
                        break;
                    case "capturevideo_preview":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_preview_appclosed");
                        break;
                    // Contract-signing screen keys for intro, signing and preview map to labels
                    // the same way.
                    case "signcontract_intro":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_intro_appclosed");
                        break;
                    case "signcontract_signing":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_signing_appclosed");
                        break;
                    case "signcontract_preview":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "signcontract_preview_appclosed");
                        break;
                    // Document-scan screen keys for intro, scanning and preview-edit map the same
                    // way; "scandocument_preview" above is a different key.
                    case "scandocument_intro":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scandocument_intro_appclosed");
                        break;
                    case "scandocument_scanning":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scandocument_scanning_appclosed");
                        break;
                    case "scandocument_preview_edit":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "scandocument_preview_edit_appclosed");
                        break;
                    // Video-capture error keys; an error key not listed here reaches no case and
                    // sends nothing.
                    case "capturevideo_generic_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_generic_error_appclosed");
                        break;
                    case "capturevideo_incomplete_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_incomplete_error_appclosed");
                        break;
                    case "capturevideo_face_not_recognised_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_face_not_recognised_error_appclosed");
                        break;
                    case "capturevideo_face_not_verified_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_face_not_verified_error_appclosed");
                        break;
                    case "capturevideo_face_static_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_face_static_error_appclosed");
                        break;
                    // This is an exception to the suffix rule: "_error" is dropped, so the label
                    // is "capturevideo_face_liveness_failed_appclosed".
                    case "capturevideo_face_liveness_failed_error":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "capturevideo_face_liveness_failed_appclosed");
                        break;
                    case "overview_finalconfirmation":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "overview_finalconfirmation_appclosed");
                        break;
                    // This is an exception to the suffix rule: the key "rating_dialog" sends
                    // "user_rating_appclosed".
                    case "rating_dialog":
                        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "user_rating_appclosed");
                        break;
                }

            }

        }

    }
}
