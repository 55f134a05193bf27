/*
 * Defines a flat set of string keys, one per tracked screen action or outcome, grouped by the flow
 * whose prefix the values share: tutorial, drawer, qrscan, user_rating, scanid, signcontract,
 * overview, app_version, scandocument and capturevideo. The type holds no behaviour or state. As
 * interface fields, every entry is implicitly public, static and final, so callers read them
 * directly or implement the interface to use them unqualified. Each value is a compile-time
 * constant that javac copies into every class reading it, so an edited value only takes effect in
 * classes recompiled against this one. Most stems recur with _appclosed, _retry or _close
 * appended, so one screen can report several distinct outcomes.
 */
package ch.sunrise.idchecker.constants;

/**
 * Constants for Adobe Analytics.
 */
public interface AdobeAnalyticsValue {

    ///////////////////////
    // Event "tutorial" //
    // /////////////////////
    String TUTORIAL_STEP_0 = "tutorial_step_0";
    /**
     * Step keys differ only in the trailing digit. Nothing here builds a key from a step number,
     * so adding a step needs a new constant written in the same tutorial_step_N form.
     */
    String TUTORIAL_STEP_1 = "tutorial_step_1";
    String TUTORIAL_STEP_2 = "tutorial_step_2";
    String TUTORIAL_STEP_3 = "tutorial_step_3";
    String TUTORIAL_STEP_4 = "tutorial_step_4";

    ////////////////////
    // Event "drawer" //
    ////////////////////
    String DRAWER_APP_CLOSED = "drawer_appclosed";

    /**
     * Menu keys share the drawer_menupoint_ prefix, and the three third-party entries add a 3rdApp
     * segment. The values keep mixed case, and String.equals compares case, so
     * drawer_menupoint_idchecker would not match the first value.
     */
    String DRAWER_MENU_ITEM_IDCHECKER = "drawer_menupoint_Idchecker";
    String DRAWER_MENU_ITEM_HELP = "drawer_menupoint_help";
    String DRAWER_MENU_ITEM_SMART_TV = "drawer_menupoint_3rdApp_SmartTV";
    String DRAWER_MENU_ITEM_MOBILE_NETWORK = "drawer_menupoint_3rdApp_MobileNetwork";
    String DRAWER_MENU_ITEM_MYSUNRISE = "drawer_menupoint_3rdApp_MySunrise";

    ////////////////////
    // Event "qrscan" //
    ////////////////////
    String QR_SCAN_APP_CLOSED = "qrscan_appclosed";
    /**
     * Each QR-scan failure appears as a bare stem plus two suffixed variants; the expired code has
     * only the two variants here. For example, qrscan_timeout_error yields
     * qrscan_timeout_error_appclosed here and qrscan_timeout_error_retry below. The constant names
     * put APPCLOSED or RETRY in different positions, but every value adds its suffix at the end.
     */
    String QRSCAN_NOTVALID_APPCLOSED = "qrscan_notvalid_appclosed";
    String QRSCAN_TIMEOUT_ERROR_APPCLOSED = "qrscan_timeout_error_appclosed";
    String QRSCAN_GEN_ERROR_APPCLOSED = "qrscan_general_error_appclosed";
    String QRSCAN_SDK_ERROR_APPCLOSED = "qrscan_sdk_error_appclosed";
    String QRSCAN_EXPIREDCODE_APPCLOSED = "qrscan_expiredcode_appclosed";
    String QRSCAN_NOT_VALID = "qrscan_notvalid";
    String QRSCAN_TIMEOUT_ERROR = "qrscan_timeout_error";
    String QRSCAN_GEN_ERROR = "qrscan_general_error";
    String QRSCAN_SDK_ERROR = "qrscan_sdk_error";
    String RETRY_QRSCAN_NOTVALID = "qrscan_notvalid_retry";
    String RETRY_QRSCAN_GEN_ERROR = "qrscan_general_error_retry";
    String RETRY_QRSCAN_SDK_ERROR = "qrscan_sdk_error_retry";
    String RETRY_QRSCAN_TIMEOUT_ERROR = "qrscan_timeout_error_retry";
    String RETRY_QRSCAN_EXPIREDCODE = "qrscan_expiredcode_retry";

