/*
 * Gathers the app's shared constants in one interface: millisecond timing values, key strings,
 * asset and font paths, locale codes, screen back-stack tags, step and screen identifiers,
 * document-type labels, build-environment identifiers and numeric codes. As interface fields they
 * are implicitly public, static and final. Each is a primitive or String constant expression, so
 * the Java compiler copies its value into every class that reads it, and changing a value needs
 * those classes recompiled too. Nothing here holds mutable state or depends on call order.
 */
package ch.sunrise.idchecker.constants;

/**
 * Define all constants shared across the app here!
 */
public interface IdCheckerContants {
    /**
     * Time values are in milliseconds: TIMER_TICK is one second and TEN_SECONDS is 10 * 1000 =
     * 10,000.
     */
    long TIMER_TICK = 1000;
    long TEN_SECONDS = 10 * 1000;
    long TWO_MINUTES = 2 * 60 * 1000;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 is computed in int arithmetic before widening to long. It
     * fits below the int maximum of 2,147,483,647, but 25 days built the same way (2,160,000,000)
     * would overflow unless one factor were written as a long literal.
     */
    long TWENTY_FOUR_HOURS = 24 * 60 * 60 * 1000;
    int ZERO = 0;
    /**
     * These flags are constant expressions, so any branch that tests them is fixed when the
     * dependent class is compiled, not at run time.
     */
    boolean LOGS_REQUIRED = true;
    boolean LOGGER_REQUIRED = false;
    String PREFERENCE_NAME = "preferencename";
    String IMG = "imgs";
    String IMAGES = "Images";
    String REQUEST_TAG = "request_tag";
    String ID = "id";
    String INDEX = "index";


    String MOCKUP_HISTORY_XML = "MockUpIm/transaction_history.xml";

    /**
     * isonline is a compile-time constant true, so reading it never reflects the device's actual
     * network state.
     */
    boolean isonline = true;

    String SCAN_QR_NO_INTERNET_KEY = "no_internet_key";
    String PROCESS_COMPLETED_DIALOG_SHOWN = "process_completed_dialog_shown";
    String RATING_CONFIRMATION = "rating_dialog";
    int NoInternet = 123;

    /**
     * 120,000 ms equals TWO_MINUTES, but the two are separate literals, so editing one leaves the
     * other unchanged.
     */
    long SCREEN_HOLD_TIME = 120000;

    int VIBRATING_TIME = 150;

    String ERROR_KEY = "error_key";

    /**
     * ZIP_PATH and ZIP_FILE_PATH hold the same text, so an entry stored under either name is found
     * under the other.
     */
    String ZIP_PATH = "zip_file_path";

    String ZIP_FILE_PATH = "zip_file_path";

    String IS_PRIMARY_ID_SUCCESS = "is_primary_id_success";

    String IS_SECONDARY_REQUIRED = "is_secondary_required";

    String SECONDARY = "SECONDARY";

    int SPLASH_DISPLAY_LENGTH = 2000;

    /**
     * Same string as the Android platform's standard view action, so an intent built with it
     * behaves as one built with Intent.ACTION_VIEW.
     */
    String ACTION_VIEW = "android.intent.action.VIEW";

    // Assets Path
    String SVM_PATH = "svm_path";

    /**
     * Like SVM_PATH above, these hold short identifier strings rather than file-system paths; of
     * this group only INPUT_XML names a file.
     */
    String DATA_PATH = "data_path";

    String TESS_PATH = "tess_path";

    String DESCRIPTORS_PATH = "descriptors_path";

    String INPUT_XML = "input.xml";

    String CHECK_SUM_VALUE_KEY = "check_sum";

