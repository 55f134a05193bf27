/*
 * Appends one string to a log file, creating the parent directory and the file when missing.
 * Failures are printed to standard output instead of being thrown.
 */
package ch.sunrise.idchecker.utils.logs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * This class contains the implementation of writing logging information to
 * a log file
 *
 */
public class LoggerUtility {

	/**
	 *  Method to append the given string to the given log file.
	 *  it creates the directory and the file if they do not exist
	 **/
	public static void writeToLog(String string, String filePath) {
		try {
			// The directory is everything before the last '/'. A path without '/' makes substring
			// throw, and the catch reports it.
			String directoryPath = filePath.substring(0,filePath.lastIndexOf('/'));
			File dirFile = new File(directoryPath);
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Bytes are produced in the platform default charset, and the file is opened in append
			// mode and closed whether or not the write succeeds.
			try (FileOutputStream fOut = new FileOutputStream(filePath, true)) {
				fOut.write(("\n" + string).getBytes());
				fOut.flush();
			}

		}

		catch (Exception e) {
			System.out
					.println("Writing to the log file failed. Msg: " + string);
			System.out
					.println("Utilities->writeToFile(String text) Exception "
							+ e);
		}

	}

}
