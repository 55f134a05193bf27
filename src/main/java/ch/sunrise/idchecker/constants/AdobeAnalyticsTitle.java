/*
 * Holds the string constants used as analytics titles, as implicitly public static final fields of
 * an interface with no methods or state. The values follow a snake_case scheme: screen views end
 * in "_pageview", user actions mostly end in "_click", and prefixes such as "scanid_",
 * "scandocument_", "capturevideo_" and "signcontract_" group them by flow. Because the fields are
 * compile-time constants, their text is copied into each caller when it is compiled. Two names
 * that hold the same text therefore give strings that cannot be told apart.
 */
package ch.sunrise.idchecker.constants;

public interface AdobeAnalyticsTitle {
    /**
     * AdobeAnalyticsKey.ACCEPT_CLICK_KEY holds this text plus "_action". The same pairing holds
     * for the cancel, retry, save, image and cross-x clicks, so a title and its key can be kept in
     * step by that suffix.
     */
    String ACCEPT_CLICK_TITLE = "accept_click";
    String ABORT_CONFIRM ="abort_confirm";
    String ABORT_CANCEL="abort_cancel";
    String APPVERSION_NOTVALID_ERROR_PAGEVIEW_TITLE = "app_version_notvalid_error_pageview";
    String APP_CLOSED_TITLE = "app_closed";
    String APP_CRASH_TITLE = "app_crash";
    String APP_OPENED_TITLE = "app_opened";
    String APP_STEPS_TITLE = "app_steps_action";
    /**
     * Holds the same text as USER_ACCESS_TITLE. The two names give equal strings under equals, and
     * under == as well, since compile-time constant strings are interned.
     */
    String APP_USER_TYPE_TITLE = "app_useraccess_action";
    String APP_VERSION_CHECK_ERROR_PAGE_VIEW_TITLE = "app_version_check_error_pageview";
    String CANCEL_CLICK_TITLE = "cancel_click";
    String CAPTUREVIDEO_INTRO_HELP_PAGEVIEW_TITLE = "capturevideo_intro_help_pageview";
    String CAPTUREVIDEO_PRERECORD_PAGEVIEW_TITLE = "capturevideo_prerecord_pageview";
    String CAPTUREVIDEO_PRERECORD_START_PAGEVIEW_TITLE = "capturevideo_prerecord_start_pageview";
    String CAPTUREVIDEO_PREVIEW_PAGEVIEW_TITLE = "capturevideo_preview_pageview";
    String CAPTUREVIDEO_RECORDING_PAGEVIEW_TITLE = "capturevideo_recording_pageview";
    String CAPTUREVIDEO_UPLOAD_ERROR_PAGEVIEW_TITLE = "capturevideo_upload_error_pageview";
    String CAPTUREVIDEO_UPLOAD_PROGRESS_PAGEVIEW_TITLE = "capturevideo_upload_progress_pageview";
    String DRAWER_MENU_TITLE = "drawer_menuitem_clicked";
    String ERROR_FEEDBACK_CLICK = "error_feedback_click";
    String ERROR_TITLE = "error";
    /**
     * The text is "overview_faq_button_click", so it carries an overview prefix that the name
     * leaves out. In the same way, OVERVIEW_CLICK_TITLE stands for "overview_back_button_click".
     */
    String FAQ_CLICK_TITLE = "overview_faq_button_click";
    String FINAL_CONFIRM_CLOSE_CLICK_TITLE = "final_confirm_close_click";
    String IMAGE_CLICK = "image_click";
    String LOW_RATING_FEEDBACK_PAGE_VIEW_TITLE = "low_rating_feedback_pageview";
    String OVERVIEW_CLICK_TITLE = "overview_back_button_click";
    String OVERVIEW_FINALCONFIRMATION_PAGEVIEW_TITLE = "overview_finalconfirmation_pageview";
    /**
     * The value reads "appstore_rating_pageview" although the name mentions the Play Store.
     * Callers receive only the value.
     */
    String PLAY_STORE_PAGE_VIEW_TITLE = "appstore_rating_pageview";
    String QRSCAN_PAGEVIEW_TITLE = "qrscan_pageview";
    String RATING_CANCEL_CLICK = "rating_cancel_click";
    String RATING_SUBMIT_CLICK = "rating_submit_click";
    String RETRY_CLICK = "retry_click";
    String SAVE_CLICK = "save_click";
    String SCANDOCUMENT_INTROHELP_PAGEVIEW_TITLE = "scandocument_intro_help_pageview";
    String SCANDOCUMENT_PREVIEW_ADD_DOCUMENT_TITLE = "scandocument_preview_adddocument";
    String SCANDOCUMENT_PREVIEW_EDIT_CANCEL_TITLE = "scandocument_preview_edit_cancel";
    String SCANDOCUMENT_PREVIEW_EDIT_DELETE_TITLE = "scandocument_preview_edit_delete";
    String SCANDOCUMENT_PREVIEW_EDIT_TITLE = "scandocument_preview_edit";
    String SCANDOCUMENT_PREVIEW_IMAGE_CLICK_TITLE = "scandocument_preview_image_click";
    String SCANDOCUMENT_PREVIEW_PAGEVIEW_TITLE = "scandocument_preview_pageview";
    String SCANDOCUMENT_PREVIEW_SAVE_TITLE = "scandocument_preview_save";
    String SCANDOCUMENT_START_TITLE = "scandocument_start";
    String SCANDOCUMENT_UPLOAD_ERROR_PAGEVIEW_TITLE = "scandocument_upload_error_pageview";
    String SCANDOCUMENT_UPLOAD_PROGRESS_PAGEVIEW_TITLE = "scandocument_upload_progress_pageview";
    /**
     * The name uses the short SCANDOC prefix, but the value uses the full "scandocument_" prefix
     * like its neighbours.
     */
    String SCANDOC_SCANNING_TITLE = "scandocument_scanning";
    String SCANID_F_NAME_CHANGE_TITLE = "scanid_result_data_firstname_changes";
    String SCANID_INTROHELP_PAGEVIEW_TITLE = "scanid_intro_help_pageview";
    String SCANID_L_NAME_CHANGE_TITLE = "scanid_result_data_lastname_changes";
    String SCANID_PICTURE_FULLVIEW_PREVIEW_DATA_PAGEVIEW_TITLE = "scanid_picture_fullview_preview_data_pageview";
    String SCANID_PREVIEW_DATA_PAGEVIEW_TITLE = "scanid_preview_data_pageview";
    String SCANID_PREVIEW_DATA_SELECTION = "scanid_preview_data_selection";
    String SCANID_RESULTDATA_FIRSTNAME_PAGEVIEW_TITLE = "scanid_result_data_firstname_pageview";
    String SCANID_RESULTDATA_LASTNAME_PAGEVIEW_TITLE = "scanid_result_data_lastname_pageview";
    String SCANID_SCANNING_BACKSIDE_PAGEVIEW_TITLE = "scanid_scanning_backside_pageview";
    String SCANID_SCANNING_FRONTSIDE_PAGEVIEW_TITLE = "scanid_scanning_frontside_pageview";
    /**
     * Unlike the frontside and backside scanning titles, this value has no "_pageview" suffix.
     */
    String SCANID_SCANNING_MRZ_TITLE = "scanid_scanning_mrz";
    /**
     * SCANID_START and SCANID_START_TITLE both hold "scanid_start".
     * AdobeAnalyticsKey.SCANID_START_KEY is that text plus "_action".
     */
    String SCANID_START = "scanid_start";
    String SCANID_START_TITLE = "scanid_start";
    String SCANID_UPLOAD_ERROR_PAGEVIEW_TITLE = "scanid_upload_error_pageview";
    String SCANID_UPLOAD_PROGRESS_PAGEVIEW_TITLE = "scanid_upload_progress_pageview";
    String SIGNCONTRACT_INTRO_HELP_PAGEVIEW_TITLE = "signcontract_intro_help_pageview";
    String SIGNCONTRACT_INTRO_PREVIEW_CONTRACT_TITLE = "signcontract_intro_preview_contract_click";
    String SIGNCONTRACT_PREVIEW_PAGEVIEW_TITLE = "signcontract_preview_pageview";
    String SIGNCONTRACT_PREVIEW_VIEWCONTRACT_CLICK_TITLE = "signcontract_preview_viewcontract_click";
    String SIGNCONTRACT_SIGNING_PAGEVIEW_TITLE = "signcontract_signing_pageview";
    String SIGNCONTRACT_START_TITLE = "signcontract_start";
    String SIGNCONTRACT_UPLOAD_ERROR_PAGEVIEW_TITLE = "signcontract_upload_error_pageview";
    String SIGNCONTRACT_UPLOAD_PROGRESS_PAGEVIEW_TITLE = "signcontract_upload_progress_pageview";
    /**
     * The value names a skip click. AdobeAnalyticsKey.TUTORIAL_SKIP_KEY matches it only by name,
     * since its value is "screen_name".
     */
    String TUTORIAL_CLICK_TITLE = "tutorial_skip_click";
    String TUTORIAL_STARTED_CLICK_TITLE = "tutorial_get_started_click";
    String UPDATE_APP_CLICK = "update_app_click";
    String UPLOAD_SUCCESS_TITLE = "upload_success";
    String USER_ACCESS_TITLE = "app_useraccess_action";
    String USER_RATING_PAGEVIEW_TITLE = "user_rating_pageview";
    String VIDEO_PLAYED_TITLE = "video_played";
    String VIDEO_RECORD_TITLE = "video_record";
    String VIDEO_SIZE = "video_size";
    String X_CLICK = "cross_x_click";
    /**
     * This name drops the _TITLE suffix that the other page-view names carry, but its value keeps
     * the usual "_pageview" ending.
     */
    String OVERVIEW_PAGEVIEW="overview_pageview";


}
