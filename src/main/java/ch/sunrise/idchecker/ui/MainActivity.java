/*
 * Launcher activity that prepares the app and then hands off to the QR scan screen. onCreate wipes
 * the data folder and log folder, logs build details, warns on rooted devices, loads the analytics
 * config from assets and shows SplashFragment. Two seconds later it checks the runtime
 * permissions. Once they are granted, checkFilesToLoad either runs AssetsLoader or goes on to
 * proceedFurther, which calls the version API when a network is available. A compatible response
 * leads to moveForward and QrScanRootActivity, an incompatible one to an update dialog. Every
 * failure replaces the splash with VersionErrorFragment, carrying an "error_key" code.
 */
package ch.sunrise.idchecker.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ch.sunrise.idchecker.BuildConfig;
import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.model.VersionCheck.VersionElement;
import ch.sunrise.idchecker.model.VersionCheckElement;
import ch.sunrise.idchecker.network.RequestHandler;
import ch.sunrise.idchecker.network.ResponseTaskListener;
import ch.sunrise.idchecker.request_container.VersionCheckRequestElement;
import ch.sunrise.idchecker.ui.fragments.SplashFragment;
import ch.sunrise.idchecker.ui.fragments.VersionErrorFragment;
import ch.sunrise.idchecker.utils.AssetsLoader;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.adobe.mobile.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements IdCheckerContants, AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue
{
    /**
     * Assigned only inside the delayed runnable in onCreate. moveForward uses it to start the next
     * activity, so moveForward must not run before that runnable.
     */
    Context context;
    /**
     * Set only by getQRFromEmail, and left null when the launch URI has no recognized scheme.
     */
    private String qrCode;
    private String analytics_fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The data paths must be set before getDataPath() below, which names the folder to be
        // wiped.
        CommanUtils.getInstance().setDataPaths(getApplicationContext());

        final File dataFolder=new File(CommanUtils.getInstance().getDataPath());

        if(dataFolder.exists())
        {
            // Files left over from the previous run are removed at every launch, before anything
            // new is written.
            deleteRecursive(dataFolder);
            Logger.info("PXLBeam folder deleted.");
        }

        final File logFolder=new File(Logger.SDCARD_LOCATION);

        if(logFolder.exists())
        {
            deleteRecursive(logFolder);
            Logger.info("Sunrise Logs Folder deleted.");
        }


        // Records the app version, manufacturer and model, and the OS string built by getDeviceOs.
        Logger.info("---"+"BUILD_DETAILS"+"---","\nApp Version : "+BuildConfig.VERSION_NAME+
                "\nVersion Code : "+BuildConfig.VERSION_CODE+
                "\n------Device Name : "+Build.MANUFACTURER+" : " + Build.MODEL+
                "\n------Device os : "+getDeviceOs()+"------");

        final CommanUtils commanUtils = CommanUtils.getInstance();
        // On a rooted device the dialog is shown, but the rest of this method still runs,
        // including the delayed permission check.
        if(commanUtils.isDeviceRooted())
        {
            Dialogs.getInstanceDialog().showNetworkExitDialog(MainActivity.this, AndroidSDKHelper.getString(R.string.app_name), AndroidSDKHelper.getString(R.string.ROOTED_DEVICE_MESSAGE));
        }

        String packageName = getPackageName();
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        System.out.println(""+sdcardPath);

        // The analytics config asset is named after the package, so each package variant reads its
        // own file.
        analytics_fileName = CommanUtils.getInstance().getAnalyticsFileName(packageName);

        Logger.info("Analytics file name is "+analytics_fileName+"\nPackage name is "+packageName);

        // The config stream is overridden before Config.setContext, so the asset config is in
        // place before the analytics library gets its context.
        setConfigFile(analytics_fileName);

        Config.setContext(this.getApplicationContext());

        Logger.info("Application context is set for ADOBE.");

        Config.setDebugLogging(true);

        setContentView(R.layout.main_activity_layout);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.qr_splashContainer, new SplashFragment());
        transaction.commit();

        // The 2000 ms delay keeps the splash fragment on screen before permissions are checked.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {

                MainActivity.this.context = MainActivity.this;
                // From API 23, all four permissions must already be granted to continue. Otherwise
                // they are requested with request code 10 and onRequestPermissionsResult resumes
                // the flow. Below 23 they are granted at install time.
                if(Build.VERSION.SDK_INT>=23) {
                    int permRes1 = ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CAMERA);
                    int permRes2 = ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int permRes3 = ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permRes4 = ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_PHONE_STATE);
                    if (permRes1 == PackageManager.PERMISSION_GRANTED && permRes2 == PackageManager.PERMISSION_GRANTED && permRes4 == PackageManager.PERMISSION_GRANTED && permRes3 == PackageManager.PERMISSION_GRANTED) {
                        MainActivity.this.checkFilesToLoad();
                    } else ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
                }else {
                    MainActivity.this.checkFilesToLoad();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("TAG", "onResume: ");
        Logger.info("Collecting life cycle data for main activity.");

        // Lifecycle collection starts here and is paused in onPause, so the two calls stay paired
        // for every foreground period.
        Config.collectLifecycleData(this);

        // "app_opened" is tracked on every resume, not just on a cold start.
        CommanUtils.getInstance().trackState("app_opened", null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("TAG", "onPause: ");

        Logger.info("Pause collecting life cycle data for ADOBE.");

        Config.pauseCollectingLifecycleData();
    }

    /**
     * Deletes depth-first, removing children before their parent, because File.delete() fails on a
     * non-empty directory. Delete results are ignored, so an undeletable file is left in place
     * silently.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            if(fileOrDirectory!=null && fileOrDirectory.listFiles()!=null) {
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
        
    }

    private String getQRFromEmail() {
        // The URI's first path segment is taken as the QR code when the scheme is one of the four
        // recognized ones. With any other scheme, qrCode keeps its previous value, which is null
        // on a fresh activity, and the log lines still run. A URI without a path segment keeps it
        // too, with no log lines.
        Uri data = this.getIntent().getData();
        if (data != null && !data.getPathSegments().isEmpty()) {
            String scheme = data.getScheme();
            if (TextUtils.equals(scheme, "sunrise.idcheckert02")) {
                qrCode = data.getPathSegments().get(0);
                Toast.makeText(this, qrCode, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(scheme, "sunrise.idcheckert03")) {
                qrCode = data.getPathSegments().get(0);
                Toast.makeText(this, qrCode, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(scheme, "sunrise.idchecker")) {
                qrCode = data.getPathSegments().get(0);
                Toast.makeText(this, qrCode, Toast.LENGTH_SHORT).show();
            }else if(TextUtils.equals(scheme,"sunrise.idcheckert01")){
                qrCode = data.getPathSegments().get(0);
                Toast.makeText(this, qrCode, Toast.LENGTH_SHORT).show();
            }
            Logger.info("QR_FROM_MAIL: QR code received from mail\n"+qrCode);
            Logger.info("QR_FROM_MAIL: ", "QR code received from mail"+"\n"+qrCode);

        }
        return qrCode;
    }

    private void checkFilesToLoad() {
        // The asset copy is skipped only when both the first-installed flag and the assets-copied
        // flag are true. Either one missing triggers AssetsLoader.
        if(CommanUtils.getInstance().getFirstInstalled(getApplicationContext()) && CommanUtils.getInstance().isAssetsCopied()) {
            proceedFurther();
        }else{
            loadFiles();
        }
    }

    private void loadFiles() {
        AssetsLoader assetsLoader = new AssetsLoader(MainActivity.this);
        assetsLoader.execute();
    }

    public void proceedFurther(){
        // Without a network, the version check is skipped and the error fragment gets error_key
        // 123.
        if (CommanUtils.getInstance().isNetworkAvailable(getApplicationContext())) {
            checkAppVersionToUpdate();
        } else {
            Dialogs.getInstanceDialog();
            Bundle mBundle=new Bundle();
            mBundle.putInt("error_key",NoInternet);
            showVersionErrorFragment(mBundle);
        }
    }

    public void moveForward() {
        String qrCodeMail = getQRFromEmail();
        Intent i = new Intent(context, QrScanRootActivity.class);
        // The QR extra is added only for a non-empty code, so QrScanRootActivity sees no extra
        // after a normal launch.
        if(qrCodeMail!=null && !qrCodeMail.equalsIgnoreCase("")) {
            i.putExtra("qr_from_mail", qrCodeMail);
        }
        context.startActivity(i);
        // The first-installed flag is set only after a successful hand-off. finish() then removes
        // this activity so back cannot return to the splash.
        CommanUtils.getInstance().setFirstInstalled(getApplicationContext(), true);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, for example when the request was interrupted, does nothing and
        // leaves the splash on screen. A single denied permission closes the activity. The request
        // code is not checked.
        if(grantResults.length>0) {
            boolean denied = false;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    denied = true;
                }
            }
            if (denied) {
                finish();
            } else {
                // The first-install flag is stored before checkFilesToLoad reads its own flags.
                CommanUtils.getInstance().setisAppFirstInstalled(true, getApplicationContext());
                checkFilesToLoad();
            }
        }
    }

    private void apiCallForAppVersion() {
        Logger.info("Boot strap api is called.");
        Logger.info("API_CALLED_BOOT_STRAP","Boot strap api is called.");
        // Maps failures to error_key values. A JSON message yields the pipErrorCode of the first
        // entry in "errors"; for example, {"errors":[{"pipErrorCode":401}]} gives 401. "TIMEOUT"
        // in any case gives 0. A null message, or one that is not valid JSON or lacks "errors",
        // gives -1.
        RequestHandler.getRequestHandlerInstance().SetRequest(MainActivity.this, new VersionCheckRequestElement(), new ResponseTaskListener<VersionCheckElement>() {
            @Override
            public void onError(String exceptionType, String exceptionMessage) {



                Logger.info("Error during Boot strap is : "+exceptionType+"\n"+exceptionMessage);

                try {
                    if (exceptionMessage != null && !exceptionMessage.equalsIgnoreCase("TIMEOUT")) {
                        JSONObject jsonObject = new JSONObject(exceptionMessage);
                        JSONArray errors = (JSONArray) jsonObject.get("errors");
                        if (errors != null) {
                            JSONObject error = (JSONObject) errors.get(0);
                            if (error != null) {
                                int errorCode = (int) error.get("pipErrorCode");
                                Logger.error("Error From Sunrise Server >>> " + errorCode);
                                Bundle mBundle=new Bundle();
                                mBundle.putInt("error_key",errorCode);
                                MainActivity.this.showVersionErrorFragment(mBundle);
                            }
                        }
                    } else if(exceptionMessage != null && exceptionMessage.equalsIgnoreCase("TIMEOUT")){
                        Bundle mBundle=new Bundle();
                        mBundle.putInt("error_key",0);
                        MainActivity.this.showVersionErrorFragment(mBundle);
                    }
                    else if(exceptionMessage == null){
                        Logger.error("Error From Network and no message is returned.");
                        Bundle mBundle=new Bundle();
                        mBundle.putInt("error_key",-1);
                        MainActivity.this.showVersionErrorFragment(mBundle);
                    }
                } catch (JSONException e) {
                    Logger.error("Error From Network >>> with Lengthy Message.");
                    Bundle mBundle=new Bundle();
                    mBundle.putInt("error_key",-1);
                    MainActivity.this.showVersionErrorFragment(mBundle);
                }

            }

            @Override
            public void onRefreshUI(VersionCheckElement versionResponse) {
                // A response with no version element does nothing at all, leaving the splash on
                // screen.
                VersionElement version = versionResponse.getResponse();
                Log.d("version", "onRefreshUI: "+versionResponse.getJsonDataAsString());
                if (version != null) {
                    Boolean compatible = version.getCompatible();
                    Logger.info("Boot strap response, App's compatibility is :"+compatible);
                    // Compatibility, launch time and version are stored before branching, so they
                    // are saved whether or not an update is needed.
                    CommanUtils.getInstance().setCompatible(MainActivity.this.getApplicationContext(), compatible);
                    CommanUtils.getInstance().setAppLaunchTime(MainActivity.this.getApplicationContext());
                    CommanUtils.getInstance().setAppVersion(MainActivity.this.getApplicationContext(), BuildConfig.VERSION_NAME);
                    if (compatible) {
                        moveForward();
                    } else {
                        Log.d("TAG", "onRefreshUI: ");
                        Dialogs dialogs = Dialogs.getInstanceDialog();
                        dialogs.showAppUpdateDialogue(MainActivity.this, AndroidSDKHelper.getString(R.string.NEW_VER_AVAIL), AndroidSDKHelper.getString(R.string.NEW_VER_AVAIL_MSG));
                    }
                }
            }
        },"");
    }

    /**
     * If no launch time is stored (0), the version API is called. Otherwise the API is called only
     * after at least 86,400,000 ms have passed; for example, a launch 23 hours ago goes straight
     * to moveForward.
     */
    private void isTimeValid() {
        long launchedTime = CommanUtils.getInstance().getAppLaunchTime(getApplicationContext());
        if(launchedTime!=0) {
            Date now = Calendar.getInstance().getTime();
            long nowMillis = now.getTime();
            long timeDiff = nowMillis - launchedTime;
            // re-check the version once a day
            if(timeDiff>=TWENTY_FOUR_HOURS) {
                apiCallForAppVersion();
            }else{
                moveForward();
            }
        }else{
            apiCallForAppVersion();
        }
    }

    private void checkAppVersionToUpdate() {
        // Stores a prefix specific to the package. An unlisted package name leaves the stored
        // value unchanged, and the API call still happens.
        switch (getPackageName()) {
            case "ch.sunrise.idchecker":
                CommanUtils.getInstance().setCheckAppVersion(getApplicationContext(), "SunriseIDChecker_v");
                break;
            case "ch.sunrise.idcheckerT01":
                CommanUtils.getInstance().setCheckAppVersion(getApplicationContext(), "SunriseT01Checker_v");
                break;
            case "ch.sunrise.idcheckerT02":
                CommanUtils.getInstance().setCheckAppVersion(getApplicationContext(), "SunriseT02Checker_v");
                break;
            case "ch.sunrise.idcheckerT03":
                CommanUtils.getInstance().setCheckAppVersion(getApplicationContext(), "SunriseT03Checker_v");
                break;
        }
        apiCallForAppVersion();
    }

    private void setConfigFile(String configFile) {
        try{
            Config.overrideConfigStream(this.getAssets().open(configFile));
        }catch(IOException e){
        }
    }

    /**
     * Replaces the splash in the same container. commitAllowingStateLoss keeps a late network
     * callback from throwing after the state has been saved, at the cost of possibly losing this
     * change.
     */
    public void showVersionErrorFragment(Bundle mBundle) {
        // Create new fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        VersionErrorFragment versionErrorFragment = new VersionErrorFragment();
        versionErrorFragment.setArguments(mBundle);
        transaction.replace(R.id.qr_splashContainer, versionErrorFragment);

        // Commit the transaction
        transaction.commitAllowingStateLoss();
    }

    /**
     * Reflects over the public fields of Build.VERSION_CODES. Each int constant whose value equals
     * SDK_INT adds its name, so aliases with the same value all appear; for example, "android : 13
     * : TIRAMISU : sdk=33". The Object argument is ignored for static fields. Non-int fields throw
     * and keep -1, so they never match.
     */
    private String getDeviceOs()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("android : ").append(Build.VERSION.RELEASE);

        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                sb.append(" : ").append(fieldName).append(" : ").append("sdk=").append(fieldValue);
            }
        }
        return sb.toString();

    }
}