    ///////////////
    // RATINGS //
    ///////////////
    String RATING_CONFIRMATION_APP_CLOSED = "user_rating_appclosed";



    ///////////////////
    // Event "scan_id" //
    ///////////////////
    String SCAN_ID = "scan_id";

    // Error Screens Error
    String SCANID_NOTINLIST_ERROR = "scanid_not_in_list_error";
    /**
     * Each ID-scan failure follows the stem, stem_appclosed, stem_retry pattern across this block
     * and the retry block below. For example, scanid_not_in_list_error becomes
     * scanid_not_in_list_error_appclosed and scanid_not_in_list_error_retry. Only the string value
     * exists at runtime, so renaming a constant changes no reported key, while editing a value
     * does.
     */
    String SCANID_NOTINLIST_ERROR_APPCLOSED = "scanid_not_in_list_error_appclosed";
    String SCANID_EXPIREDDOC_ERROR = "scanid_expireddoc_error";
    String SCANID_EXPIRED_DOC_ERROR_APPCLOSED = "scanid_expireddoc_error_appclosed";
    String SCANID_SECONDPAGE_MISSING_ERROR = "scanid_second_page_missing_error";
    String SCANID_SECOND_PAGE_MISSING_ERROR_APPCLOSED = "scanid_second_page_missing_error_appclosed";
    String SCANID_INVALIDDOC_ERROR = "scanid_invaliddoc_error";
    String SCANID_INVALID_DOC_ERROR_APPCLOSED = "scanid_invaliddoc_error_appclosed";
    String SCANID_NODATA_ERROR = "scanid_nodata_error";
    String SCANID_FACEIMAGE_CAPTURED_FAILED_ERROR = "scanid_face_image_capture_failed_error";
    String SCANID_FACEIMAGE_CAPTURED_FAILED_ERROR_APPCLOSED = "scanid_face_image_capture_failed_error_appclosed";
    String SCANID_INCOMPLETEDATA_ERROR = "scanid_incompletedata_error";

    String SCANID_NODATA_ERROR_APPCLOSED = "scanid_nodata_error_appclosed";
    String SCANID_INCOMPLETEDATA_ERROR_APPCLOSED = "scanid_incompletedata_error_appclosed";
    /**
     * The timeout key is the bare stem, and its _appclosed sibling follows. The upload and general
     * failures in the next two lines appear here only in their _appclosed form.
     */
    String SCANID_TIMEOUT_ERR = "scanid_timeout_error";
    String SCANID_TIMEOUT_ERROR_APPCLOSED = "scanid_timeout_error_appclosed";
    String SCANID_UPLOAD_ERROR_APPCLOSED = "scanid_upload_error_appclosed";
    String SCANID_GEN_ERROR_APPCLOSED = "scanid_general_error_appclosed";


    // Open
    String SCANID_START = "scanid_start";
    /**
     * Every retry key below reuses an error stem from the block above and appends _retry. For
     * example, RETRY_SCANID_EXPIREDDOC_ERROR is scanid_expireddoc_error plus _retry, so an edit to
     * one stem needs the same edit in its siblings for the keys to stay related.
     */
    String RETRY_SCANID_NOTINLIST_ERROR = "scanid_not_in_list_error_retry";
    String RETRY_SCANID_EXPIREDDOC_ERROR = "scanid_expireddoc_error_retry";
    String RETRY_SCANID_SECONDPAGEMISSING_ERROR = "scanid_second_page_missing_error_retry";
    String RETRY_SCANID_INVALIDDOC_ERROR = "scanid_invaliddoc_error_retry";
    String RETRY_SCANID_NODATA_ERROR = "scanid_nodata_error_retry";
    String RETRY_SCANID_FACECAPTURED_ERROR = "scanid_face_image_capture_failed_error_retry";
    String RETRY_SCANID_INCOMPLETE_DATA_ERROR = "scanid_incompletedata_error_retry";
    String RETRY_SCANID_UPLOAD_ERROR = "scanid_upload_error_retry";
    String RETRY_SCANID_TIMEOUT_ERROR = "scanid_timeout_error_retry";
    String RETRY_SCANID_GENERAL_ERROR = "scanid_general_error_retry";

