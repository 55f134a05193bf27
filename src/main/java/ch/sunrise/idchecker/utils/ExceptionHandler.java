/*
 * Catches exceptions that nothing else handled, turns them into a text report and ends the app.
 * uncaughtException joins the stack trace with getDeviceInfo and opens LogCatActivity with the
 * report under the extra "error". It then logs the report, closes every activity of the task and
 * exits the process. The three static methods lay out android.os.Build fields in different ways
 * and can be called without an instance.
 */
package ch.sunrise.idchecker.utils;

import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import ch.sunrise.idchecker.BuildConfig;
import ch.sunrise.idchecker.ui.LogCatActivity;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final AppCompatActivity myContext;
    private static final String LINE_SEPARATOR="\n";
    private static final String  PIPE_LINE=" | ";
    public ExceptionHandler(AppCompatActivity context) {
        myContext=context;
    }

    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        // printStackTrace into a StringWriter captures the full trace, causes included, as one
        // string.
        exception.printStackTrace(new PrintWriter(stackTrace));
        StringBuilder errorReport = new StringBuilder();
        errorReport.append("************ CAUSE OF ERROR ************\n\n");
        errorReport.append(stackTrace.toString());
        errorReport.append(LINE_SEPARATOR);
        errorReport.append(getDeviceInfo());
        // The report screen is launched only when an activity was supplied; the report is logged
        // either way.
        if(myContext!=null) {
            Intent intent = new Intent(myContext, LogCatActivity.class);
            intent.putExtra("error", errorReport.toString());
            myContext.startActivity(intent);
            Logger.error("Exception", stackTrace.toString());
        }
        Logger.error("Exception Caught in Global Exception Handler ",errorReport.toString());
        // finishAffinity closes all activities of the task and System.exit(0) ends the process, so
        // no other uncaught-exception handler is called from here.
        myContext.finishAffinity();
        System.exit(0);
    }

    /**
     * Every entry ends with a newline, and each section starts with a blank line and a starred
     * header. The version and build lines come from BuildConfig, not from the installed package.
     */
    public static String getDeviceInfo(){
        String deviceInfo= LINE_SEPARATOR+"************ DEVICE INFORMATION ***********"+LINE_SEPARATOR +
                "Brand: "+Build.BRAND+LINE_SEPARATOR +
                "Device: "+Build.DEVICE+LINE_SEPARATOR +
                "Model: "+Build.MODEL+LINE_SEPARATOR +
                "Id: "+Build.ID+LINE_SEPARATOR +
                "Product: "+Build.PRODUCT+LINE_SEPARATOR +

                LINE_SEPARATOR+"************ APK Information ************" + LINE_SEPARATOR+
                "Version Code : " + BuildConfig.VERSION_CODE+LINE_SEPARATOR +
                "Version Name : " + BuildConfig.VERSION_NAME+LINE_SEPARATOR +
                "Build Environment : " + BuildConfig.FLAVOR+LINE_SEPARATOR +

                LINE_SEPARATOR+"************ FIRMWARE ************" +LINE_SEPARATOR+
                "SDK: "+Build.VERSION.SDK_INT+LINE_SEPARATOR +
                "Release: "+Build.VERSION.RELEASE+LINE_SEPARATOR +
                "Incremental: "+ Build.VERSION.INCREMENTAL+LINE_SEPARATOR;

        return deviceInfo;
    }

    /**
     * Holds the same fields as getDeviceInfo, but entries within a section are joined by " | "
     * instead of newlines. This gives, for example, "Brand: X | Device: Y | ..." with a trailing "
     * | " after the last entry; only the headers stay on their own lines.
     */
    public static String getDeviceInfoForAnalytics(){
        String deviceInfo=LINE_SEPARATOR+"************ DEVICE INFORMATION ***********"+LINE_SEPARATOR
                +"Brand: "+Build.BRAND+PIPE_LINE +
                "Device: "+Build.DEVICE+PIPE_LINE +
                "Model: "+Build.MODEL+PIPE_LINE +
                "Id: "+Build.ID+PIPE_LINE +
                "Product: "+Build.PRODUCT+PIPE_LINE +

                LINE_SEPARATOR+"************ APK Information ************" + LINE_SEPARATOR+ "Version Code : " + BuildConfig.VERSION_CODE+PIPE_LINE +
                "Version Name : " + BuildConfig.VERSION_NAME+PIPE_LINE +
                "Build Environment : " + BuildConfig.FLAVOR+PIPE_LINE +

                LINE_SEPARATOR+"************ FIRMWARE ************" +LINE_SEPARATOR
                + "SDK: "+Build.VERSION.SDK_INT+PIPE_LINE +
                "Release: "+Build.VERSION.RELEASE+PIPE_LINE +
                "Incremental: "+ Build.VERSION.INCREMENTAL+PIPE_LINE;

        return deviceInfo;
    }

    /**
     * A short form with brand, device, model and the version code, one per line.
     */
    public static String getDeviceInfoForRating(){
        String deviceInfo=LINE_SEPARATOR+"************ DEVICE INFORMATION ***********"+LINE_SEPARATOR +
                "Brand: "+Build.BRAND+LINE_SEPARATOR +
                "Device: "+Build.DEVICE+LINE_SEPARATOR +
                "Model: "+Build.MODEL+LINE_SEPARATOR +
                "Version Code : " + BuildConfig.VERSION_CODE+LINE_SEPARATOR;

        return deviceInfo;
    }

}
