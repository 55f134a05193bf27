/*
 * Collects log messages in an in-memory string and also writes them to the Android log, but only
 * while the static logLevel equals 2. getLog returns the accumulated text and saveLog writes it to
 * a path.
 */
package com.elravex.PXLBeamOnBoard;

import android.util.Log;

import com.elravex.PXLBeamOnBoard.Utils.FUtils;

public class Logger2 {

    public static int logLevel;

    private static String logBuffer = "-----------------------------------";
    private static int logCount = 0;

    public static void log(Object sender, String log) {
        if (logLevel == 2) {
            // Once more than 10000 messages have been logged, each new message is replaced by the
            // dashed separator, which is still appended to the buffer.
            if (logCount > 10000) {
                log = "-----------------------------------";
            }
            logBuffer += "\n" + log;
            logCount++;
            Log.e(sender.getClass().getSimpleName(), log);
        }
    }

    public static String getLog() {
        return logBuffer;
    }

    public static void saveLog(String path) {
        FUtils.writeTXTFile(logBuffer, path);
    }

}
