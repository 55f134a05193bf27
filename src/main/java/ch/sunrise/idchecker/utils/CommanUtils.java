/*
 * Acts as one shared helper object for the ID-checking flow. It keeps nearly all flow state in a
 * single SharedPreferences file named "preferencename", so values survive restarts and every
 * caller sees the same values. It drives the scanning wrapper for the camera, barcode, ID and
 * signature work, and builds bundles, JSON payloads and analytics events for the screens and
 * uploads. The QR response saved by saveQrResponseElement is the hub: the attribute lookups,
 * getTotalSteps, createFinalJson, makeContractRequest and getSignatureOrder all re-parse it with
 * Gson on each call, so it must be saved first. setDataPaths must run before the path getters,
 * loadInputXML, makeContractRequest and isAssetsCopied, which otherwise see only the empty default
 * path.
 */
package ch.sunrise.idchecker.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.BuildConfig;
import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.dacuda_model.ByteArraySerialisable;
import ch.sunrise.idchecker.dacuda_model.ResultData;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.model.FileUploadResponseElement;
import ch.sunrise.idchecker.model.Scan.DocCaptureImages;
import ch.sunrise.idchecker.model.Scan.ScanElement;
import ch.sunrise.idchecker.model.Scan.ScancodeAttribute;
import ch.sunrise.idchecker.model.Scan.ScancodeStep;
import ch.sunrise.idchecker.model.Scan.SignDocument;
import ch.sunrise.idchecker.model.UploadSuccess.SuccessElement;
import ch.sunrise.idchecker.network.RequestHandler;
import ch.sunrise.idchecker.network.ResponseTaskListener;
import ch.sunrise.idchecker.request_container.FilePostRequestElement;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.fragments.SuccessFragment;
import ch.sunrise.idchecker.ui.fragments.WebViewFragment;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.adobe.mobile.Analytics;
import com.google.gson.Gson;
import com.elravex.PXLBeamOnBoard.ConfigScanning;
import com.elravex.PXLBeamOnBoard.Enums;
import com.elravex.PXLBeamOnBoard.ExtractDataList;
import com.elravex.PXLBeamOnBoard.FilesDataList;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;
import com.elravex.PXLBeamOnBoard.PackageData;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import kotlin.text.Charsets;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the private constructor and getInstance give every caller one shared instance. That
 * instance holds the in-memory state (camera flag, scan flags, image container and result data),
 * while everything else lives in the preferences file.
 */
public class CommanUtils implements IdCheckerContants, AdobeAnalyticsKey, AdobeAnalyticsTitle, AdobeAnalyticsValue {

    /**
     * Set true by startCameraForIdRecognition and false by stopCameraForIdRecognition and
     * stopPrimaryIdRecognition. startBarcodeRecognition starts the camera without touching this
     * flag, so it only reflects the ID-scanning camera calls.
     */
    private boolean isCameraOn;
    private static CommanUtils mInstance;
    /**
     * True only after the wrapper's startBarcodeRecognition returned 1. stopBarcodeRecognition
     * stops the wrapper only while this is set and clears it afterwards, so a second stop call
     * only logs.
     */
    private boolean isQrScanningStarted = false;
    /**
     * Holds the result of the last startIdRecognition call that completed. If the wrapper is null
     * or throws, the field is not updated, and the earlier value is returned again.
     */
    private boolean idScanStarted = false;
    private static String TAG = "CommanUtils :";
    /**
     * Static, so it outlives the instance fields. It is filled by loadInputXML from input.xml
     * under the data path. It stays null until then, or when the file is missing, and
     * getInputXMLBytes returns whatever it currently holds.
     */
    private static byte[] InputXMLBytes;
    /**
     * Reused by getImageArray, which empties it before refilling, so an earlier caller's reference
     * sees its content replaced on the next call.
     */
    private ByteArraySerialisable imageContainer = new ByteArraySerialisable();
    /**
     * The single ResultData that packIdDataToBundle fills with each new field map; every bundle it
     * builds receives this same shared instance.
     */
    private ResultData resultData = new ResultData();

    public boolean isCameraOn() {
        return isCameraOn;
    }

    private void setCameraOn(boolean cameraOn) {
        isCameraOn = cameraOn;
    }

    private CommanUtils() {
    }

    /**
     * Derives all working directories from one base under the app's external files directory and
     * commits them synchronously, so the getters below see them on their next call. Example:
     * external dir "/x" and package "p" give base "/x/Android/data/p/", descriptors
     * "/x/Android/data/p/descriptors" and tess "/x/Android/data/p/tessdata". The data and zip
     * paths keep the trailing slash, so callers append file names directly, as in getDataPath() +
     * "input.xml".
     */
    public void setDataPaths(Context context) {
        String packageName = context.getPackageName();
        SharedPreferences sharedPrefs = AppController.getInstance().getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        String basePath = context.getExternalFilesDir(null).toString() + "/Android/data/" + packageName + "/";
        String dataPath = basePath;
        String descriptorsPath = basePath + "descriptors";
        String tessPath = basePath + "tessdata";
        String svmPath = basePath + "svm_models";
        // The zip path starts equal to the base directory; saveZipPath later overwrites it with
        // the actual archive path.
        String zipFilePath = basePath;
        editor.putString("data_path", dataPath);
        editor.putString("descriptors_path", descriptorsPath);
        editor.putString("tess_path", tessPath);
        editor.putString("svm_path", svmPath);
        editor.putString("zip_file_path", zipFilePath);
        // commit() writes synchronously, unlike apply(), so the paths are on disk before this
        // method returns.
        editor.commit();

    }

    /**
     * Returns the stored base directory with its trailing slash, or the empty default until
     * setDataPaths has run.
     */
    public String getDataPath() {
        SharedPreferences sharedPrefs = AppController.getInstance().getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getString("data_path", "");

    }

    public String getDescriptorsPath() {
        SharedPreferences sharedPrefs = AppController.getInstance().getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getString("descriptors_path", "");

    }

    public String getTessPath() {
        SharedPreferences sharedPrefs = AppController.getInstance().getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getString("tess_path", "");

    }

    public String getSvmPath() {
        SharedPreferences sharedPrefs = AppController.getInstance().getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getString("svm_path", "");

    }