    /**
     * These two keys cover closing the app during an upload and after a successful upload. The
     * bare success key, scanid_upload_ok, is the last constant in the interface.
     */
    String SCANID_UPLOADING_APPCLOSED = "scanid_uploading_appclosed";
    String SCANID_UPLOAD_OK_APPCLOSED = "scanid_upload_ok_appclosed";

    // Intro
    String SCANID_INTRO_APPCLOSED = "scanid_intro_appclosed";
    String SCANID_SECONDDOC_INTRO_APPCLOSED = "scanid_seconddoc_intro_appclosed";
    /**
     * The X_CLICK_ constants have values ending in _close, which differs from _appclosed for the
     * same screen. The intro screen therefore has two exit keys, scanid_intro_close and
     * scanid_intro_appclosed, and these must stay distinct strings to be told apart.
     */
    String X_CLICK_SCANID_INTRO_CLOSE = "scanid_intro_close";
    String X_CLICK_SCANID_SECONDDOC_INTRO_CLOSE = "scanid_seconddoc_intro_close";

    // Scanning
    String SCANID_SCANNING_FRONTSIDE_APPCLOSED = "scanid_scanning_frontside_appclosed";
    /**
     * Front side, back side and MRZ scanning each get an _appclosed and a _close key under
     * scanid_scanning_, with the phase name as the middle segment.
     */
    String X_CLICK_SCANID_SCANNING_FRONTSIDE_CLOSE = "scanid_scanning_frontside_close";
    String SCANID_SCANNING_BACKSIDE_APPCLOSED = "scanid_scanning_backside_appclosed";
    String X_CLICK_SCANID_SCANNING_BACKSIDE_CLOSE = "scanid_scanning_backside_close";
    String SCANID_SCANNING_MRZ_APPCLOSED = "scanid_scanning_mrz_appclosed";
    String X_CLICK_SCANID_SCANNING_MRZ_CLOSE = "scanid_scanning_mrz_close";

    // Pages
    String SCANID_PREVIEW_DATA_SAVE = "scanid_preview_data_save";
    /**
     * The data preview screen has keys for save, viewing the image, closing the app, the correct
     * and not-correct selections, and the close button. Its retry key, scanid_preview_data_retry,
     * is declared further down with the image-only keys.
     */
    String SCANID_PREVIEW_DATA_VIEWIMAGE = "scanid_preview_data_viewimage";
    String SCANID_PREVIEW_DATA_APPCLOSED = "scanid_preview_data_appclosed";
    String SCANID_PREVIEW_DATA_SELECTION_CORRECT = "scanid_preview_data_selection_correct";
    String SCANID_PREVIEW_DATA_SELECTION_NOT_CORRECT = "scanid_preview_data_selection_notcorrect";
    String X_CLICK_SCANID_PREVIEWDATA_CLOSE = "scanid_preview_data_close";

    /**
     * The F_NAME and L_NAME constants carry values spelled firstname and lastname under
     * scanid_result_data_. Each name field also has its own _appclosed and _close pair.
     */
    String SCANID_F_NAME_CHANGED = "scanid_result_data_firstname_changed";
    String SCANID_L_NAME_CHANGED = "scanid_result_data_lastname_changed";
    String SCANID_RESULT_DATA_FIRSTNAME_APPCLOSED = "scanid_result_data_firstname_appclosed";
    String SCANID_RESULT_DATA_LASTNAME_APPCLOSED = "scanid_result_data_lastname_appclosed";
    String X_CLICK_SCANID_RESULTDATA_FIRSTNAME_CLOSE = "scanid_result_data_firstname_close";
    String X_CLICK_SCANID_RESULTDATA_LASTNAME_CLOSE = "scanid_result_data_lastname_close";

    /**
     * The full-view picture screen mirrors the data preview keys by inserting picture_fullview_
     * after scanid_. For example, scanid_preview_data_save becomes
     * scanid_picture_fullview_preview_data_save, and its abort and retry keys follow the same
     * insertion.
     */
    String SCANID_PICTURE_FULLVIEW_PREVIEW_DATA_SAVE = "scanid_picture_fullview_preview_data_save";
    String SCANID_PICTURE_FULLVIEW_PREVIEW_DATA_VIEWIMAGE = "scanid_picture_fullview_preview_data_viewimage";
    String SCANID_PICTURE_FULLVIEW_PREVIEW_DATA_APPCLOSED = "scanid_picture_fullview_preview_data_appclosed";
    String SCANID_PICTURE_FULLVIEW_ABORT_APPCLOSED = "scanid_picture_fullview_abort_appclosed";
    String RETRY_PICTURE_FULLVIEW_SCANID_PREVIEW_DATA = "scanid_picture_fullview_preview_data_retry";

