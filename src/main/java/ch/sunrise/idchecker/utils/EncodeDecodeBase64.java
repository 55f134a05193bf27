/*
 * Packs a list of files into a new zip on external storage and turns it into the upload payload.
 * createZip first deletes the zip whose path was last saved, then writes each file as a flat
 * entry. It takes the checksum over the raw zip bytes and Base64-encodes the zip with
 * getBase64StringFile. It builds the JSON through createFinalJson and only then saves the new
 * path, so the next call can delete this zip. Any failure is logged and makes createZip return
 * null.
 */
package ch.sunrise.idchecker.utils;

import android.os.Environment;
import android.util.Base64;
import android.util.Base64OutputStream;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class EncodeDecodeBase64 {
    private static final int BUFFER = 80000;


    /*****************************************************************************
     * Zips the given files, replaces the previously saved zip, stores the checksum
     * and returns the final JSON containing the Base64-encoded zip
     *******************************************************************************/
    public String createZip(String[] files, String step, String zipName) {
        String finalZipData = null;
        String dacudaImage_Path;
        dacudaImage_Path = Environment.getExternalStorageDirectory()
                .toString()
                + "/Android/data/ch.sunrise.idchecker/";

        BufferedInputStream origin = null;
        ZipOutputStream out = null;
        try {

            // The name is the current time in milliseconds, an underscore and zipName; for
            // example, zipName "id" gives "<millis>_id.zip" in the app's folder.
            String newZipPath = dacudaImage_Path + System.currentTimeMillis() + "_" + zipName + ".zip";

            String oldZipPath = CommanUtils.getInstance().getZipPath();
            // The old zip is deleted before the new one is written, so if writing fails later the
            // previous zip is already gone.
            if(!oldZipPath.equalsIgnoreCase("")){
                File oldZip=new File(oldZipPath);
                if(oldZip.exists()){
                    oldZip.delete();
                }
            }

            FileOutputStream dest = new FileOutputStream(newZipPath);
            out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[BUFFER];

            Logger.info("Total files found in dacuda folder "+files.length);
            for (int i = 0; i < files.length; i++) {
                Logger.info("Adding: " + files[i]);
                FileInputStream fi = new FileInputStream(files[i]);
                origin = new BufferedInputStream(fi, BUFFER);

                // Entries keep only the part after the last '/', so "/a/b/front.jpg" becomes
                // "front.jpg". Two inputs with the same file name make putNextEntry throw a
                // ZipException, which ends in a null result.
                ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                Logger.info(entry.getName() + " is added to zip file. ");
                out.putNextEntry(entry);

                int count=0;
                // read returns -1 only at end of file, so each file is copied in chunks of up to
                // BUFFER bytes until fully written.
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }

                origin.close();
            }
            Logger.info("Total "+files.length +" is added to zip file.");

            // Closing the zip stream writes its central directory; this must happen before the
            // file is read back below.
            out.close();

            File finalZipFile = new File(newZipPath);
            if (finalZipFile.exists()) {
                byte[] fileContentData = FileUtils.readFileToByteArray(finalZipFile);
                // The checksum is taken from the raw zip bytes, not from the Base64 text.
                CommanUtils.getInstance().setCheckSumValue(fileContentData, AppController.getInstance().getApplicationContext());
                String zipFileData = getBase64StringFile(finalZipFile);
                finalZipData =CommanUtils.getInstance().createFinalJson(newZipPath, step, zipFileData,files);
                // The path is saved only after the JSON is built, so it always names a zip that
                // got this far.
                CommanUtils.getInstance().saveZipPath(newZipPath);
            }
            Logger.info("Total zip size is : " + finalZipFile.length());
        } catch (Exception e) {
            Logger.error(
                    "Exception in creating zip file >>" + e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(origin, out);
        }

        return finalZipData;
    }


    /**
     * Reads the whole file into memory as Base64 text with Base64.DEFAULT, which wraps lines at 76
     * characters and adds a trailing newline. For example, a 10-byte file gives 16 characters
     * ending in "==", because 10 = 3*3+1. Returns an empty string when the file can't be opened or
     * read.
     */
    public String getBase64StringFile(File file) {

        String encodedFile = "";
        try (InputStream inputStream = new FileInputStream(file.getAbsolutePath())) {

            byte[] buffer = new byte[10240];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Base64OutputStream output64 = new Base64OutputStream(output,
                    Base64.DEFAULT);
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output64.write(buffer, 0, bytesRead);
            }
            // Closing the Base64 stream flushes the last partial group with its padding; reading
            // output before this would lose the tail.
            output64.close();
            encodedFile = output.toString();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return encodedFile;
    }
}
