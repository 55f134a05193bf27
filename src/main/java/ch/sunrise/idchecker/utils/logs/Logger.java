/*
 * Sends log messages to Logcat and appends them, timestamped, to a text file on external storage.
 * It starts a fresh file once the current one grows past MAX_LOG_SIZE. Each level method checks
 * isLoggingEnabled, builds a line and passes it to addDataToLogFile. That method may first copy
 * the live file to a prev_ file before LoggerUtility.writeToLog appends the line. Because
 * isLoggingEnabled returns false, every level method currently returns before doing either.
 */
package ch.sunrise.idchecker.utils.logs;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Date;

/**
 * This class contains method for logging information
 *
 */
public class Logger {

	private static final String TAG = "com.sunrise.idchecker";

	/**
	 * A set of log level options by which to filter log statements. A higher
	 * number indicates a lower level of logging.
	 **/
	public interface Level {
		/**
		 * Lower values are more severe, from FATAL at 0 up to VERBOSE at 5. None of the logging
		 * methods here consult these values.
		 */
		byte FATAL = 0;
		byte ERROR = 1;
		byte WARN = 2;
		byte INFO = 3;
		byte DEBUG = 4;
		byte VERBOSE = 5;
	}

	// Constants for specifying the log file name
	public static final String LOG_FILE_NAME = "Sunrise_App_Log";

	// Two MB
	static final long MAX_LOG_SIZE = 2097152;

	/**
	 * Resolved once, when the class loads, from the external storage directory. The live file and
	 * rotated copies both sit in its Logs subfolder.
	 */
	public static final String SDCARD_LOCATION = Environment
			.getExternalStorageDirectory()
			+ "/"
			+ "Sunrise_Logs";

	public static final String LOG_FILE_NAME_WITHPATH = SDCARD_LOCATION
			+ "/Logs/" + LOG_FILE_NAME + ".txt";

	public static final String LOG_FILE_PATH = SDCARD_LOCATION + "/Logs/";

	public static void debug(String message) {
		if (!isLoggingEnabled())
			return;
		try {
			// Appending an empty string makes a null message log as the text null instead of being
			// passed on as null.
			Log.d(TAG, message + "");
			addDataToLogFile("\n" + getCurrentTime() + " Debug " + message);
		} catch (Exception e) {
			// Nothing to do
		}

	}

	/**
	 * Writes a debug level log message, tagged with the given TAG, to the log
	 * file.
	 **/
	public static void debug(String TAG, String message) {
		// This tagged form writes to the file only, not to Logcat.
		try {
			if (!isLoggingEnabled())
				return;
			addDataToLogFile("\n" + getCurrentTime() + " Debug: " + TAG + ":"
					+ message);
		} catch (Exception e) {
			// Nothing to do
		}
	}

	public static void info(String message) {
		if (!isLoggingEnabled())
			return;
		try {
			Log.i(TAG, message + "");
			addDataToLogFile("\n" + getCurrentTime() + " Info " + message);
		} catch (Exception e) {
			// Nothing to do
		}

	}

	/**
	 * Prints a info level log message along with a TAG name.
	 * 
	 * @param message
	 *            message to log
	 */
	public static void info(String TAG, String message) {
		try {
			if (!isLoggingEnabled())
				return;
			Log.i(TAG, message + "");
			// Unlike the other tagged forms, the tag goes on its own line after the time and is
			// joined to the message with no separator. For example, tag XML: and message " xml
			// created" give "XML: xml created".
			addDataToLogFile("\n" + getCurrentTime() + "\n" + TAG + message);
		} catch (Exception e) {
			// Nothing to do
		}
	}

	/**
	 * Prints a warning level log message.
	 **/
	public static void warn(String message) {
		if (!isLoggingEnabled())
			return;
		try {
			Log.w(TAG, message + "");
			addDataToLogFile("\n" + getCurrentTime() + " Warn " + message);
		} catch (Exception e) {
			// Nothing to do
		}
	}

	/**
	 * 
	 * Writes a warning log message, tagged with the given TAG, to the log file.
	 **/

	public static void warn(String TAG, String message) {
		// File only; this tagged warning is not sent to Logcat.
		try {
			if (!isLoggingEnabled())
				return;
			addDataToLogFile("\n" + getCurrentTime() + " Warn: " + TAG + ": "
					+ message);
		} catch (Exception e) {
			// Nothing to do
		}
	}