    // Font asset paths
    String FONT_REGULAR_PATH = "fonts/AvenirNextLTPro-Regular.ttf";
    /**
     * Paths are relative to the assets root and differ only in the weight and style suffix before
     * the .ttf extension.
     */
    String FONT_THIN_PATH = "fonts/AvenirNextLTPro-Thin.ttf";
    String FONT_BOLD = "fonts/AvenirNextLTPro-Bold.ttf";
    String FONT_ITALIAN_PATH = "fonts/AvenirNextLTPro-It.ttf";
    String FONT_THIN_ITALIAN_PATH = "fonts/AvenirNextLTPro-ThinIt.ttf";
    String FONT_BOLD_ITALIAN_PATH = "fonts/AvenirNextLTPro-BoldIt.ttf";

    // RES_CODE
    int ID_RESULT = 2;
    /**
     * ID_RESULT, PERMISSION_REQUEST_CODE, SCREEN_CAPTURE_REQUEST_CODE and NoInternet hold the
     * distinct values 2, 10, 100 and 123, so a result routed by its int code cannot be taken for
     * another of them.
     */
    int PERMISSION_REQUEST_CODE = 10;

    // General Locale Values
    String LOCALE_GERMAN = "de";
    /**
     * Two-letter ISO 639-1 language codes, the same ones the localized store pages below carry as
     * their language parameter.
     */
    String LOCALE_FRENCH = "fr";
    String LOCALE_ITALIAN = "it";
    String LOCALE_ENGLISH = "en";

    // Store pages per locale
    String SUNRISE_PLAY_URL_DEFAULT = "https://play.google.com/store/apps/details?id=ch.sunrise.idchecker";
    /**
     * Each localized page is the default page plus a language parameter equal to one of the
     * LOCALE_* codes; the default page carries no language parameter.
     */
    String SUNRISE_PLAY_URL_ENGLISH = "https://play.google.com/store/apps/details?id=ch.sunrise.idchecker&hl=en";
    String SUNRISE_PLAY_URL_FRENCH = "https://play.google.com/store/apps/details?id=ch.sunrise.idchecker&hl=fr";
    String SUNRISE_PLAY_URL_GERMAN = "https://play.google.com/store/apps/details?id=ch.sunrise.idchecker&hl=de";
    String SUNRISE_PLAY_URL_ITALIAN = "https://play.google.com/store/apps/details?id=ch.sunrise.idchecker&hl=it";

    String HAS_DATA = "HAS_DATA";

    // ID CHECKER FRAGMENTS
    String STACK_ID_INTRO1 = "ID_INTRO_1";
    /**
     * Every STACK_* value differs from the others, so a lookup by one tag never matches another
     * screen's entry.
     */
    String STACK_ID_INTRO2 = "ID_INTRO_2";
    String STACK_ID_CAMERA = "ID_SCANNING";
    String STACK_ID_RESPONSE = "ID_PREVIEW";
    String STACK_QR_CAMERA = "QR_SCANNING";
    String STACK_QR_RESPONSE = "QR_PREVIEW";
    String STACK_ID_TIMEOUT = "ID_SCAN_ERROR";
    String STACK_QR_TIMEOUT = "QR_CODE_ERROR";
    String STACK_VIDEO_INTRO = "VIDEO_INTRO";
    String STACK_VIDEO_CAPTURE = "CAPTURING_VIDEO";
    String STACK_AFTER_VIDEO_CAPTURE = "VIDEO_PREVIEW";
    String STACK_FUll_VIDEO = "FUll_VIDEO";
    String STACK_VIDEO_TIMEOUT = "VIDEO_ERROR";
    String STACK_FULL_IMAGE_VIEW = "FULL_IMAGE";
    String STACK_NAME_CHANGE = "name_change_fragment";
    String STACK_SUCCESS_FRAGMENT = "SUCCESS_TICK";
    String STACK_PROCESSING = "PROCESSING";
    String STACK_WEB_HELP = "HELP";
    String STACK_PROCESS_COMPLETED = "PROCESS_DONE";
    String STACK_SCANNING_DOCUMENT = "DOCUMENT_SCANNING";
    String STACK_TUTORIAL = "TUTORIAL";

