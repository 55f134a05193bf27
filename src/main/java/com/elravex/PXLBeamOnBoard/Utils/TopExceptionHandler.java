/*
 * Handles uncaught exceptions. When Logger2.logLevel is 2, it writes the exception, its stack
 * trace and its direct cause to CRASH_LOG.txt, and the current Logger2 log to LOG.txt, in an
 * ANDROID_LOGS folder under the activity's external files directory. It then passes the exception
 * to the handler that was the default when it was constructed.
 */
package com.elravex.PXLBeamOnBoard.Utils;

import android.app.Activity;

import com.elravex.PXLBeamOnBoard.Logger2;

import java.io.File;

/**
 * Generic Exception handler. Print error message into file
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Activity activity = null;

    public TopExceptionHandler(Activity aContext) {
        // The handler captured here receives every exception after the logs are written, so normal
        // crash handling still follows.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        activity = aContext;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if(Logger2.logLevel == 2) {

            StackTraceElement arr[] = e.getStackTrace();
            String report = e.toString() + "\n\n";
            report += "--------- Stack trace ---------\n\n";
            for (int i = 0; i < arr.length; i++) {
                report += "    " + arr[i].toString() + "\n";
            }
            report += "-------------------------------\n\n";

            report += "--------- Cause ---------\n\n";
            Throwable cause = e.getCause();
            // Only one level of cause is written; causes of the cause are not walked.
            if (cause != null) {
                report += cause.toString() + "\n\n";
                arr = cause.getStackTrace();
                for (int i = 0; i < arr.length; i++) {
                    report += "    " + arr[i].toString() + "\n";
                }
            }
            report += "-------------------------------\n\n";

            String logsPath = activity.getExternalFilesDir(null) + File.separator + "ANDROID_LOGS";
            File logsDir = new File(logsPath);
            if (!logsDir.exists()) {
                logsDir.mkdirs();
            }

            FUtils.writeTXTFile(report, logsPath + File.separator + "CRASH_LOG.txt");
            FUtils.writeTXTFile(Logger2.getLog(), logsPath + File.separator + "LOG.txt");
        }

        // Called whatever the log level, after the optional logging.
        defaultHandler.uncaughtException(t, e);
    }
}