	/**
	 * Prints a error level log message.
	 * 
	 * @param message
	 *            message string to log as error.
	 * 
	 **/
	public static void error(String message) {

		if (!isLoggingEnabled())
			return;
		try {
			Log.e(TAG, message + "");
			addDataToLogFile("\n" + getCurrentTime() + " Err " + message);
		} catch (Exception e) {
			// Nothing to do
		}
	}

	/**
	 * Prints a error level log message along with a TAG name
	 * 
	 * @param message
	 *            message string to log as error.
	 * 
	 **/
	public static void error(String TAG, String message) {
		try {
			if (!isLoggingEnabled())
				return;

			Log.e(TAG, message + "");
			addDataToLogFile("\n" + getCurrentTime() + " Err: " + TAG + ": "
					+ message);
		} catch (Exception e) {
			// Nothing to do
		}
	}

	/**
	 * Writes a error level log message along with a TAG name and exception to
	 * the log file
	 * 
	 * @param TAG
	 *            message string to log as error.
	 * @param e
	 *            Reported exception is logged.
	 * 
	 **/
	public static void error(String TAG, Exception e) {
		try {
			if (!isLoggingEnabled())
				return;

			// A null exception still produces a line, holding the tag alone. Neither case goes to
			// Logcat.
			if (e == null) {
				addDataToLogFile("\n" + getCurrentTime() + " Err e i null : "
						+ TAG);
			} else {
				addDataToLogFile("\n" + getCurrentTime() + " Err " + TAG
						+ " : " + e.toString());
			}
		} catch (Exception e1) {

		}
	}

	/**
	 * Appends the data to the log file, first moving the file to a "prev_"
	 * copy when it exceeds the maximum size
	 * 
	 * @param pData
	 */
	public static void addDataToLogFile(String pData) {

		// Callers already start the line with a newline and writeToLog adds another, so entries
		// are separated by a blank line.
		String newLine = pData + "";
		File logFile = new File(LOG_FILE_NAME_WITHPATH);
		// File.length() is 0 for a missing file, so the first write never triggers rotation. The
		// size is checked before appending, so the file can exceed 2097152 bytes (2 × 1024 × 1024)
		// by one entry until the next call rotates it.
		if (logFile.length() > MAX_LOG_SIZE) {
			long now = System.currentTimeMillis();
			// The millisecond timestamp gives every rotated copy a distinct name, so copies
			// accumulate in the Logs folder. The live file is then deleted, and writeToLog
			// recreates it.
			copyLogFile("prev_" + now + "_" + LOG_FILE_NAME + ".txt");
			logFile.delete();
		}

		try {
			LoggerUtility.writeToLog(newLine, LOG_FILE_NAME_WITHPATH);
		} catch (Exception e) {

		}
	}

	/**
	 * This method used to copy contents of existing log file to another one on
	 * device card
	 * 
	 * @param fileName
	 */
	public static void copyLogFile(String fileName) {

		try {
			File source = new File(LOG_FILE_NAME_WITHPATH);
			File destination = new File(LOG_FILE_PATH + fileName);
			copyFile(source, destination);
		} catch (Exception e) {

		}
	}

	public static void copyFile(File sourceFile, File destFile)
			throws IOException {
		// With no source there is nothing to copy, and the destination is not created.
		if (!sourceFile.exists()) {
			return;
		}
		if (!destFile.exists()) {
			destFile.createNewFile();
		}

		FileInputStream fis = new FileInputStream(sourceFile);
		// Opening the output stream truncates any existing destination, so the copy replaces its
		// contents.
		FileOutputStream fos = new FileOutputStream(destFile);

		FileChannel source = fis.getChannel();
		FileChannel destination = fos.getChannel();

		if (destination != null && source != null) {
			// Copies source.size() bytes into the destination starting at position 0.
			destination.transferFrom(source, 0, source.size());
		}
		if (source != null) {
			source.close();
		}
		if (destination != null) {
			destination.close();
		}
		fis.close();
		fos.close();
	}

	// Current time in String
	private static String getCurrentTime() {

		Date d = new Date();
		// Formatted with the device's default locale and time zone.
		String time = d.toLocaleString();
		return time;

	}

	public static boolean isLoggingEnabled() {

		// The fixed false value disables every level method. addDataToLogFile and copyLogFile do
		// not check it and still write when called directly.
		return false;

	}

}