    String STACK_RESULT_SCAN_DOCUMENT = "DOCUMENT_PREVIEW";
    String STACK_ERROR_SCAN_DOCUMENT = "DOC_SCAN_ERROR";
    String STACK_DOC_INTRO = "DOC_INTRO";
    String STACK_DOC_SIGNING_CONTRACT = "SIGNING_CONTRACT";
    String STACK_SIGN_CONTRACT = "SIGN_CONTRACT_INTRO";
    String STACK_SIGN_CONTRACT_TIMEOUT = "SIGN_CONTRACT_ERROR";
    String STACK_YOUR_CONTRACT = "YOUR_CONTRACT";
    String STACK_AFTER_SIGN_CONTRACT = "SIGN_CONTRACT_PREVIEW";

    String APP_VERSION = "app_version";
    String CHECK_APP_VERSION = "check_app_version";
    String QR_FROM_MAIL = "qr_from_mail";
    String QR_RESPONSE_ELEMENT = "qr_response_element";
    String IS_NAVIGATION = "is_navigation";
    String WEB_URL = "web_url";
    String APPVERSION_CHECK_ERROR = "app_version_check_error";
    String APPVERSION_NOT_VALID_ERROR = "app_version_notvalid_error";
    String IS_EMAIL_CALLBACK = "is_email_callback";

    String IS_DRAWER_CALLBACK = "is_drawer_callback";
    String IS_BARCODE_CALLBACK = "is_barcode_callback";
    String ABORT_QR_SCAN = "abort_qr_scan";

    //Barcodes
    int BARCODE_TIMEOUT = 60;
    String SUNRISE_FOF = "sunrise_fof";


    /**
     * Unlike the SCAN_ID_* labels further down, these identifiers are lower-case words joined by
     * underscores.
     */
    String SCANID_RESULT_DATA_FIRSTNAME = "scanid_result_data_firstname";
    String SCANID_RESULT_DATA_LASTNAME = "scanid_result_data_lastname";
    String SCANID_INTRO_PAGEVIEW = "scanid_intro_pageview";
    String SCANID_SCANNING_MRZ = "scanid_scanning_mrz";
    String SCANID_SCANNING_FRONTSIDE = "scanid_scanning_frontside";
    String SCANID_SCANNING_BACKSIDE = "scanid_scanning_backside";
    String SCANID_PREVIEW_IMAGEONLY = "scanid_preview_imageonly";

    String SCANID_PREVIEW_DATA = "scanid_preview_data";
    String SCANID_PICTURE_FULLVIEW_PREVIEW_DATA = "scanid_picture_fullview_preview_data";



    //FONTS SET NAMES

    String BOLD = "0";
    /**
     * The font set names are digit strings, not ints, so a match must use the String, e.g. "0"
     * rather than 0.
     */
    String BOLDLT = "1";
    String LT = "2";
    String REGULAR = "3";
    String THIN = "4";
    String THINLT = "5";

    //PERMISSION
    int SCREEN_CAPTURE_REQUEST_CODE = 100;
    String IS_APP_FIRST_INSTALLED = "is_app_first_installed";
    String IS_FIRST_SIGNATURE_COMPLETED = "is_first_sign_completed";
    String IS_SECOND_SIGNATURE_COMPLETED = "is_second_sign_completed";

    //SCREEN CAPTURE
    String SCREEN_CAPTURED_DIR_NAME = "screenCaptured_data";
    String VIDEO_DATA_DIR_NAME = "videoCaptured_data";