    /**
     * The image-only preview uses the scanid_preview_imageonly_ stem with save, appclosed, retry
     * and close endings.
     */
    String SCANID_PREVIEW_IMAGEONLY_SAVE = "scanid_preview_imageonly_save";
    String SCANID_PREVIEW_IMAGEONLY_APPCLOSED = "scanid_preview_imageonly_appclosed";
    String RETRY_SCANID_PREVIEW_IMAGEONLY = "scanid_preview_imageonly_retry";
    String X_CLICK_SCANID_PREVIEW_IMAGEONLY_CLOSE = "scanid_preview_imageonly_close";
    String RETRY_SCANID_PREVIEW_DATA = "scanid_preview_data_retry";

    /**
     * Each capture flow declares an abort_appclosed key of the form flow_abort_appclosed: scanid
     * here, then signcontract, scandocument and capturevideo further down.
     */
    String SCANID_ABORT_APPCLOSED = "scanid_abort_appclosed";
    String X_CLICK_SCANID_UPLOAD_ERROR_CLOSE = "scanid_upload_error_close";

    ///////////////////////
    // Event "sign_contract" //
    ///////////////////////
    String SIGN_CONTRACT = "sign_contract";
    /**
     * The event name writes sign_contract with an underscore. Every other key in this flow begins
     * with signcontract_ and no underscore inside it.
     */
    String SIGNCONTRACT_START = "signcontract_start";

    // Error Screens Error
    String SIGNCONTRACT_GENERAL_ERROR_APPCLOSED = "signcontract_general_error_appclosed";
    String SIGNCONTRACT_GENERAL_ERR = "signcontract_general_error";
    String RETRY_SIGNCONTRACT_GEN_ERROR = "signcontract_general_error_retry";

    /**
     * The upload keys follow the same three-state pattern used by the other flows: error,
     * uploading and upload ok, each with _appclosed, plus a retry for the error.
     */
    String SIGNCONTRACT_UPLOAD_ERROR_APPCLOSED ="signcontract_upload_error_appclosed";
    String SIGNCONTRACT_UPLOADING_APPCLOSED ="signcontract_uploading_appclosed";
    String SIGNCONTRACT_UPLOAD_OK_APPCLOSED ="signcontract_upload_ok_appclosed";
    String RETRY_SIGNCONTRACT_UPLOAD_ERROR ="signcontract_upload_error_retry";

    String RETRY_SIGNCONTRACT_PREVIEW = "signcontract_preview_retry";

    /**
     * A not-valid PDF has an error key, a retry key, and a key for viewing the contract from the
     * error screen. All three share the stem signcontract_pdf_doc_not_valid_.
     */
    String RETRY_SIGNCONTRACT_PDFNOT_VALID_ERROR = "signcontract_pdf_doc_not_valid_error_retry";
    String SIGNCONTRACT_PDFDOC_NOT_VALID_ERR = "signcontract_pdf_doc_not_valid_error";
    String SIGNCONTRACT_PDFNOTVALID_VIEW_ERR = "signcontract_pdf_doc_not_valid_view_contract_error";

    // Intro
    String SIGNCONTRACT_INTRO_APPCLOSED = "signcontract_intro_appclosed";
    String X_CLICK_SIGN_CONTRACT_INTRO_CLOSE = "signcontract_intro_close";