    /**
     * Creates the single instance lazily on the first call, with no locking. All later calls
     * return that same object.
     */
    public static CommanUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CommanUtils();
        }
        return mInstance;
    }


    /**
     * The argument is a package name. getPackageInfo throws NameNotFoundException when the package
     * manager knows no such package, and that case maps to false.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = AppController.getInstance().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Replaces the whole file at path with contentBytes; it does not append. The parent directory
     * must already exist. FileNotFoundException and other IO errors are only printed, so the
     * caller gets no signal of success or failure.
     */
    public void fileWriter(final String path, final byte[] contentBytes) {


        try {

            File outFile = new File(path);

            // if file doesn't exists, then create it
            BufferedOutputStream bufStream = new BufferedOutputStream(new FileOutputStream(outFile));
            // The buffered stream is flushed before close, so every byte reaches the file output
            // stream.
            bufStream.write(contentBytes);
            bufStream.flush();
            bufStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * All wrapper access in this class goes through this accessor. Several methods below check it
     * for null before use.
     */
    public PXLBeamWrapper getWrapper() {
        return WrapperUtils.getInstance().getWrapper();
    }

    /**
     * The GL surface used by barcode scanning. startBarcodeRecognition and stopBarcodeRecognition
     * do nothing useful while it is null.
     */
    public GLSurfaceView getSurface() {
        return WrapperUtils.getInstance().getSurface();
    }


    /**
     * Any exception from the wrapper is logged and swallowed, so callers cannot tell whether the
     * signature was accepted.
     */
    public void acceptSignature() {

        try {
            getWrapper().acceptSignature();
            Logger.info(TAG, "Accepted signature successfully");
            Logger.info(TAG + "Accepted signature successfully");
        } catch (Exception ex) {
            Logger.info(TAG, "Error while on call of accept signature");
            Logger.info(TAG + "Error while on call of accept signature");
        }

    }

    /**
     * Returns the gesture overlay that the wrapper supplies for drawing the signature. Unlike
     * acceptSignature, exceptions from the wrapper propagate to the caller.
     */
    public GestureOverlayView startPdfSigning(final ConfigScanning configScanning) {
        Logger.info(TAG, "Pdf signature started.");
        Logger.info(TAG + "Pdf signature started.");
        return getWrapper().startPdfSigning(configScanning);

    }

    /**
     * appName is a package name. If it is installed, its launch intent is started from the
     * application context. If not, the store URL is opened only when a network is available;
     * otherwise a no-internet dialog is shown on the activity.
     */
    public void manageApp(AppCompatActivity activity, String url, String appName) {
        if (isAppInstalled(appName)) {
            Intent intent = AppController.getInstance().getPackageManager().getLaunchIntentForPackage(appName);
            AppController.getInstance().startActivity(intent);
            Logger.info(TAG + "manageApp , Application is already installed. ");
        } else {
            if (isNetworkAvailable(activity)) {
                goPlayStore(activity, url);
            } else {
                Dialogs.getInstanceDialog().showNetworkDialog(activity, AndroidSDKHelper.getString(R.string.app_name), AndroidSDKHelper.getString(R.string.NO_INTERNET));
            }

        }

    }

    /**
     * Opens the URL with a view intent. Any failure to start it, such as no app handling the URL,
     * is logged rather than thrown.
     */
    public void goPlayStore(AppCompatActivity activity, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(i);
        } catch (Exception e) {
            Logger.error("manageApp", "Unable to connect try again " + e.getMessage());
        }
    }

    /**
     * Builds a help web-view fragment whose URL depends on the device language. For de, fr, it and
     * en, makeUrl combines the base URL, the language and Tag; any other language gets a fixed
     * fallback page. The fragment replaces whatever is in container resId and is added to the back
     * stack, so Back returns to the previous screen. Without a network, only the no-internet
     * dialog appears.
     */
    public void navigateToHelpWebView(AppCompatActivity activity, int resId, boolean isNavigation, String tag) {
        if (isNetworkAvailable(activity)) {
            // The locale language code, such as "de", selects the URL below. The log text calls it
            // a country.
            String language = AppController.getInstance().getResources().getConfiguration().locale.getLanguage();
            Logger.info(TAG + " Country Name :" + language);
            // Create new fragment to add
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", AndroidSDKHelper.getString(AppController.getInstance().getApplicationContext(), R.string.HELP));
            bundle.putBoolean("is_navigation", isNavigation);
            switch (language) {
                case "de":
                    bundle.putString("web_url", makeUrl("https://www.company.example/", language, tag));
                    break;
                case "fr":
                    bundle.putString("web_url", makeUrl("https://www.company.example/", language, tag));
                    break;
                case "it":
                    bundle.putString("web_url", makeUrl("https://www.company.example/", language, tag));
                    break;
                case "en":
                    bundle.putString("web_url", makeUrl("https://www.company.example/", language, tag));
                    break;
                // Any language outside the four handled ones ignores Tag and gets the fixed
                // fallback page.
                default:
                    bundle.putString("web_url", "https://company.example/idchecker");
                    break;
            }
            webViewFragment.setArguments(bundle);

            // Execute a transaction, replacing any existing fragment
            // with this one inside the frame.
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // The animations must be set before replace so they apply to this transaction's enter
            // and exit.
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
            ft.replace(resId, webViewFragment, "HELP");
            // A null back-stack name means this entry can only be popped positionally, not by
            // name.
            ft.addToBackStack(null);
            ft.commit();
        } else {
            Dialogs.getInstanceDialog().showNetworkDialog(activity, AndroidSDKHelper.getString(R.string.app_name), AndroidSDKHelper.getString(R.string.NO_INTERNET));
        }
    }

    public void lockOrientation(QrScanRootActivity activity) {
        int orientation = AndroidSDKHelper.getResources().getConfiguration().orientation;
        // Both branches request sensor portrait, so the activity ends up portrait either way.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }


    }


    /**
     * Returns the store listing URL with an hl parameter matching the device language for de, fr,
     * it and en, and without that parameter otherwise. It never returns null.
     */
    public String getSunrisePlayUrl() {
        String sunrisePlayUrl = null;
        String language = AppController.getInstance().getResources().getConfiguration().locale.getLanguage();
        switch (language) {
            case "de":
                sunrisePlayUrl = "https://play.google.com/store/apps/details?id=ch.sunrise.idchecker&hl=de";
                break;
            case "fr":
                sunrisePlayUrl = "https://play.google.com/store/apps/details?id=ch.sunrise.idchecker&hl=fr";
                break;
            case "it":
                sunrisePlayUrl = "https://play.google.com/store/apps/details?id=ch.sunrise.idchecker&hl=it";
                break;
            case "en":
                sunrisePlayUrl = "https://play.google.com/store/apps/details?id=ch.sunrise.idchecker&hl=en";
                break;
            default:
                sunrisePlayUrl = "https://play.google.com/store/apps/details?id=ch.sunrise.idchecker";
                break;

        }
        return sunrisePlayUrl;
    }

    /**
     * Joins base, language and tag with "/idchecker/" between them; the base must end with a
     * slash. Example: base B, language "fr" and tag "scan" give B + "fr/idchecker/scan".
     */
    private String makeUrl(String baseUrl, String language, String tag) {
        return baseUrl.concat(language).concat("/idchecker/").concat(tag);
    }
    /**
     * Static. Returns the Settings.Secure ANDROID_ID string for the device and needs no instance.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    public ByteArraySerialisable getImageContainer() {
        return imageContainer;
    }

    /**
     * @return data object
     */
    public ResultData getResultData() {
        return resultData;
    }

    /**
     * Avoids repeating the maker when the model string already starts with it; the startsWith
     * check is case-sensitive. Example: manufacturer "abc" with model "abc z5" gives "Abc Z5", and
     * with model "Z5" gives "Abc Z5".
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Produces "Android " followed by the release string from Build.VERSION.RELEASE.
     */
    public static String getOSVersion() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("Android").append(" ").append(Build.VERSION.RELEASE);
        return strBuilder.toString();
    }

    // Upper-cases the first letter of every whitespace-separated word
    private static String capitalize(String s) {
        // A null or empty input is returned unchanged.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        // A non-letter at a word start does not clear the flag, so "9abc" becomes "9Abc". Letters
        // that are not word starts keep their case, so "ABC dEF" becomes "ABC DEF".
        char[] chars = s.toCharArray();
        StringBuilder phrase = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase.append(c);
            }
        }
        return phrase.toString();
    }

    /**
     * Does nothing when there is no surface. Otherwise it resumes the GL surface, starts the
     * camera and asks the wrapper to recognise barcodes over the whole display.
     * isQrScanningStarted records whether the wrapper returned 1, and that flag gates
     * stopBarcodeRecognition. The camera is started here without setting isCameraOn.
     */
    public void startBarcodeRecognition(final QrScanRootActivity activity) {
        if (getSurface() != null) {
            Logger.info("Initializing QR_Code scanning ...");
            Logger.info("QR_SCANNING:", "Initializing QR_Code scanning ...");
            // The scan area is taken from the default display's current size in pixels, so it
            // follows the present orientation.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;
            // The surface is resumed before the camera and recognition are started, matching the
            // order this method always uses.
            getSurface().onResume();
            getWrapper().startCamera();
            FilesDataList filesDataList = new FilesDataList();
            filesDataList.addFilesData(0x14, "input.xml", getInputXMLBytes());
            // The scan region starts at the top-left corner (0, 0) and spans the full width and
            // height measured above.
            ConfigScanning configScanning = new ConfigScanning(0,
                    0,
                    screenWidth,
                    screenHeight,
                    BARCODE_TIMEOUT, 10,
                    "PASS",
                    null);
            // Only a return value of exactly 1 counts as started; any other value leaves the flag
            // false.
            isQrScanningStarted = getWrapper().startBarcodeRecognition(configScanning) == 1;
        }
    }

    /**
     * Starts the camera for ID scanning and marks isCameraOn; it does nothing when the wrapper is
     * absent.
     */
    public void startCameraForIdRecognition() {
        if (getWrapper() != null) {
            getWrapper().startCamera();
            setCameraOn(true);
            Logger.info("Camera started for IdScanning");
            Logger.info("IDScanning: ", "Camera started for IdScanning");
        }
    }

    /**
     * The counterpart of startCameraForIdRecognition: it stops the camera and clears isCameraOn,
     * only when a wrapper exists.
     */
    public void stopCameraForIdRecognition() {
        if (getWrapper() != null) {
            getWrapper().stopCamera();
            setCameraOn(false);
            Logger.info("Camera stopped for IdScanning");
            Logger.info("IDScanning: ", "Camera stopped for IdScanning");
        }
    }

    /**
     * Returns true only when the wrapper reports 1. Exceptions are printed to standard output and
     * swallowed, leaving idScanStarted at its earlier value.
     */
    public boolean startIdRecognition(final ConfigScanning configScanning) {
        if (getWrapper() != null) {
            try {
                idScanStarted = getWrapper().startIdRecognition(configScanning) == 1;
                Logger.info("IdScanning started.... " + idScanStarted);
                Logger.info("IDScanning: ", "IdScanning started.... " + idScanStarted);
            } catch (Exception e) {
                System.out.println("" + e.getMessage());
            }
        }
        return idScanStarted;
    }

    /**
     * Stops recognition before the camera and clears isCameraOn. The "stopped" log lines run even
     * when there was no wrapper.
     */
    public void stopPrimaryIdRecognition() {
        PXLBeamWrapper wrapper = getWrapper();
        if (wrapper != null) {
            wrapper.stopIdRecognition();
            wrapper.stopCamera();
            setCameraOn(false);
        } else {
            Logger.info("wrapper found null inside stopPrimaryIdRecognition()!");
        }
        Logger.info("IDScanning: ", "IdScanning stopped !");
        Logger.info("IdScanning stopped !");
    }

    public void stopBarcodeRecognition() {
        // All three conditions must hold; a call after a successful stop takes the else branch,
        // because the flag has been cleared.
        if (getWrapper() != null && getSurface() != null && isQrScanningStarted) {
            getWrapper().stopBarcodeRecognition();
            Logger.info("QR_Code scanning stopped");
            Logger.info("QR_SCANNING:", "QR_Code scanning stopped");
            isQrScanningStarted = false;
        } else {
            Logger.info("Error in QR_Code scanning Stopped!");
            Logger.info("QR_SCANNING:", "Error in QR_Code scanning Stopped!");
        }

    }

    /**
     * Re-reads and re-parses the stored QR response on every call. It walks every attribute and
     * keeps the last one named CUSTOMER_NAME (case-insensitive) whose value is not null, so a
     * later duplicate overrides an earlier one. It returns null when there is no stored response,
     * no attributes or no match.
     */
    public String getCustomerName() {
        String customerName = null;
        ScanElement element = CommanUtils.getInstance().getQrResponseElement(AppController.getInstance().getApplicationContext());
        if (element != null) {
            List<ScancodeAttribute> scancodeAttributeList = element.getScancodeAttributes();
            if (scancodeAttributeList != null && scancodeAttributeList.size() > 0) {
                for (ScancodeAttribute scancodeAttribute : scancodeAttributeList) {
                    if (scancodeAttribute.getAttributeName().equalsIgnoreCase("CUSTOMER_NAME") && scancodeAttribute.getAttributeValue() != null) {
                        customerName = scancodeAttribute.getAttributeValue();
                    }
                }
            }
        }
        return customerName;
    }

    /**
     * Same lookup as getCustomerName, for SITE_ID. The default when nothing matches is the empty
     * string instead of null.
     */
    public String getSiteId() {
        String siteId = "";
        ScanElement element = CommanUtils.getInstance().getQrResponseElement(AppController.getInstance().getApplicationContext());
        if (element != null) {
            List<ScancodeAttribute> scancodeAttributeList = element.getScancodeAttributes();
            if (scancodeAttributeList != null && scancodeAttributeList.size() > 0) {
                for (ScancodeAttribute scancodeAttribute : scancodeAttributeList) {
                    if (scancodeAttribute.getAttributeName().equalsIgnoreCase("SITE_ID") && scancodeAttribute.getAttributeValue() != null) {
                        siteId = scancodeAttribute.getAttributeValue();
                    }
                }
            }
        }
        return siteId;
    }
    /**
     * A presence test rather than a lookup: it returns the constant "Agent" when any SG_FORM_ID
     * attribute has a non-null value, and "" otherwise. The attribute's own value is never
     * returned.
     */
    public String getSgFormId() {
        String sgFormId = "";
        ScanElement element = CommanUtils.getInstance().getQrResponseElement(AppController.getInstance().getApplicationContext());
        if (element != null) {
            List<ScancodeAttribute> scancodeAttributeList = element.getScancodeAttributes();
            if (scancodeAttributeList != null && scancodeAttributeList.size() > 0) {
                for (ScancodeAttribute scancodeAttribute : scancodeAttributeList) {
                    if (scancodeAttribute.getAttributeName().equalsIgnoreCase("SG_FORM_ID") && scancodeAttribute.getAttributeValue() != null) {
                        sgFormId="Agent";
                    }
                }
            }
        }
        return sgFormId;
    }
    /**
     * The same presence test for AGENT_SALES_ID: the result is either "Agent" or "".
     */
    public String getAgentSalesId() {
        String agentSalesId = "";
        ScanElement element = CommanUtils.getInstance().getQrResponseElement(AppController.getInstance().getApplicationContext());
        if (element != null) {
            List<ScancodeAttribute> scancodeAttributeList = element.getScancodeAttributes();
            if (scancodeAttributeList != null && scancodeAttributeList.size() > 0) {
                for (ScancodeAttribute scancodeAttribute : scancodeAttributeList) {
                    if (scancodeAttribute.getAttributeName().equalsIgnoreCase("AGENT_SALES_ID") && scancodeAttribute.getAttributeValue() != null) {
                        agentSalesId="Agent";
                    }
                }
            }
        }
        return agentSalesId;
    }
    /**
     * Returns the last non-null ORDER_ID value, or "" when there is none.
     */
    public String getOrderId() {
        String orderId = "";
        ScanElement element = CommanUtils.getInstance().getQrResponseElement(AppController.getInstance().getApplicationContext());
        if (element != null) {
            List<ScancodeAttribute> scancodeAttributeList = element.getScancodeAttributes();
            if (scancodeAttributeList != null && scancodeAttributeList.size() > 0) {
                for (ScancodeAttribute scancodeAttribute : scancodeAttributeList) {
                    if (scancodeAttribute.getAttributeName().equalsIgnoreCase("ORDER_ID") && scancodeAttribute.getAttributeValue() != null) {
                        orderId = scancodeAttribute.getAttributeValue();
                    }
                }
            }
        }
        return orderId;
    }

    /**
     * Returns the last non-null OTHER_NAME value, or null when there is none, matching
     * getCustomerName's null default.
     */
    public String getOtherCustomerName() {
        String customerName = null;
        ScanElement element = CommanUtils.getInstance().getQrResponseElement(AppController.getInstance().getApplicationContext());
        if (element != null) {
            List<ScancodeAttribute> scancodeAttributeList = element.getScancodeAttributes();
            if (scancodeAttributeList != null && scancodeAttributeList.size() > 0) {
                for (ScancodeAttribute scancodeAttribute : scancodeAttributeList) {
                    if (scancodeAttribute.getAttributeName().equalsIgnoreCase("OTHER_NAME") && scancodeAttribute.getAttributeValue() != null) {
                        customerName = scancodeAttribute.getAttributeValue();
                    }
                }
            }
        }
        return customerName;
    }

    /**
     * Maps the scenario's step names to analytics labels and joins them with " | ". The
     * LinkedHashSet keeps first-seen order and drops repeats, and unknown names are skipped.
     * Example: steps SCAN_ID, SIGN_DOC, SCAN_ID and OTHER give "scanid | signcontract". The result
     * is "" when there is no stored response or no steps.
     */
    public String getTotalSteps() {
        StringBuffer steps = new StringBuffer();
        Set<String> stepLabels = new LinkedHashSet<>();
        ScanElement element = CommanUtils.getInstance().getQrResponseElement(AppController.getInstance().getApplicationContext());
        if (element != null) {
            List<ScancodeStep> scancodeStepList = element.getScanScenario().getScancodeSteps();
            if (scancodeStepList != null && scancodeStepList.size() > 0) {
                for (ScancodeStep step : scancodeStepList) {
                    String stpName = step.getStepName();
                    // A switch on a String compares with equals, so the step names here are
                    // case-sensitive, unlike the attribute lookups above.
                    switch (stpName) {
                        case "SCAN_ID":
                            stepLabels.add("scanid");
                            break;
                        case "SIGN_DOC":
                            stepLabels.add("signcontract");
                            break;
                        case "FACE_RECOGNITION":
                            stepLabels.add("capturevideo");
                            break;
                        case "SCAN_DOC":
                            stepLabels.add("scandocument");
                            break;
                    }
                }
                // The separator goes after every element but the last, so there is never a
                // trailing " | ". A single step gives just its label.
                Object[] array = stepLabels.toArray();
                for (int j = 0; j < stepLabels.size(); j++) {
                    steps.append(array[j]);
                    if (j != (array.length - 1)) {
                        steps.append(" | ");
                    }
                }
            }
        }
        String step = steps.toString();
        Logger.info(TAG + step);
        return step;
    }

    public void startScanFragment(QrScanRootActivity activity) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so the scan
        // screen starts with an empty history.
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The index passed here and in the next methods selects a screen inside
        // QrScanRootActivity.startSelectedFragment; this class only forwards it.
        activity.startSelectedFragment(0, null);
    }

    /**
     * Forwards the caller's bundle unchanged; unlike startScanFragment, it does not clear the back
     * stack.
     */
    public void startScanIDFragment(QrScanRootActivity activity, Bundle bundle) {
        activity.startSelectedFragment(1, bundle);
    }

    public void startDocumentFragment(QrScanRootActivity activity) {
        activity.startSelectedFragment(9, null);
    }

    /**
     * Passes the captured document images from DocCaptureImages under "captured_images" as a
     * parcelable list.
     */
    public void startDocumentResultFragment(QrScanRootActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("captured_images", DocCaptureImages.getInstance().getDocImages());
        activity.startSelectedFragment(10, bundle);
    }

    /**
     * Must run after setDataPaths, because inputXMLToByte reads from getDataPath(). The result
     * goes into the static field that startBarcodeRecognition reads through getInputXMLBytes.
     */
    public void loadInputXML() {
        try {
            InputXMLBytes = inputXMLToByte();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when input.xml does not exist. The buffer is sized from File.length() cast to
     * int, and exceptions are logged rather than thrown.
     */
    private byte[] inputXMLToByte() {

        File inputXml = new File(getDataPath() + "input.xml");
        byte[] buffer = null;
        try {
            if (inputXml.exists()) {
                buffer = new byte[(int) inputXml.length()];
                FileInputStream inputStream = new FileInputStream(inputXml);
                inputStream.read(buffer);
                inputStream.close();
            }
        } catch (Exception e) {
            Logger.error(TAG + " " + e.getMessage());
        }

        return buffer;
    }

    public byte[] getInputXMLBytes() {
        return InputXMLBytes;
    }
    /**
     * Parses with the first pattern and formats with the second, so only the field order and
     * separators change. Example: "21-05-30" becomes "30.05.21". Null or wrongly shaped input
     * makes parse throw, which is logged, and null is returned.
     */
    public String getFormattedDate(String alphaNumeric) {
        String result = null;
        SimpleDateFormat sdf1 = new SimpleDateFormat("yy-mm-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd.mm.yy");
        try {
            Date date2 = sdf1.parse(alphaNumeric);
            result = sdf2.format(date2);
        } catch (Exception e) {
            Logger.error(TAG + " " + e.getMessage());
        }
        return result;
    }

    //disable Back key while scaning ID
    public void disableBack(View v) {
        // The view must be focusable and focused to receive key events. The listener then consumes
        // only the Back key-down and returns false for everything else, including the Back key-up,
        // which leaves those to normal handling.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Only checks that an active network reports itself connected; it does not test whether any
     * server is reachable.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    /**
     * Returns the NetworkInfo type name, such as "WIFI" or "MOBILE", or a fixed message when there
     * is no active network, so it never returns null.
     */
    public String checkNetworktype(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.getTypeName();
        } else {
            return "No Connection Name found";
        }

    }
    /**
     * Turns the wrapper's extracted ID fields into a map of labels to values. The map is stored in
     * the shared ResultData and bundled under PACKAGE_DATA with HAS_DATA set to true. HAS_DATA is
     * false when packageData is null, has no data list, or the list is empty. As a side effect,
     * the pipe-separated first-name and last-name lists are saved to preferences for later reading
     * by getFirstNameArray and getLastNameArray.
     */
    public Bundle packIdDataToBundle(PackageData packageData) {
        Bundle bundle = new Bundle();
        ResultData resultData = CommanUtils.getInstance().getResultData();
        HashMap<String, String> dataMap = new HashMap<>();

        ExtractDataList dataList = null;

        if (packageData != null) {
            dataList = packageData.getData();
        }
        if (dataList != null) {
            // Most fields below read a primary key and switch to a second key only when the
            // primary value is exactly the empty string. The chosen value is stored even if it is
            // empty too. The MRZ lines and the optional names read a single key with no fallback.
            if (dataList.getCount() > 0) {

                //Document Type
                int idx = (dataList.getValue(Enums.EContentField_MRZ_Type).equalsIgnoreCase("")) ? Enums.EContentField_VIZ_Type : Enums.EContentField_MRZ_Type;
                String document_type = dataList.getValue(idx);
                dataMap.put("Document Type", document_type);


                //Document Sub- Type

                idx = (dataList.getValue(Enums.EContentField_MRZ_Subtype).equalsIgnoreCase("")) ? Enums.EContentField_VIZ_Subtype : Enums.EContentField_MRZ_Subtype;
                String document_subtype = dataList.getValue(idx);
                dataMap.put("Document Sub-Type", document_subtype);


                //FirstName
                idx = (dataList.getValue(Enums.EContentField_MRZ_Firstnames).equalsIgnoreCase("")) ? Enums.EContentField_VIZ_Firstnames : Enums.EContentField_MRZ_Firstnames;
                String first_name = dataList.getValue(idx);
                dataMap.put("First Name", first_name);



                //Second Name
                idx = (dataList.getValue(Enums.EContentField_MRZ_Lastname).equalsIgnoreCase("")) ? Enums.EContentField_VIZ_Lastname : Enums.EContentField_MRZ_Lastname;
                String second_name = dataList.getValue(idx);
                dataMap.put("Second Name", second_name);


                //sex

                idx = (dataList.getValue(Enums.EContentField_MRZ_Gender).equalsIgnoreCase("")) ? Enums.EContentField_VIZ_Gender : Enums.EContentField_MRZ_Gender;
                String sex = dataList.getValue(idx);
                dataMap.put("Sex", sex);


                //Nationality
                idx = (dataList.getValue(Enums.EContentField_MRZ_Nationality).equalsIgnoreCase("")) ? Enums.EContentField_VIZ_Nationality : Enums.EContentField_MRZ_Nationality;
                String nationality = dataList.getValue(idx);
                dataMap.put("Nationality", nationality);


                //Document Number
                idx = (dataList.getValue(Enums.EContentField_MRZ_DocumentNumber).equalsIgnoreCase("")) ? Enums.EContentField_VIZ_DocumentNumber : Enums.EContentField_MRZ_DocumentNumber;
                String document_number = dataList.getValue(idx);
                dataMap.put("Document Number", document_number);


                //Country
                idx = (dataList.getValue(Enums.EContentField_MRZ_IssuingState).equalsIgnoreCase("")) ? Enums.EContentField_VIZ_IssuingState : Enums.EContentField_MRZ_IssuingState;
                String country_name = dataList.getValue(idx);
                dataMap.put("Country", country_name);

                //Birth date
                idx = (dataList.getValue(Enums.EContentField_MRZ_DateOfBirth).equalsIgnoreCase("")) ? Enums.EContentField_VIZ_DateOfBirth : Enums.EContentField_MRZ_DateOfBirth;
                String birth_date = dataList.getValue(idx);
                dataMap.put("Birth Date", birth_date);

                //Expiry Date
                idx = (dataList.getValue(Enums.EContentField_MRZ_ExpiryDate).equalsIgnoreCase("")) ? Enums.EContentField_VIZ_ExpiryDate : Enums.EContentField_MRZ_ExpiryDate;
                String expiry_date = dataList.getValue(idx);
                dataMap.put("Expiry Date", expiry_date);

                //Optional Data 1
                idx = (dataList.getValue(Enums.EContentField_MRZ_OptionalData1).equalsIgnoreCase("")) ? Enums.EContentField_VIZ_OptionalData1 : Enums.EContentField_MRZ_OptionalData1;
                String optional_data1 = dataList.getValue(idx);
                dataMap.put("Optional Data 1", optional_data1);


                //Optional Data 2
                idx = (dataList.getValue(Enums.EContentField_MRZ_OptionalData2).equalsIgnoreCase("")) ? Enums.EContentField_VIZ_OptionalData2 : Enums.EContentField_MRZ_OptionalData2;
                String optional_data2 = dataList.getValue(idx);
                dataMap.put("Optional Data 2", optional_data2);


                //MRZ line 1
                String mrz_data_line1 = dataList.getValue(Enums.EContentField_MRZ_Line1);
                dataMap.put("MRZ Line 1", mrz_data_line1);


                //MRZ line 2
                String mrz_data_line2 = dataList.getValue(Enums.EContentField_MRZ_Line2);
                dataMap.put("MRZ Line 2", mrz_data_line2);


                //MRZ line 3
                String mrz_data_line3 = dataList.getValue(Enums.EContentField_MRZ_Line3);
                dataMap.put("MRZ Line 3", mrz_data_line3);


                //Optional First Name
                String optional_first_name = dataList.getValue(Enums.EContentField_MRZ_EditedFirstName);
                dataMap.put("Optional First Name", optional_first_name);


                //optional Last Name
                String optional_last_name = dataList.getValue(Enums.EContentField_MRZ_EditedLastName);
                dataMap.put("Optional Last Name", optional_last_name);

                //Splitting multipleFirstName
                String multipleFirstname = dataList.getValue(Enums.EContentField_MultipleFirstnames);
                // split takes a regex, so the pipe must be escaped. "A|B" gives ["A","B"], "A|"
                // gives ["A"] because trailing empty strings are dropped, and an empty value gives
                // [""], so one empty name is saved.
                String splittedMultipleFirstname[] = multipleFirstname.split("\\|");
                // getFirstNameArray must be called later with this exact key string to read the
                // list back.
                CommanUtils.getInstance().saveFirstNameArray(splittedMultipleFirstname,"fist_name_array",AppController.getInstance().getApplicationContext());


                //Splitting multipleLastName
                String multipleLastname = dataList.getValue(Enums.EContentField_MultipleLastnames);
                String splittedMultipleLastname[] = multipleLastname.split("\\|");
                CommanUtils.getInstance().saveLastNameArray(splittedMultipleLastname,"last_name_array",AppController.getInstance().getApplicationContext());

                // Overwrites the map in the shared ResultData, so a bundle built by an earlier
                // call now reflects this scan as well.
                resultData.setData(dataMap);
                bundle.putSerializable("PACKAGE_DATA", resultData);
                bundle.putBoolean("HAS_DATA", true);
            } else {
                bundle.putBoolean("HAS_DATA", false);
            }

        } else {
            bundle.putBoolean("HAS_DATA", false);
        }
        return bundle;
    }

    /**
     * Empties the shared container, then adds each file of the listed type in list order, using
     * its description as the name. The returned object is the singleton's own container, so a
     * later call clears what an earlier caller received. packageData must not be null.
     */
    public ByteArraySerialisable getImageArray(PackageData packageData) {
        ByteArraySerialisable container = CommanUtils.getInstance().getImageContainer();
        container.removeAll();
        FilesDataList filesDataList = packageData.getFiles();
        if (filesDataList != null && filesDataList.getFilesCount() > 0) {
            for (int i = 0; i < filesDataList.getFilesCount(); i++) {

                int fileType = filesDataList.getFileType(i);
                // only document images are collected
                if (fileType == 0x1F) {
                    byte[] fileData = filesDataList.getFileData(i);
                    String imageName = filesDataList.getFileDescription(i);
                    container.add(fileData, imageName);
                }
            }
        }
        return container;

    }
    /**
     * Stores the array as a count entry (name + "_size") plus one entry per index (name + "_0",
     * name + "_1", ...), committed synchronously. Returns whether the commit succeeded. A shorter
     * new array leaves older higher-index entries behind, but the reader stops at the saved count,
     * so those are never returned.
     */
    public boolean saveFirstNameArray(String[] array, String arrayName,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(arrayName + "_size", array.length);
        for(int i=0;i<array.length;i++)
            editor.putString(arrayName + "_" + i, array[i]);
        return editor.commit();
    }

    /**
     * Rebuilds the array from the saved count. With no saved count, the result is an empty array;
     * an index entry that is missing comes back as null.
     */
    public String[] getFirstNameArray(String arrayName,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        int size = sharedPrefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for(int i=0;i<size;i++)
            array[i] = sharedPrefs.getString(arrayName + "_" + i, null);
        return array;
    }
    /**
     * Uses the same storage layout as saveFirstNameArray; only the key passed in by the caller
     * tells the two lists apart.
     */
    public boolean saveLastNameArray(String[] array, String arrayName,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(arrayName + "_size", array.length);
        for(int i=0;i<array.length;i++)
            editor.putString(arrayName + "_" + i, array[i]);
        return editor.commit();
    }

    /**
     * The read side of saveLastNameArray, with the same empty-array and null-entry behaviour as
     * getFirstNameArray.
     */
    public String[] getLastNameArray(String arrayName,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        int size = sharedPrefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for(int i=0;i<size;i++)
            array[i] = sharedPrefs.getString(arrayName + "_" + i, null);
        return array;
    }

    /**
     * Hands the final ID package and flag to the wrapper. It quietly does nothing when either the
     * wrapper or the package is missing.
     */
    public void setScanDetailData(PackageData packageData, boolean val) {
        if (getWrapper() != null) {
            if (packageData != null) {
                Logger.info(TAG, "Set final id data is invoked!");
                Logger.info(TAG + "Set final id data is invoked!" + packageData.getStatus());
                getWrapper().setFinalIdData(packageData, val);
            }
        }
    }

    /**
     * Wraps each captured document image as a file entry named "IMAGE 1", "IMAGE 2" and so on, in
     * capture order. It attaches that list to the package held by DocCaptureImages and passes the
     * package to the wrapper. Any exception, including a missing package, is logged and the
     * wrapper call is skipped.
     */
    public void setDocumentDetailFinalData() {
        try {
            if (getWrapper() != null) {
                int fileType = 0x1F;
                FilesDataList filesDataList = new FilesDataList();
                int j = 1;
                for (byte[] docMediaImg : DocCaptureImages.getInstance().getDocImgBytes()) {

                    filesDataList.addFilesData(fileType, "IMAGE " + j, docMediaImg);
                    j++;
                }

                final PackageData packageData = DocCaptureImages.getInstance().getPackageData();
                packageData.setFiles(filesDataList);
                packageData.setFilesCount(filesDataList.getFilesCount());
                Logger.info(TAG, "Set final document data is invoked!");
                Logger.info(TAG + "Set final document data is invoked!" + packageData.getStatus());

                getWrapper().setFinalDocumentData(packageData, false);
            }
        } catch (Exception e) {
            Logger.error(TAG + " " + e.getMessage());
        }

    }
    /**
     * Serialises the package with Gson into one string under PACKAGE_DATA. getPrimaryIdPackageData
     * rebuilds it with the same default Gson settings, so only fields Gson can serialise survive
     * the round trip.
     */
    public void setPrimaryIdPackageData(PackageData packageData,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        editor.putString("PACKAGE_DATA", gson.toJson(packageData));
        editor.commit();
    }
    /**
     * Returns null when nothing was stored, since Gson yields null for an empty string, or when
     * the stored JSON cannot be parsed, which is logged.
     */
    public PackageData getPrimaryIdPackageData(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonText = sharedPrefs.getString("PACKAGE_DATA", "");
        PackageData packageData = null;
        try {
            packageData = gson.fromJson(jsonText, PackageData.class);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return packageData;
    }

    /**
     * Persists a flag under is_barcode_callback; getIsBarcodeCallback returns false until it has
     * been set.
     */
    public void setIsBarcodeCallback(boolean val,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("is_barcode_callback", val);
        editor.commit();
    }

    public boolean getIsBarcodeCallback(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("is_barcode_callback", false);
    }

    /**
     * Stores the Adler-32 checksum of the whole array: an unsigned 32-bit value kept in a long, so
     * it is never negative. createFinalJson later sends it as checksumValue. An empty array gives
     * 1.
     */
    public void setCheckSumValue(byte[] fileByte,Context context) {
        Checksum checksum = new Adler32();
        checksum.update(fileByte, 0, fileByte.length);
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong("check_sum", checksum.getValue());
        editor.commit();
    }

    /**
     * Returns 0 when no checksum has been stored; the result is boxed to Long.
     */
    public Long getCheckSumValue(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getLong("check_sum", 0);
    }


    /**
     * Builds the upload payload for one executed step. finalScan is true when the saved step's
     * index equals the number of scenario steps whose executor is APP. For example, with three APP
     * steps, a saved index of 3 gives true and 2 gives false. For SCAN_ID the wrong-data flag is
     * added. For SIGN_DOC with multi-signature on, executedStepIndex is forced to 1. The artifact
     * carries the zip file's name, the stored checksum, the base64 data and per-file metadata. A
     * JSONException is logged and null is returned.
     */
    public String createFinalJson(String zipPath, String step, String base64FileData, String[] fileDataArray) {
        String finalJson = null;
        JSONObject finalScanJson = new JSONObject();
        try {
            List<String> executorList = new ArrayList<>();
            ScanElement response = CommanUtils.getInstance().getQrResponseElement(AppController.getInstance().getApplicationContext());
            // Executors are compared ignoring case, so "app" and "APP" both count toward the total
            // used for finalScan.
            List<ScancodeStep> stepList = response.getScanScenario().getScancodeSteps();
            for (ScancodeStep scenarioStep : stepList) {
                String executor = scenarioStep.getStepExecutor();
                if (executor.equalsIgnoreCase("APP")) {
                    executorList.add(executor);
                }
            }

            ScancodeStep scancodeStep = CommanUtils.getInstance().getRequiredStep(AppController.getInstance().getApplicationContext());
            Integer stepIndex = scancodeStep.getStepIndex();
            // stepIndex is an Integer compared with an int, so it is unboxed; the saved step must
            // exist for this comparison.
            if (stepIndex == executorList.size()) {
                finalScanJson.put("finalScan", true);
            } else {
                finalScanJson.put("finalScan", false);
            }
            finalScanJson.put("executedStep", step);
            if (step.equalsIgnoreCase("SCAN_ID")) {
                finalScanJson.put("isWrongData", CommanUtils.getInstance().getWrongData(AppController.getInstance().getApplicationContext()));
            }
            if (step.equalsIgnoreCase("SIGN_DOC")) {
                // When multi-signature is on, the reported index is fixed at 1 whatever the saved
                // step's index is.
                if (CommanUtils.getInstance().getMultiSignature(AppController.getInstance().getApplicationContext())) {
                    finalScanJson.put("executedStepIndex", 1);
                }else {
                    finalScanJson.put("executedStepIndex", stepIndex);
                }

            }else{
                finalScanJson.put("executedStepIndex", stepIndex);
            }
            finalScanJson.put("scanForStepStatus", "SUCCESS");

            JSONObject scannedArtifact = new JSONObject();

            //Attachment Name
            File file = new File(zipPath);
            // Only the file name, not its directory, is sent as attachmentName.
            scannedArtifact.put("attachmentName", file.getName());

            //check Sum value
            Long checkSumRef = CommanUtils.getInstance().getCheckSumValue(AppController.getInstance().getApplicationContext());
            // This is the value stored earlier by setCheckSumValue, or 0 if none was stored; it is
            // not recomputed from base64FileData here.
            scannedArtifact.put("checksumValue", checkSumRef);

            //Attachment Status
            scannedArtifact.put("attachmentStatus", "SUCCESS");

            //Binary Attachment
            scannedArtifact.put("binaryAttachment", base64FileData);

            // Each path in fileDataArray yields one entry in the file-detail array, in the order
            // given.
            JSONObject attachmentMetaData = new JSONObject();
            JSONArray fileDetailsArray = new JSONArray();
            JSONObject fileDetails;

            for (String filepath : fileDataArray) {


                fileDetails = new JSONObject();
                file = new File(filepath);
                fileDetails.put("fileName", file.getName());
                // The file type is taken from substrings of the name, tested in the order pdf,
                // xml, jpg, mp4, so "a.pdf.xml" is reported as PDF. A name matching none of them
                // gets no fileType entry, and mrzExists is set to true for every file.
                if (file.getName().contains("pdf")) {
                    fileDetails.put("fileType", "PDF");
                } else if (file.getName().contains("xml")) {
                    fileDetails.put("fileType", "XML");
                } else if (file.getName().contains("jpg")) {
                    fileDetails.put("fileType", "JPEG");
                } else if (file.getName().contains("mp4")) {
                    fileDetails.put("fileType", "MP4");
                }
                fileDetails.put("mrzExists", true);
                fileDetailsArray.put(fileDetails);
            }

            attachmentMetaData.put("fileDetail ", fileDetailsArray);

            scannedArtifact.put("attachmentMetadata", attachmentMetaData);
            finalScanJson.put("scannedArtifact", scannedArtifact);

            finalJson = finalScanJson.toString();
        } catch (JSONException e) {
            Logger.error("Error While making SCAN_ID_JSON for Posting to server  " + e.getMessage());
        }
        return finalJson;
    }

    /**
     * The write and its commit run on a new thread, so this method returns before the step is
     * stored. A getRequiredStep call made immediately afterwards may still read the previous step.
     */
    public void saveStep(final ScancodeStep scancodeStep,final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPrefs = context.getSharedPreferences(
                        "preferencename", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                Gson gson = new Gson();
                editor.putString("steps_key", gson.toJson(scancodeStep));
                editor.commit();
            }
        });
        thread.start();

    }

    /**
     * Stores the whole scanned response as JSON. It is the source that every attribute, step and
     * QR-code lookup in this class re-parses.
     */
    public void saveQrResponseElement(ScanElement resultData,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        editor.putString("qr_response_element", gson.toJson(resultData));
        editor.commit();
    }

    /**
     * Returns null when nothing has been saved or when the stored JSON cannot be parsed; the parse
     * error is logged.
     */
    public ScanElement getQrResponseElement(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String qrResultData = sharedPrefs.getString("qr_response_element", "");
        ScanElement resultData = null;
        try {
            resultData = gson.fromJson(qrResultData, ScanElement.class);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return resultData;
    }

    /**
     * Reads the step stored by saveStep. It is null when none has been stored yet, and
     * createFinalJson depends on it being present.
     */
    public ScancodeStep getRequiredStep(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String stepString = sharedPrefs.getString("steps_key", "");
        ScancodeStep scancodeStep = null;
        try {
            scancodeStep = gson.fromJson(stepString, ScancodeStep.class);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return scancodeStep;
    }

    /**
     * Also commits on a background thread; it replaces the zip path that setDataPaths initialised
     * to the base directory.
     */
    public void saveZipPath(final String zipPath) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPrefs = AppController.getInstance().getSharedPreferences(
                        "preferencename", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("zip_file_path", zipPath);
                Logger.info("zip path set=" + zipPath);
                editor.commit();
            }
        });
        thread.start();
    }

    /**
     * Returns the latest committed zip path; deleteSignedPdfData deletes whatever this returns.
     */
    public String getZipPath() {
        SharedPreferences sharedPrefs = AppController.getInstance().getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getString("zip_file_path", "");
    }

    /**
     * Persists whether the primary ID step succeeded; getIsPrimaryIDSuccess defaults to false.
     */
    public void setPrimaryIDSuccess(boolean value,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("is_primary_id_success", value);
        editor.commit();
    }

    public boolean getIsPrimaryIDSuccess(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("is_primary_id_success", false);
    }

    /**
     * Collects every file in the pdfReady_data folder under the data path and zips them. It posts
     * the zip with the stored response's QR code as a SIGN_DOC upload. On success, the response
     * goes to the SuccessFragment instance. On error, the step subtitle is set for analytics,
     * error screen 17 is opened, and the signed PDF data is deleted. Nothing happens when the
     * folder is missing.
     */
    public void makeContractRequest(final QrScanRootActivity activity) {

        List<String> pdfFilePaths = new ArrayList<>();
        pdfFilePaths.clear();
        final String finalPdfPath = CommanUtils.getInstance().getDataPath() + File.separator + "pdfReady_data";
        File folder = new File(finalPdfPath);
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (File file : files) {
                pdfFilePaths.add(file.getAbsolutePath());
            }
            Logger.info(TAG, "Loading Signed Pdf data on server...");
            Logger.info(TAG + "Loading Signed Pdf data on server...");
            EncodeDecodeBase64 encodeDecodeBase64 = new EncodeDecodeBase64();
            // The zip is built from absolute paths of the folder's files, in the order listFiles
            // returns them.
            String uploadJson = encodeDecodeBase64.createZip(pdfFilePaths.toArray(new String[0]), "SIGN_DOC", "signDoc");

            ScanElement response = CommanUtils.getInstance().getQrResponseElement(activity.getApplicationContext());
            String qrCode = response.getQrCode();
            FilePostRequestElement filePostRequestElement = new FilePostRequestElement(uploadJson, qrCode);
            RequestHandler.getRequestHandlerInstance().SetRequest(
                    activity,
                    filePostRequestElement,
                    new ResponseTaskListener<FileUploadResponseElement>() {
                        @Override
                        public void onError(String message, String moreInfo) {
                            // Setting this subtitle lets manageXofTitle report the upload-error
                            // close event if the user leaves the error screen.
                            CommanUtils.getInstance().setStepSubTitle(activity.getApplicationContext(), "signcontract_upload_error");
                            Logger.error(TAG + "Could not load Signed Pdf data on server due to " + message + "\n" + moreInfo);
                            Logger.info(TAG, "Could not load Signed Pdf data on server due to " + message);

                            try {
                                // moreInfo is handled as one of three things: the literal
                                // "TIMEOUT", a JSON error body with an errors array, or null. Only
                                // the first error's pipErrorCode is used, and a timeout is
                                // reported to the error screen as code 0.
                                if (moreInfo!=null && !moreInfo.equalsIgnoreCase("TIMEOUT")) {
                                    JSONObject object = new JSONObject(moreInfo);
                                    JSONArray errorArray = (JSONArray) object.get("errors");
                                    if (errorArray != null) {
                                        JSONObject innerObject = (JSONObject) errorArray.get(0);
                                        if (innerObject != null) {
                                            int errorCode = (int) innerObject.get("pipErrorCode");
                                            Logger.error("Error From Company Server during sign-contract artifact Upload Json>>> " + errorCode);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("error_key", errorCode);
                                            activity.startSelectedFragment(17, bundle);
                                        }
                                    }
                                } else if (moreInfo != null && moreInfo.equalsIgnoreCase("TIMEOUT")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("error_key", 0);
                                    activity.startSelectedFragment(17, bundle);
                                } else if (moreInfo == null) {
                                    Logger.error("Error From Network response during sign-contract artifact " + moreInfo);
                                    activity.startSelectedFragment(17, null);
                                }
                            } catch (JSONException e) {
                                // When the error body is not valid JSON, the error screen opens
                                // without a bundle, the same as for a null moreInfo.
                                Logger.error("Error From Network response during sign-contract artifact with Lengthy Message.");
                                activity.startSelectedFragment(17, null);
                                Logger.error(TAG + " " + e.getMessage());
                            }
                            // Runs after every error branch, including a JSON parse failure, so
                            // the signed files are removed whatever the error was.
                            deleteSignedPdfData(finalPdfPath);
                        }

                        @Override
                        public void onRefreshUI(FileUploadResponseElement data) {
                            Logger.info(TAG, "Signed Pdf data loaded on server successfully.");
                            Logger.info(TAG + "Signed Pdf data loaded on server successfully.");
                            SuccessElement successElement = data.getResponse();
                            SuccessFragment.getSuccessFragment().setData(successElement);
                        }
                    }, "SIGN_DOC");
        }
    }

    /**
     * Deletes the folder of files to upload, the archive at the saved zip path, and the
     * SignContract.pdf that writeFileForSignature writes.
     */
    private void deleteSignedPdfData(String finalPdfPath) {
        Futils.getInstance().deleteData(finalPdfPath);
        Futils.getInstance().deleteData(CommanUtils.getInstance().getZipPath());
        File file = new File(CommanUtils.getInstance().getDataPath() + "SignContract.pdf");
        if (file.exists()) file.delete();
        Logger.info(TAG, "Signed Pdf data deleted from storage");
        Logger.info(TAG + "Signed Pdf data deleted from storage");
    }

    /**
     * value must be a decimal integer string; otherwise Integer.parseInt throws
     * NumberFormatException, which propagates to the caller.
     */
    public void setVideoDuration(Context context, String value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("video_duration", Integer.parseInt(value));
        editor.commit();
    }

    public int getVideoDuration(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        // Integer division by 60: a stored 150 gives 2, anything under 60 gives 0, and an unset
        // value gives 0.
        int videoLength = sharedPrefs.getInt("video_duration", 0) / 60;
        return videoLength;
    }

    /**
     * Read by createFinalJson, where it forces the SIGN_DOC executedStepIndex to 1.
     * resetSignatureValues clears it.
     */
    public void setMultiSignature(boolean isMultiSign,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("is_multi_signature", isMultiSign);
        editor.commit();
    }

    public boolean getMultiSignature(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("is_multi_signature", false);
    }

    /**
     * Read by createFinalJson and sent as isWrongData for the SCAN_ID step only.
     */
    public void setWrongData(boolean wrong,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("is_wrong_data", wrong);
        editor.commit();
    }

    public boolean getWrongData(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("is_wrong_data", false);
    }

    /**
     * Cleared by resetSignatureValues together with the second-signature flag.
     */
    public void setFirstSignatureCompleted(boolean val,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("is_first_sign_completed", val);
        editor.commit();
    }

    public boolean getFirstSignatureCompleted(Context context){
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("is_first_sign_completed", false);
    }
    public void setSecondSignatureCompleted(boolean val,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("is_second_sign_completed", val);
        editor.commit();
    }

    public boolean getSecondSignatureCompleted(Context context){
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("is_second_sign_completed", false);
    }

    /**
     * Reverses setPdfBytes by encoding the stored string back to ISO-8859-1 bytes; it returns null
     * when nothing has been saved.
     */
    public byte[] getPdfBytes(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        String data = sharedPrefs.getString("saved_pdf",null);
        if(data!=null){
            return data.getBytes(Charsets.ISO_8859_1);
        }
        return null;
    }

    public void setPdfBytes(Context context, byte[] pdfBytes) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // ISO-8859-1 maps each byte value 0–255 to exactly one char and back. This lets the binary
        // PDF round-trip unchanged through a string preference.
        editor.putString("saved_pdf",new String(pdfBytes, Charsets.ISO_8859_1));
        editor.commit();
    }
    /**
     * capitalizeFully lowercases every letter, then uppercases the first letter of each
     * whitespace-separated word, so "hELLO wORLD" becomes "Hello World".
     */
    public String toInitCap(String str){
        return WordUtils.capitalizeFully(str);
    }

    /**
     * Picks the analytics configuration file by application id. The three suffixed ids share one
     * file, and any other id gives null.
     */
    public String getAnalyticsFileName(String packageName) {
        String fileName = null;

        switch (packageName)
        {
            case "ch.sunrise.idchecker":
                fileName = "ADBMobileConfigT00.json";
                break;
            case "ch.sunrise.idcheckerT01":
                fileName = "ADBMobileConfigT02.json";
                break;
            case "ch.sunrise.idcheckerT02":
                fileName = "ADBMobileConfigT02.json";
                break;
            case "ch.sunrise.idcheckerT03":
                fileName = "ADBMobileConfigT02.json";
                break;
        }

        return fileName;
    }

    /**
     * Persists whether the flow was entered from an email link; getIsFromEmail defaults to false.
     */
    public void setIsFromEmail(boolean isFrom,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("is_email_callback",isFrom);
        editor.commit();
    }

    public boolean getIsFromEmail(Context context){
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("is_email_callback",false);
    }
    /**
     * Clears both signature-completed flags and the multi-signature flag, and zeroes the static
     * signing counter on QrScanRootActivity, so a new signing run starts from scratch.
     */
    public void resetSignatureValues(Context context) {
        setFirstSignatureCompleted(false, context);
        setSecondSignatureCompleted(false,context);
        setMultiSignature(false,context);
        QrScanRootActivity.mDocSigningCounter=0;

    }

    /**
     * Reads is_drawer_callback and defaults to false when the key is absent.
     */
    public boolean getIsFromDrawerMenu(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("is_drawer_callback",false);
    }

    public boolean checkVibrationIsOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // True in vibrate and normal ringer modes; false only in silent mode.
        return (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
    }

    public void vibrate(Context context) {
        // Nothing vibrates when the ringer is silent, as decided by checkVibrationIsOn.
        if (checkVibrationIsOn(context)) {

            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 150 milliseconds
            v.vibrate(VIBRATING_TIME);
        }

    }

    public boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout. The size constants are ordered small < normal <
        // large < xlarge, so both large and xlarge count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Puts the code under error_key only when it is one of the listed ID-scan codes. Any other
     * code gives an empty bundle, which a caller can recognise by the missing key.
     */
    public Bundle errorPrimaryIdScanNotification(int error_code) {
        Bundle bundle = new Bundle();
        switch (error_code) {


            case 203:
                bundle.putInt("error_key", error_code);
                break;

            case 204:
                bundle.putInt("error_key", error_code);
                break;

            case 205:
                bundle.putInt("error_key", error_code);
                break;

            case 200:
                bundle.putInt("error_key", error_code);
                break;
            case 201:
                bundle.putInt("error_key", error_code);
                break;


            case 214:
                bundle.putInt("error_key", error_code);
                break;

            case 222:
                bundle.putInt("error_key", error_code);
                break;

            case 207:
                bundle.putInt("error_key", error_code);
                break;

            case 208:
                bundle.putInt("error_key", error_code);
                break;
            case 209:
                bundle.putInt("error_key", error_code);
                break;

        }
        return bundle;
    }

    /**
     * Only 450 and 451 are carried; any other code gives an empty bundle.
     */
    public Bundle errorDocScanNotification(int error_code) {
        Bundle bundle = new Bundle();
        switch (error_code) {

            case 450:
                bundle.putInt("error_key", error_code);
                break;
            case 451:
                bundle.putInt("error_key", error_code);
                break;


        }
        return bundle;
    }

    /**
     * Codes 400 to 407 are carried under error_key; anything else gives an empty bundle.
     */
    public Bundle errorDocSigningNotification(int error_code) {
        Bundle bundle = new Bundle();
        switch (error_code) {
            case 400:
                bundle.putInt("error_key", error_code);
                break;
            case 402:
                bundle.putInt("error_key", error_code);
                break;
            case 401:
                bundle.putInt("error_key", error_code);
                break;
            case 403:
                bundle.putInt("error_key", error_code);
                break;
            case 404:
                bundle.putInt("error_key", error_code);
                break;
            case 405:
                bundle.putInt("error_key", error_code);
                break;
            case 406:
                bundle.putInt("error_key", error_code);
                break;
            case 407:
                bundle.putInt("error_key", error_code);
                break;
        }
        return bundle;
    }

    /**
     * Codes 500, 502 to 506 and 520 are carried; 501 and all other codes give an empty bundle.
     */
    public Bundle errorFaceRecognitionNotification(int error_code) {
        Bundle bundle = new Bundle();
        switch (error_code) {
            case 500:
                bundle.putInt("error_key", error_code);
                break;
            case 502:
                bundle.putInt("error_key", error_code);

                break;
            case 503:
                bundle.putInt("error_key", error_code);
                break;
            case 504:
                bundle.putInt("error_key", error_code);

                break;
            case 505:
                bundle.putInt("error_key", error_code);
                break;
            case 506:
                bundle.putInt("error_key", error_code);
                break;

            case 520:
                bundle.putInt("error_key", error_code);
                break;

        }
        return bundle;
    }


    public boolean getVideoRecordingStatus(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("video_recording_status", false);
    }

    /**
     * Persists the recording flag; getVideoRecordingStatus returns false until it has been set.
     */
    public void setVideoRecordingStatus(boolean val,Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("video_recording_status", val);
        editor.commit();
    }

    /**
     * Stores the given prefix followed by the build's version name, so the stored value never
     * equals the argument alone.
     */
    public void setCheckAppVersion(Context context, String checkAppVersion) {
        String appVersion = checkAppVersion + BuildConfig.VERSION_NAME;
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("check_app_version", appVersion);
        editor.commit();
    }

    public String getCheckAppVersion(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getString("check_app_version", "");
    }

    /**
     * Stores the current time as epoch milliseconds. getAppLaunchTime returns 0 when it was never
     * set.
     */
    public void setAppLaunchTime(Context context) {
        Date date = Calendar.getInstance().getTime();
        long time = date.getTime();
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong("app_initital_launch_time", time);
        editor.commit();
    }

    public long getAppLaunchTime(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getLong("app_initital_launch_time", 0);
    }

    /**
     * Persists the compatibility flag; getCompatible defaults to false.
     */
    public void setCompatible(Context context, boolean val) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("compatible", val);
        editor.commit();
    }

    public boolean getCompatible(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("compatible", false);
    }

    public void setFirstInstalled(Context context, boolean val) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("first_installed", val);
        editor.commit();

    }

    public boolean getFirstInstalled(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("first_installed", false);
    }

    /**
     * Stores the build number as given; getAppVersion returns "" until it is set.
     */
    public void setAppVersion(Context context, String buildNumber) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("app_version", buildNumber);
        editor.commit();
    }

    public String getAppVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return preferences.getString("app_version", "");
    }

    public void setStepTitle(Context context, String stepTitle) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("step_title", stepTitle);
        editor.commit();

    }

    public String getStepTitle(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return preferences.getString("step_title", "");
    }

    /**
     * The saved subtitle is what manageXofTitle reads to pick the analytics value for screens with
     * several states.
     */
    public void setStepSubTitle(Context context, String stepSubTitle) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("step_sub_title", stepSubTitle);
        editor.commit();

    }

    public String getStepSubTitle(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return preferences.getString("step_sub_title", "");
    }

    /**
     * A generic string store under a key chosen by the caller. It shares the one preferences file
     * with every other setting here, so a tag equal to an existing key such as "step_title"
     * overwrites that setting.
     */
    public void setName(Context context, String str, String tag) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(tag, str);
        editor.commit();
    }

    public String getName(Context context,String tag) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return preferences.getString(tag,"");
    }

    public boolean getIsAppExitDialogShowing(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_app_exit_dialog_showing", false);
    }

    public void setIsAppExitDialogShowing(boolean val, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_app_exit_dialog_showing", val);
        editor.commit();
    }

    /**
     * Sends the analytics action for closing the visible screen with the top-right X. Branches are
     * tested in order, and only the first matching fragment tag counts. The success, QR error, QR
     * preview, contract and full-video screens send nothing. For screens with several states, the
     * saved step subtitle picks the event value, and an unmatched subtitle sends nothing.
     */
    public void manageXofTitle(Context context, FragmentManager fragmentManager) {
        if ((fragmentManager.findFragmentByTag("SUCCESS_TICK") != null &&
                fragmentManager.findFragmentByTag("SUCCESS_TICK").isVisible()) || (fragmentManager.findFragmentByTag("QR_CODE_ERROR") != null && fragmentManager.findFragmentByTag("QR_CODE_ERROR").isVisible())) {
            //Do nothing
        } else if (fragmentManager.findFragmentByTag("ID_INTRO_1") != null && fragmentManager.findFragmentByTag("ID_INTRO_1").isVisible()) {
            getInstance().trackAction("cross_x_click", "cross_x_click_action", "scanid_intro_close");

        } else if (fragmentManager.findFragmentByTag("ID_INTRO_2") != null && fragmentManager.findFragmentByTag("ID_INTRO_2").isVisible()) {
            getInstance().trackAction("cross_x_click", "cross_x_click_action", "scanid_seconddoc_intro_close");
        } else if (fragmentManager.findFragmentByTag("ID_SCAN_ERROR") != null && fragmentManager.findFragmentByTag("ID_SCAN_ERROR").isVisible()) {
            if (getInstance().getStepSubTitle(context).equalsIgnoreCase("scanid_upload_error")) {
                getInstance().trackAction("cross_x_click", "cross_x_click_action", "scanid_upload_error_close");
            }
        } else if (fragmentManager.findFragmentByTag("ID_PREVIEW") != null && fragmentManager.findFragmentByTag("ID_PREVIEW").isVisible()) {
            if (getInstance().getStepSubTitle(context).equalsIgnoreCase("scanid_preview_imageonly")) {
                getInstance().trackAction("cross_x_click", "cross_x_click_action", "scanid_preview_imageonly_close");
            } else if (getInstance().getStepSubTitle(context).equalsIgnoreCase("scanid_preview_data")) {
                getInstance().trackAction("cross_x_click", "cross_x_click_action", "scanid_preview_data_close");
            } else if (getInstance().getStepSubTitle(context).equalsIgnoreCase("scanid_picture_fullview_preview_data")) {
                getInstance().trackAction("cross_x_click", "cross_x_click_action", "scanid_preview_data_close");
            }
        } else if (fragmentManager.findFragmentByTag("name_change_fragment") != null && fragmentManager.findFragmentByTag("name_change_fragment").isVisible()) {
            if (getInstance().getStepSubTitle(context).equalsIgnoreCase("scanid_result_data_firstname")) {
                getInstance().trackAction("cross_x_click", "cross_x_click_action", "scanid_result_data_firstname_close");
            } else if (getInstance().getStepSubTitle(context).equalsIgnoreCase("scanid_result_data_lastname")) {
                getInstance().trackAction("cross_x_click", "cross_x_click_action", "scanid_result_data_lastname_close");
            }
        } else if (fragmentManager.findFragmentByTag("DOC_SCAN_ERROR") != null) {
            if (getInstance().getStepSubTitle(context).equalsIgnoreCase("scandocument_upload_error")) {
                getInstance().trackAction("cross_x_click", "cross_x_click_action", "scandocument_upload_error_close");
            }
        } else if (fragmentManager.findFragmentByTag("SIGNING_CONTRACT") != null && fragmentManager.findFragmentByTag("SIGNING_CONTRACT").isVisible()) {
            getInstance().trackAction("cross_x_click", "cross_x_click_action", "signcontract_signing_close");
        } else if (fragmentManager.findFragmentByTag("DOCUMENT_PREVIEW") != null && fragmentManager.findFragmentByTag("DOCUMENT_PREVIEW").isVisible()) {
            getInstance().trackAction("cross_x_click", "cross_x_click_action", "scandocument_preview_close");
        } else if (fragmentManager.findFragmentByTag("QR_PREVIEW") != null && fragmentManager.findFragmentByTag("QR_PREVIEW").isVisible()) {
            //Do nothing
        } else if (fragmentManager.findFragmentByTag("DOC_INTRO") != null && fragmentManager.findFragmentByTag("DOC_INTRO").isVisible()) {
            getInstance().trackAction("cross_x_click", "cross_x_click_action", "scandocument_intro_close");
        } else if (fragmentManager.findFragmentByTag("DOCUMENT_SCANNING") != null && fragmentManager.findFragmentByTag("DOCUMENT_SCANNING").isVisible()) {
            getInstance().trackAction("cross_x_click", "cross_x_click_action", "scandocument_scanning_close");
        } else if (fragmentManager.findFragmentByTag("YOUR_CONTRACT") != null && fragmentManager.findFragmentByTag("YOUR_CONTRACT").isVisible()) {
            //Do nothing
        } else if (fragmentManager.findFragmentByTag("SIGN_CONTRACT_INTRO") != null && fragmentManager.findFragmentByTag("SIGN_CONTRACT_INTRO").isVisible()) {
            getInstance().trackAction("cross_x_click", "cross_x_click_action", "signcontract_intro_close");
        } else if (fragmentManager.findFragmentByTag("SIGN_CONTRACT_PREVIEW") != null && fragmentManager.findFragmentByTag("SIGN_CONTRACT_PREVIEW").isVisible()) {
            getInstance().trackAction("cross_x_click", "cross_x_click_action", "signcontract_preview_close");
        } else if (fragmentManager.findFragmentByTag("SIGN_CONTRACT_ERROR") != null && fragmentManager.findFragmentByTag("SIGN_CONTRACT_ERROR").isVisible()) {
            if (getInstance().getStepSubTitle(context).equalsIgnoreCase("signcontract_upload_error")) {
                getInstance().trackAction("cross_x_click", "cross_x_click_action", "signcontract_upload_error_close");
            }
        } else if (fragmentManager.findFragmentByTag("VIDEO_INTRO") != null && fragmentManager.findFragmentByTag("VIDEO_INTRO").isVisible()) {
            getInstance().trackAction("cross_x_click", "cross_x_click_action", "capturevideo_intro_close");
        } else if (fragmentManager.findFragmentByTag("CAPTURING_VIDEO") != null && fragmentManager.findFragmentByTag("CAPTURING_VIDEO").isVisible()) {
            if (getInstance().getStepSubTitle(context).equalsIgnoreCase("capturevideo_prerecord")) {
                getInstance().trackAction("cross_x_click", "cross_x_click_action", "capturevideo_prerecord_close");
            } else if (getInstance().getStepSubTitle(context).equalsIgnoreCase("capturevideo_recording")) {
                getInstance().trackAction("cross_x_click", "cross_x_click_action", "capturevideo_recording_close");
            }
        } else if (fragmentManager.findFragmentByTag("VIDEO_PREVIEW") != null && fragmentManager.findFragmentByTag("VIDEO_PREVIEW").isVisible()) {
            getInstance().trackAction("cross_x_click", "cross_x_click_action", "capturevideo_preview_close");
        } else if (fragmentManager.findFragmentByTag("VIDEO_ERROR") != null && fragmentManager.findFragmentByTag("VIDEO_ERROR").isVisible()) {
            if (getInstance().getStepSubTitle(context).equalsIgnoreCase("capturevideo_upload_error")){
                getInstance().trackAction("cross_x_click", "cross_x_click_action","capturevideo_upload_error_close");
            }
        } else if (fragmentManager.findFragmentByTag("FUll_VIDEO") != null && fragmentManager.findFragmentByTag("FUll_VIDEO").isVisible()) {
            //Do nothing
        } else if (fragmentManager.findFragmentByTag("ID_SCANNING") != null && fragmentManager.findFragmentByTag("ID_SCANNING").isVisible()) {
            // An empty subtitle is skipped before the switch, and unlisted subtitles match no
            // case, so neither sends an event.
            String stepSubTitle = getInstance().getStepSubTitle(context);
            if (!stepSubTitle.equalsIgnoreCase("")) {
                switch (stepSubTitle) {
                    case "scanid_scanning_mrz":
                        getInstance().trackAction("cross_x_click", "cross_x_click_action", "scanid_scanning_mrz_close");
                        break;
                    case "scanid_scanning_frontside":
                        getInstance().trackAction("cross_x_click", "cross_x_click_action", "scanid_scanning_frontside_close");
                        break;
                    case "scanid_scanning_backside":
                        getInstance().trackAction("cross_x_click", "cross_x_click_action", "scanid_scanning_backside_close");
                        break;

                }
            }

        } else if (fragmentManager.findFragmentByTag("PROCESS_DONE") != null && fragmentManager.findFragmentByTag("PROCESS_DONE").isVisible()) {
            getInstance().trackAction("cross_x_click", "cross_x_click_action", "overview_finalconfirmation_close");
        }
    }

    /**
     * Context data is sent only when both key and value are non-null; otherwise the state is
     * tracked with null context data.
     */
    public void trackState(String state, String key, String value) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        if (key != null && value != null) {
            contextData.put(key, value);
            Analytics.trackState(state, contextData);
        } else {
            Analytics.trackState(state, null);

        }

    }

    /**
     * Same rule as trackState: a single key/value pair is attached only when both are present.
     */
    public void trackAction(String action, String key, String value) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        if (key != null && value != null) {
            contextData.put(key, value);
            Analytics.trackAction(action, contextData);
        } else {
            Analytics.trackAction(action, null);
        }

    }

    /**
     * Passes the caller's raw map straight through, for events that need more than one key/value
     * pair.
     */
    public void trackAction(String action, HashMap contextData) {
        Analytics.trackAction(action, contextData);
    }

    public void trackState(String state, HashMap contextData) {
        Analytics.trackState(state, contextData);
    }

    public void setScanDocSubTitle(Context context, String subTitle) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("doc_sub_title", subTitle);
        editor.commit();
    }

    /**
     * Unlike the other string getters here, the default is null rather than "".
     */
    public String getScanDocSubTitle(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return preferences.getString("doc_sub_title", null);
    }

    public boolean isAssetsCopied() {
        // True only when the data directory, its Images subfolder and the descriptors, tess and
        // svm directories all exist. It depends on setDataPaths having stored the paths.
        return new File(CommanUtils.getInstance().getDataPath()).exists() &&
                new File(CommanUtils.getInstance().getDataPath() + "Images").exists() &&
                new File(CommanUtils.getInstance().getDescriptorsPath()).exists() &&
                new File(CommanUtils.getInstance().getTessPath()).exists() &&
                new File(CommanUtils.getInstance().getSvmPath()).exists();
    }

    public int pixelToDp(int value) {
        // Divides by the system display density and truncates: 1080 px at density 2.75 gives 392
        // dp.
        int dp = (int) (value / Resources.getSystem().getDisplayMetrics().density);
        return dp;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public boolean isBigTablet() {
        // Uses the system display width in the current orientation. Example: 1600 px at density
        // 2.0 is 800 dp and counts as big; 1080 px at 2.75 (392 dp) does not.
        return pixelToDp(getScreenWidth()) >= sWIDTH_FOR_BIG_TABLET_IN_DP;
    }

    public void setAppThemeColor(int color, AppCompatActivity activity) {
        // color is a color resource id, resolved through ContextCompat. The status bar only shows
        // it once translucent status is cleared and the window draws its system bar backgrounds.
        Window window = activity.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(activity, color));
    }

    public void clearFragmentByTag(QrScanRootActivity activity) {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            // Walks the back stack from the top entry down. Each entry's name is used as the tag
            // of the fragment to remove.
            int entries = fragmentManager.getBackStackEntryCount();
            for (int i = entries - 1; i >= 0; i--) {
                String tag = fragmentManager.getBackStackEntryAt(i).getName();
                // A visible QR_CODE_ERROR entry stops the walk and restarts the scan flow, which
                // clears the whole back stack instead.
                if (tag.equalsIgnoreCase("QR_CODE_ERROR") && fragmentManager.findFragmentByTag("QR_CODE_ERROR").isVisible()) {
                    CommanUtils.getInstance().startScanFragment(activity);
                    break;
                } else if (tag.equalsIgnoreCase("QR_PREVIEW")) {
                    break;
                }
                // Each pop is queued, and the matching removal joins the single transaction
                // committed after the loop.
                fragmentManager.popBackStack();
                fragTransaction.remove(fragmentManager.findFragmentByTag(tag));
            }
            // Any exception during the walk is caught below and logged, and this commit is then
            // skipped.
            fragTransaction.commit();
        } catch (Exception e) {
            Logger.error("on click of top right X button , error is " + e.getMessage());
        }
    }

    /**
     * Renders only the first page into an ARGB_8888 bitmap sized to the page in PDF points, one
     * pixel per point. It returns null when the URI cannot be opened or the document cannot be
     * parsed. A failure after the bitmap is created returns that bitmap as far as it was drawn.
     */
    public Bitmap generateImageFromPdf(AppCompatActivity activity, Uri pdfUri) {
        Logger.info("Pdf Uri_1 : " + pdfUri);
        PdfiumCore pdfiumCore = new PdfiumCore(activity);
        Bitmap bitmap = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(pdfUri, "r");
            Logger.info("Pdf Uri_2 : " + pdfUri);
            PdfDocument pdfDocument = pdfiumCore.newDocument(parcelFileDescriptor);

            // The page is opened before its size is read and before it is rendered, matching the
            // order this library's calls use here.
            pdfiumCore.openPage(pdfDocument,0);

            int width = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
            int height = pdfiumCore.getPageHeightPoint(pdfDocument, 0);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Logger.info("Pdf Uri_3 : " + bitmap);
            // The four trailing arguments place the page at (0, 0) with the full width and height,
            // so the whole page fills the bitmap.
            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, 0, 0, 0, width, height);

            pdfiumCore.closeDocument(pdfDocument); // important!
        } catch (Exception e) {
            Logger.info("Error while making bitmap from pdf is : " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Decodes the signing step's base64 attachment and overwrites SignContract.pdf under the data
     * path; deleteSignedPdfData later removes that same file. A null sign document does nothing,
     * and a null or empty attachment shows a toast instead.
     */
    public void writeFileForSignature(QrScanRootActivity activity, ScancodeStep signStep) {
        SignDocument signDocument = signStep.getSignDocument();
        if (signDocument != null) {
            String base64FileData = signDocument.getDocumentAttachment();
            if (base64FileData != null && !base64FileData.isEmpty()) {
                try {

                    File file = new File(CommanUtils.getInstance().getDataPath() + "SignContract.pdf");
                    // Base64.DEFAULT tolerates line breaks in the input; malformed input throws
                    // IllegalArgumentException, which the catch below logs.
                    byte[] bytes = Base64.decode(base64FileData, Base64.DEFAULT);
                    // Opening with append set to false truncates any earlier SignContract.pdf
                    // before the new bytes are written.
                    FileOutputStream os = new FileOutputStream(file, false);

                    os.write(bytes);
                    os.flush();
                    os.close();
                    Logger.info(TAG + "Pdf file written on device.");
                    Logger.info(TAG, "Pdf file written on device.");
                } catch (Exception e) {
                    Logger.info(TAG + "Error in writing pdf file." + e.getMessage());
                    Logger.info(TAG, "Error in writing pdf file." + e.getMessage());
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), "Sign document attachment is null or empty.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public boolean getisAppFirstInstalled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_app_first_installed", false);
    }

    public void setisAppFirstInstalled(boolean val,Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_app_first_installed", val);
        editor.commit();

    }
    /**
     * Starts the creator while holding its monitor, so its notify can only come once this thread
     * waits, then blocks until it is notified and returns the creator's errorList. An interrupt
     * ends the wait early; the stack trace is printed, and whatever errorList holds at that moment
     * is returned.
     */
    public ArrayMap<Integer, Integer> getDefaultMap() {
        ErrorListCreator creator = new ErrorListCreator();
        synchronized (creator) {
            creator.start();
            try {
                creator.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return creator.errorList;
        }
    }

    /**
     * Persists whether the QR scan was aborted; isQrScanAborted defaults to false.
     */
    public void abortingQrScan(boolean isAborted, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("abort_qr_scan", isAborted);
        editor.commit();
    }

    public boolean isQrScanAborted(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return preferences.getBoolean("abort_qr_scan", false);
    }

    /**
     * Persists whether the completion dialog has been shown; isProcessCompletedDialogShown
     * defaults to false.
     */
    public void setProcessCompletedDialogShown(boolean val, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("process_completed_dialog_shown", val);
        editor.commit();
    }

    public boolean isProcessCompletedDialogShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        return preferences.getBoolean("process_completed_dialog_shown", false);
    }

    /**
     * Reads multipleSignatureDetails from the stored response, ignoring case. "cust1,cust2" and
     * "cust1" give "cust1"; "cust2,cust1" and "cust2" give "cust2". Any other value, a null value,
     * or no such attribute gives null. Only the first attribute with that name is considered,
     * because every branch returns. A response must have been saved.
     */
    public String getSignatureOrder(QrScanRootActivity activity) {
        ScanElement qrResponseElement = getQrResponseElement(activity);
        List<ScancodeAttribute> scancodeAttributes = qrResponseElement.getScancodeAttributes();
        if (scancodeAttributes == null || scancodeAttributes.isEmpty()) {
            return null;
        }
        for (ScancodeAttribute scancodeAttribute : scancodeAttributes) {
            if (scancodeAttribute.getAttributeName().equalsIgnoreCase("multipleSignatureDetails")) {
                if (scancodeAttribute.getAttributeValue() == null) {
                    return null;
                } else if (scancodeAttribute.getAttributeValue().equalsIgnoreCase("cust1,cust2")) {
                    return "cust1";
                } else if (scancodeAttribute.getAttributeValue().equalsIgnoreCase("cust2,cust1") || scancodeAttribute.getAttributeValue().equalsIgnoreCase("cust2")) {
                    return "cust2";
                } else if (scancodeAttribute.getAttributeValue().equalsIgnoreCase("cust1")) {
                    return "cust1";
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Detects root only by checking for an su file in a fixed list of directories; the file is
     * never run.
     */
    public boolean isDeviceRooted() {
        return findBinary("su");
    }

    public boolean findBinary(String binaryName) {
        boolean found = false;
        // Each directory ends with a slash, so the binary name is appended directly to form a full
        // path.
        String[] places = {"/sbin/", "/system/bin/", "/system/xbin/",
                "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/"};
        for (String place : places) {
            if (new File(place + binaryName).exists()) {
                found = true;
                break;
            }
        }
        return found;
    }

    public boolean notifyOfError(int errorCode) {
        // True for a fixed set of codes, among them 200, 201, 203 to 205, 208, 209 and 214 from
        // the ID-scan list, 400 from signing, 450 and 451 from documents, and 500 and 502 from
        // face recognition, plus 223, 1 to 6 and 100 to 103. Every other code returns false,
        // including some that the error-bundle methods above accept, such as 222 and 401.
        return errorCode == 200 || errorCode == 201 || errorCode == 208 || errorCode == 209 ||
                errorCode == 214 || errorCode == 400 || errorCode == 450 ||
                errorCode == 451 || errorCode == 500 || errorCode == 502 ||
                errorCode == 223 || errorCode == 1 || errorCode == 2 ||
                errorCode == 3 || errorCode == 4 || errorCode == 5 ||
                errorCode == 6 || errorCode == 100 || errorCode == 101 ||
                errorCode == 102 || errorCode == 103 || errorCode == 203 ||
                errorCode == 204 || errorCode == 205;
    }

}