    // MULTI_SIGNATURE
    String IS_MULTI_SIGNATURE = "is_multi_signature";
    String MULTI_SIGN_DETAILS = "multipleSignatureDetails";
    String NAME_TO_DISPLAY = "name_to_display";
    String IS_FIRST_SIGNATURE = "IS_FIRST_SIGNATURE";
    // Exit Dialog
    String IS_APP_EXIT_DIALOG_SHOWING = "is_app_exit_dialog_showing";
    //ZIP
    String ZIP_FILE_NAME_VIDEO = "Face_Recognisation";
    /**
     * Base names with no extension; ZIP_FILE_NAME_VIDEO holds its value's spelling exactly as
     * written.
     */
    String ZIP_FILE_NAME_ID = "idScan";
    String ZIP_FILE_NAME_DOC = "docScan";
    String ZIP_FILE_NAME_CONTRACT = "signDoc";

    String ID_TYPE = "ID_TYPE";
    /**
     * These values are exact strings with no shared separator: LEGITIMATION_CARD contains a space
     * where DRIVING_LICENSE's value uses an underscore, so code building or splitting them cannot
     * assume one separator.
     */
    String DRIVING_LICENSE = "driving_licence";
    String LEGITIMATION_CARD = "legitimation card";
    String PASSPORT = "passport";
    String PERMIT = "permit";


    //Document Scanning
    String SCANDOC_TYPE = "SCANDOC_TYPE";
    String SCANDOC_SCANNING = "scandocument_scanning";
    /**
     * Each schema and environment pair identifies one build: a test environment is the production
     * environment with T01, T02 or T03 appended, and its schema is that environment minus the
     * leading segment, with the suffix in lower case.
     */
    String PRODUCTION_SCHEMA = "sunrise.idchecker";
    String PRODUCTION_ENVIRONMENT = "ch.sunrise.idchecker";
    String T01_SCHEMA = "sunrise.idcheckert01";
    String T01_ENVIRONMENT = "ch.sunrise.idcheckerT01";
    String T02_SCHEMA = "sunrise.idcheckert02";
    String T02_ENVIRONMENT = "ch.sunrise.idcheckerT02";
    String T03_SCHEMA = "sunrise.idcheckert03";
    String T03_ENVIRONMENT = "ch.sunrise.idcheckerT03";

    //FOF
    String SCAN_DOCUMENT = "SCAN_DOC";
    /**
     * VIDEO is lower case while the other three step ids are upper case, so any match has to
     * respect each value exactly.
     */
    String SCAN_ID = "SCAN_ID";
    String SIGN_CONTRACT = "SIGN_DOC";
    String VIDEO = "video";
    //FOF
    String SCAN_DOCUMENT_FOF = "FOF_DOC";
    /**
     * SCAN_DOCUMENT_FOF equals FOF_DOC and SCAN_DOCUMENT_ID equals FOF_ID, so either name of a
     * pair produces and matches the same text.
     */
    String SCAN_DOCUMENT_ID = "FOF_ID";
    String FOF_DOC = "FOF_DOC";
    String FOF_ID = "FOF_ID";
   //SCAN_ID

    String SCAN_ID_EXPIRTY_DATE = "Expiry Date";
    /**
     * These are human-readable labels with spaces and capitals, and SCAN_ID_LAST_NAME holds
     * "Second Name", so any lookup must use the values verbatim rather than text derived from the
     * constant names.
     */
    String SCAN_ID_DOB = "Birth Date";
    String SCAN_ID_DOC_NUMBER = "Document Number";
    String SCAN_ID_SEX = "Sex";
    String SCAN_ID_COUNTRY = "Country";
    String SCAN_ID_NATIONALITY = "Nationality";
    String SCAN_ID_MRZ_LINE1 = "MRZ Line 1";
    String SCAN_ID_MRZ_LINE2 = "MRZ Line 2";
    String SCAN_ID_MRZ_LINE3 = "MRZ Line 3";
    String SCAN_ID_OPTIONAL_DATA1 = "Optional Data 1";
    String SCAN_ID_OPTIONAL_DATA2 = "Optional Data 2";
    String SCAN_ID_FIRST_NAME = "First Name";
    String SCAN_ID_LAST_NAME = "Second Name";
    String SCAN_ID_OPTIONAL_FIRST_NAME = "Optional First Name";
    String SCAN_ID_OPTIONAL_LAST_NAME = "Optional Last Name";
    String SCAN_ID_DOC_TYPE = "Document Type";
    String SCAN_ID_DOC_SUB_TYPE = "Document Sub-Type";
    /**
     * The CAPTUREVIDEO_* ids share the prefix held by VIDEO_STEP and end in the stage of that
     * step.
     */
    String CAPTUREVIDEO_INTRO = "capturevideo_intro";
    String CAPTUREVIDEO_RECORDING = "capturevideo_recording";
    String CAPTUREVIDEO_PREVIEW = "capturevideo_preview";
    String CAPTUREVIDEO_UPLOADING = "capturevideo_uploading";
    String CAPTUREVIDEO_UPLOAD_OK = "capturevideo_upload_ok";
    String CAPTUREVIDEO_UPLOAD_ERROR = "capturevideo_upload_error";