    // Preview
    String SIGNCONTRACT_PREVIEW_APPCLOSED = "signcontract_preview_appclosed";
    String SIGNCONTRACT_PREVIEW_SAVE = "signcontract_preview_save";
    String X_CLICK_SIGN_CONTRACT_PREVIEW_CLOSE = "signcontract_preview_close";
    /**
     * Six PDF problem cases each come in a retry, an error and an _appclosed form. Take NotFound:
     * its forms are signcontract_pdf_doc_PDFDocNotFound_retry, signcontract_pdfdocNotFound and
     * signcontract_PDFDocNotFound_appclosed. The three differ in prefix and case, so none can be
     * built from another by appending a suffix. Each must be used as declared.
     */
    String RETRY_SIGNCONTRACT_PDFDocUnknown = "signcontract_pdf_doc_not_PDFDocUnknown_retry";
    String RETRY_SIGNCONTRACT_PDFDocNotFound = "signcontract_pdf_doc_PDFDocNotFound_retry";
    String RETRY_SIGNCONTRACT_PDFDocDamagedOrInvalidFormat= "signcontract_pdf_doc_PDFDocDamagedOrInvalidFormat_retry";
    String RETRY_SIGNCONTRACT_PDFDocNeedInputPassword= "signcontract_pdf_doc_PDFDocNeedInputPassword_retry";
    String RETRY_SIGNCONTRACT_PDFDocAccessDeniedOrInvalidFilePath = "signcontract_pdf_doc_PDFDocAccessDeniedOrInvalidFilePath_retry";
    String RETRY_SIGNCONTRACT_PDFDocUnknownEncryption = "signcontract_pdf_doc_PDFDocUnknownEncryption_retry";
    String SIGNCONTRACT_PDFDocUnknown = "signcontract_pdfdocUnknown";
    String SIGNCONTRACT_PDFDocNotFound = "signcontract_pdfdocNotFound";
    String SIGNCONTRACT_PDFDocDamagedOrInvalidFormat = "signcontract_pdfdocDamagedOrInvalidFormat";
    String SIGNCONTRACT_PDFDocNeedInputPassword = "signcontract_pdfdocNeedInputPassword";
    String SIGNCONTRACT_PDFDocAccessDeniedOrInvalidFilePath = "signcontract_pdfdocAccessDeniedOrInvalidFilePath";
    String SIGNCONTRACT_PDFDocUnknownEncryption = "signcontract_pdfdocUnknownEncryption";
    String SIGNCONTRACT_PDFDocUnknown_APPCLOSED = "signcontract_PDFDocUnknown_appclosed";
    String SIGNCONTRACT_PDFDocNotFound_APPCLOSED = "signcontract_PDFDocNotFound_appclosed";
    String SIGNCONTRACT_PDFDocDamagedOrInvalidFormat_APPCLOSED = "signcontract_PDFDocDamagedOrInvalidFormat_appclosed";
    String SIGNCONTRACT_PDFDocNeedInputPassword_APPCLOSED = "signcontract_PDFDocNeedInputPassword_appclosed";
    String SIGNCONTRACT_PDFDocAccessDeniedOrInvalidFilePath_APPCLOSED = "signcontract_PDFDocAccessDeniedOrInvalidFilePath_appclosed";
    String SIGNCONTRACT_PDFDocUnknownEncryption_APPCLOSED = "signcontract_PDFDocUnknownEncryption_appclosed";
    String SIGN_CONTRACT_PDF_DOC_NOT_VALID_APP_CLOSED = "signcontract_pdf_doc_not_valid_error_appclosed";
    /**
     * The signing screen reports its cancel, reset and accept buttons as separate keys under
     * signcontract_signing_. Its _appclosed and _close keys follow.
     */
    String SIGN_CONTRACT_SIGNING_CANCEL = "signcontract_signing_cancel";
    String SIGN_CONTRACT_SIGNING_RESET = "signcontract_signing_reset";
    String SIGN_CONTRACT_SIGNING_ACCEPT = "signcontract_signing_accept";

    // Signing
    String SIGNCONTRACT_SIGNING_APPCLOSED = "signcontract_signing_appclosed";
    String X_CLICK_SIGN_CONTRACT_SIGNING_CLOSE = "signcontract_signing_close";

    String X_CLICK_SIGN_CONTRACT_UPLOADERROR_CLOSE = "signcontract_upload_error_close";
    String SIGNCONTRACT_ABORT_APPCLOSED = "signcontract_abort_appclosed";


    /////////////////////////////
    // Event "overview" //
    /////////////////////////////
    String OVERVIEW_APPCLOSED = "overview_appclosed";
    /**
     * The overview flow has a key for closing the app on the overview screen and a pair for its
     * final confirmation: overview_finalconfirmation_appclosed and
     * overview_finalconfirmation_close.
     */
    String OVERVIEW_FINAL_CONFIRMATION_APPCLOSED = "overview_finalconfirmation_appclosed";
    String X_CLICK_OVERVIEW_FINAL_CONFIRMATION_CLOSE = "overview_finalconfirmation_close";

