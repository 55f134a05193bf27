/*
 * Holds lower-case snake_case string constants, most ending in "_action", with no methods or
 * state. As interface fields they are implicitly public static final compile-time constants, so
 * the compiler copies each value into the code that uses it, and a changed value reaches only
 * classes that are recompiled.
 */
package ch.sunrise.idchecker.constants;

public interface AdobeAnalyticsKey {
    /**
     * Several values here are the matching AdobeAnalyticsTitle text plus "_action"; for example
     * "accept_click" becomes "accept_click_action".
     */
    String ACCEPT_CLICK_KEY = "accept_click_action";
    String APP_CLOSED_KEY = "app_closed_action";
    String APP_STEPS_KEY = "scanapp_steps_required";
    String CANCEL_CLICK_KEY = "cancel_click_action";
    String DRAWER_MENU_ITEM_KEY = "drawer_menuitem_name";
    String ERROR_ADDITIONAL_INFO = "error_additional_information";
    String IMAGE_CLICK_KEY = "image_click_action";
    String QRCODE_ERROR_KEY = "qr_code_error";
    String RATING_SUBMIT_KEY = "user_rating";
    String RETRY_CLICK_KEY = "retry_click_action";
    String SAVE_CLICK_KEY = "save_click_action";
    String SCANAPP_SITE_ID = "scanapp_siteid";
    String SCANAPP_USER_TYPE = "scanapp_user_type";
    String SCANDOCUMENT_ERROR_KEY = "scandocument_error";
    String SCANDOCUMENT_START_KEY = "scandocument_start_action";
    String SCANID_ERROR_KEY = "scan_id_error";
    String SCANID_F_NAME_CHANGE_KEY = "scanid_result_data_firstname_changes_action";
    String SCANID_L_NAME_CHANGE_KEY = "scanid_result_data_lastname_changes_action";
    String SCANID_PREVIEWDATA_SELECTION_KEY = "scanid_preview_data_selection_action";
    String SCANID_START_KEY = "scanid_start_action";
    String SDK_ERROR_KEY = "sdk_error";
    String SIGNCONTRACT_START_KEY = "sign_contract_start_action";
    String TECH_ERROR_KEY = "technical_error";
    /**
     * The value is the generic "screen_name", not a tutorial-specific string.
     */
    String TUTORIAL_SKIP_KEY = "screen_name";
    String UPLOAD_SUCCESS_KEY = "upload_success_action";
    String VIDEO_PLAYED_ACTION = "video_played_action";
    String VIDEO_RECORD_START_KEY = "video_record_start_action";
    String X_CLICK_KEY = "cross_x_click_action";
    String DOCUMENT_SCAN="document_scan";
    String DOCUMENT_TYPE="document_type";

}