    /**
     * QR-scan error ids all start with the same qrscan_ prefix.
     */
    String QRSCAN_GEN_ERR = "qrscan_general_error";

    String QRSCAN_TIMEOUT_ERR = "qrscan_timeout_error";
    String QRSCAN_EXPIRED_CODE = "qrscan_expiredcode";
    String QRSCAN_NOTVALID = "qrscan_notvalid";
    String QRSCAN_SDK_ERR = "qrscan_sdk_error";

    String OVERVIEW_FINAL_CONFIRMATION = "overview_finalconfirmation";
    String OVERVIEW = "overview";

    String FACE_RECOGNITION = "FACE_RECOGNITION";

    /**
     * Folder names only; no parent directory is fixed here.
     */
    String DOCUMENT_DATA_FOLDER = "documentPackageReady";
    String SIGNED_PDF_DATA_FOLDER = "pdfReady_data";
    String SIGNED_PDF_FILE_LOCATION = "signed_pdf_file_location";
    String IS_WRONG_DATA = "is_wrong_data";

    String VIDEO_DURATION = "video_duration";
    String CAPTUREVIDEO_PRE_RECORDED = "capturevideo_prerecord";

    /**
     * The SCANDOCUMENT_* and SIGN_CONTRACT_* ids follow the same prefix-plus-stage pattern as the
     * capture-video ids, and the contract ones share the prefix held by CONTRACT_STEP.
     */
    String SCANDOCUMENT_INTRO = "scandocument_intro";

    String SCANDOCUMENT_TIMEOUT_ERROR = "scandocument_timeout_error";

    String SCANDOCUMENT_PREVIEW = "scandocument_preview";

    String SCANDOCUMENT_PREVIEW_EDIT = "scandocument_preview_edit";

    String SCANDOCUMENT_UPLOADING = "scandocument_uploading";

    String SCANDOCUMENT_UPLOAD_ERROR = "scandocument_upload_error";

    String SCANDOCUMENT_UPLOAD_OK = "scandocument_upload_ok";

    String SCANDOCUMENT_GENERAL_ERROR = "scandocument_doc_generic_error";

    String SIGN_CONTRACT_INTRO = "signcontract_intro";

    String SIGN_CONTRACT_SIGNING = "signcontract_signing";

    String SIGNCONTRACT_UPLOADING = "signcontract_uploading";

    String SIGN_CONTRACT_UPLOAD_ERROR = "signcontract_upload_error";

    String SIGNCONTRACT_UPLOAD_OK = "signcontract_upload_ok";

    String SIGN_CONTRACT_PREVIEW = "signcontract_preview";

    String SIGN_CONTRACT_GENERAL_ERROR = "signcontract_general_error";