    // checkAppVersion
    String APP_VER_CHECK_ERROR_APPCLOSED = "app_version_check_error_appclosed";
    String APP_VER_NOTVALID_ERROR_APPCLOSED = "app_version_notvalid_error_appclosed";
    String RETRY_APP_VERSION_CHECK_ERROR = "app_version_check_error_retry";


    /////////////////////////////
    // Event "scandocument" //
    /////////////////////////////
    String SCANDOCUMENT_START = "scandocument_start";

    // Error Screens Error
    String SCANDOCUMENT_UPLOAD_ERROR_APPCLOSED = "scandocument_upload_error_appclosed";
    /**
     * The document scan upload error has an _appclosed and a _retry key but no bare error key in
     * this block.
     */
    String RETRY_SCANDOCUMENT_UPLOAD_ERR = "scandocument_upload_error_retry";

    /**
     * For the broad failure, the _appclosed and _retry values say generic, while the bare error
     * value says general. A search for one spelling will not find the other.
     */
    String SCANDOCUMENT_GEN_ERROR_APPCLOSED = "scandocument_doc_generic_error_appclosed";
    String SCANDOCUMENT_TIEMOUT_ERROR_APPCLOSED = "scandocument_timeout_error_appclosed";

    String SCANDOCUMENT_GEN_ERR = "scandocument_general_error";
    String SCANDOCUMENT_TIMEOUT_ERR = "scandocument_timeout_error";
    String RETRY_SCANDOCUMENT_GEN_ERR = "scandocument_generic_error_retry";
    String RETRY_SCANDOCUMENT_TIMEOUT_ERR = "scandocument_timeout_error_retry";

    /**
     * The uploading and upload-ok keys repeat the scanid and signcontract pattern with the
     * scandocument_ prefix.
     */
    String SCANDOCUMENT_UPLOADING_APPCLOSED ="scandocument_uploading_appclosed";
    String SCANDOCUMENT_UPLOAD_OK_APPCLOSED ="scandocument_upload_ok_appclosed";

    // Intro
    String SCANDOCUMENT_INTRO_APPCLOSED = "scandocument_intro_appclosed";
    String X_CLICK_SCANDOCUMENT_INTRO_CLOSE = "scandocument_intro_close";

    // Scanning
    String SCANDOCUMENT_SCANNING_APPCLOSED = "scandocument_scanning_appclosed";
    String X_CLICK_SCANDOCUMENT_SCANNING_CLOSE = "scandocument_scanning_close";

    // Preview
    String SCANDOCUMENT_PREVIEW_APPCLOSED = "scandocument_preview_appclosed";
    String X_CLICK_SCANDOCUMENT_PREVIEW_CLOSE = "scandocument_preview_close";

    //PreviewEdit
    String SCANDOCUMENT_PREVIEW_EDIT_APPCLOSED = "scandocument_preview_edit_appclosed";


    String SCANDOCUMENT_ABORT_APPCLOSED = "scandocument_abort_appclosed";
    String X_CLICK_SCANDOCUMENT_UPLOAD_ERROR_CLOSE = "scandocument_upload_error_close";


    /////////////////////////////
    // Event "video_capture" //
    ////////////////////////////
    String VIDEO_CAPTURE = "video_capture";
    /**
     * The event name is video_capture, while every screen key in this flow starts with
     * capturevideo_ and the words reversed.
     */
    String CAPTUREVIDEO_START = "capturevideo_start";

    // INTRO
    String CAPTUREVIDEO_UPLOAD_INTRO_APPCLOSED = "capturevideo_intro_appclosed";
    String X_CLICK_CAPTUREVIDEO_INTRO_CLOSE = "capturevideo_intro_close";

    // PRERECORD
    String CAPTUREVIDEO_PRERECORD_APPCLOSED = "capturevideo_prerecord_appclosed";
    String X_CLICK_CAPTUREVIDEO_PRERECORD_CLOSE = "capturevideo_prerecord_close";