    // SIGN
    String SIGN_PDF_NAME = "SignContract.pdf";
    /**
     * SAVED_PDF and the step keys below are lower-case key strings, unlike SIGN_PDF_NAME, which is
     * a file name with extension.
     */
    String SAVED_PDF = "saved_pdf";
    String TITLE = "title";
    String STEPS_KEY = "steps_key";
    String STEP_TITLE = "step_title";
    String DOC_SUB_TITLE = "doc_sub_title";


    String STEP_SUB_TITLE = "step_sub_title";
    /**
     * VIDEO_STEP and CONTRACT_STEP equal the prefixes of the CAPTUREVIDEO_* and SIGN_CONTRACT_*
     * values, e.g. "capturevideo" in "capturevideo_intro".
     */
    String VIDEO_STEP = "capturevideo";

    String CONTRACT_STEP = "signcontract";

    String COMPATIBLE = "compatible";
    String PACKAGE_DATA = "PACKAGE_DATA";

    /**
     * Scan-ID status ids sharing the scanid_ prefix with the SCANID_* keys above.
     */
    String SCANID_TIMEOUT_ERROR = "scanid_timeout_error";

    String SCANID_GENRAL_ERROR = "scanid_general_error";

    String SCANID_UPLOADING = "scanid_uploading";

    String SCANID_UPLOAD_ERROR = "scanid_upload_error";

    String SCANID_UPLOAD_OK = "scanid_upload_ok";

    String SCANID_EXPIRED_DOC_ERROR = "scanid_expireddoc_error";

    String SCANID_INVALID_DOC_ERROR = "scanid_invaliddoc_error";

    String SCANID_SECONDDOC_INTRO = "scanid_seconddoc_intro";

    String CUST_1 = "cust1";
    String CUST_2 = "cust2";
    String GENERAL = "general";
    /**
     * The parts are joined with a comma and no space, in a fixed order: CUST_1_CUST_2 is
     * "cust1,cust2" and CUST_2_CUST_1 is "cust2,cust1", two distinct strings built from the same
     * parts.
     */
    String CUST_1_CUST_2 = CUST_1 + "," + CUST_2;
    String CUST_2_CUST_1 = CUST_2 + "," + CUST_1;

    //VIDEO CALLBACK
    String VIDEO_RECORDING_STATUS = "video_recording_status";
    String VIDEO_LOCATION = "video_location";
    String OTHER_SUBSCRIBER_ID = "OTHER_SUBSCRIBER_ID";
    String ID_DATA_FOLDER = "DataForUpload";

    //App Exit Dialog
    String FIRST_ISNTALLED = "first_installed";

    String APP = "APP";
    /**
     * A width threshold whose name gives its unit as dp, not pixels.
     */
    int sWIDTH_FOR_BIG_TABLET_IN_DP = 720 ;

    /**
     * Key string only; the value keeps its spelling exactly as written.
     */
    String APP_LAUNCH_TIME = "app_initital_launch_time";

    String ID_DOCUMENT_TYPE = "ID_DOCUMENT_TYPE";
    String NAME_CATEGORY = "name_category";
    String NAME_KEY = "name_key";
    String IS_FROM_DOC_SCAN = "isFromDocScan";

    String LANGUAGE_LIST = "lang_list";

    /**
     * Each SER_Error constant holds the number its name ends with; the set is not contiguous, e.g.
     * 1415 to 1419 have no entry.
     */
    int SER_Error_1422 = 1422;
    int SER_Error_1421 = 1421;
    int SER_Error_1420 = 1420;
    int SER_Error_1412 = 1412;
    int SER_Error_1414 = 1414;
    int SER_Error_1411 = 1411;
    int SER_Error_1410 = 1410;
    int SER_Error_1430 = 1430;
    int SER_Error_1431 = 1431;
    int SER_Error_1432 = 1432;
    int SER_Error_1433 = 1433;
    int SER_Error_1440 = 1440;
    int SER_Error_1451 = 1451;

    /**
     * Stands apart from the group above but follows the same rule of holding the number in its
     * name.
     */
    int SER_Error_1413 = 1413;

}