    // PREVIEW
    String CAPTUREVIDEO_PREVIEW_APPCLOSED = "capturevideo_preview_appclosed";
    /**
     * The video preview screen adds a playvideo key to the save, appclosed, close and retry keys
     * that the other preview screens share.
     */
    String CAPTUREVIDEO_PREVIEW_PLAYVIDEO = "capturevideo_preview_playvideo";
    String CAPTUREVIDEO_PREVIEW_SAVE = "capturevideo_preview_save";
    String X_CLICK_CAPTUREVIDEO_PREVIEW_CLOSE = "capturevideo_preview_close";
    String RETRY_CAPTUREVIDEO_PREVIEW = "capturevideo_preview_retry";

    // RECORDING
    String CAPTUREVIDEO_RECORDING_APPCLOSED = "capturevideo_recording_appclosed";
    String X_CLICK_CAPTUREVIDEO_RECORDING_CLOSE = "capturevideo_recording_close";

    // Error Screens Error
    String CAPTUREVIDEO_INCOMPLETE_ERROR = "capturevideo_incomplete_error";
    String CAPTUREVIDEO_INCOMPLETE_ERROR_APPCLOSED = "capturevideo_incomplete_error_appclosed";

    /**
     * The liveness failure key ends in _failed_error, while its app-closed sibling ends in
     * _failed_appclosed without error. The two values therefore differ by more than a suffix.
     */
    String CAPTUREVIDEO_FACE_LIVELINESS_ERROR = "capturevideo_face_liveness_failed_error";
    String CAPTUREVIDEO_FACE_LIVELINESS_ERROR_APPCLOSED = "capturevideo_face_liveness_failed_appclosed";

    String CAPTUREVIDEO_UPLOAD_ERROR_APPCLOSED = "capturevideo_upload_error_appclosed";
    String RETRY_CAPTUREVIDEO_UPLOAD_ERR = "capturevideo_upload_error_retry";

    /**
     * The generic error and its _appclosed key read generic, and the retry key reads general. The
     * invalid-video key has no sibling variants here.
     */
    String CAPTUREVIDEO_GENERAL_ERROR = "capturevideo_generic_error";
    String CAPTUREVIDEO_GENERAL_ERROR_APPCLOSED = "capturevideo_generic_error_appclosed";
    String capturevideo_invalid_video_error = "capturevideo_invalid_video_error";
    String RETRY_CAPTUREVIDEO_GEN_ERR = "capturevideo_general_error_retry";

    String CAPTUREVIDEO_UPLOADING_APPCLOSED = "capturevideo_uploading_appclosed";
    String CAPTUREVIDEO_UPLOAD_OK_APPCLOSED = "capturevideo_upload_ok_appclosed";

    String X_CLICK_CAPTUREVIDEO_UPLOADERROR_CLOSE = "capturevideo_upload_error_close";
    String CAPTUREVIDEO_ABORT_APPCLOSED = "capturevideo_abort_appclosed";

    // Error FACE_NOT_VERIFIED
    String CAPTUREVIDEO_FACE_NOT_VERIFIED_ERROR = "capturevideo_face_not_verified_error";
    /**
     * Video face checks have three failures (not verified, not recognised and static), and each
     * has only a bare error key and an _appclosed key.
     */
    String CAPTUREVIDEO_FACE_NOT_VERIFIED_ERROR_APPCLOSED = "capturevideo_face_not_verified_error_appclosed";


    // Error FACE_NOT_RECOGNISED
    String CAPTUREVIDEO_FACE_NOT_RECOGNISED_ERROR = "capturevideo_face_not_recognised_error";
    String CAPTUREVIDEO_FACE_NOT_RECOGNISED_ERROR_APPCLOSED = "capturevideo_face_not_recognised_error_appclosed";

    String CAPTUREVIDEO_FACE_STATIC_ERROR = "capturevideo_face_static_error";
    String CAPTUREVIDEO_FACE_STATIC_ERROR_APPCLOSED = "capturevideo_face_static_error_appclosed";

    /**
     * This key belongs to the scanid flow by its prefix. Its value is the stem that
     * SCANID_UPLOAD_OK_APPCLOSED extends with _appclosed.
     */
    String SCAN_ID_UPLOAD_OK = "scanid_upload_ok";
}
