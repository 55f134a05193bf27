/*
 * Background task that prepares local storage. It creates an Images folder under the data path.
 * When the descriptors folder does not yet exist, it copies the first two files of each subfolder
 * of the "descriptors" asset folder into a matching folder on the device; a folder already there
 * counts as copied. The outcome is kept in isFileCopied. onPostExecute, on the UI thread, then
 * either starts TesseractLoader with the same activity or shows an exit dialog.
 */
package ch.sunrise.idchecker.utils;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.ui.MainActivity;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * This class is responsible to copy the descriptor files from the assets to the device
 * and then start the Tesseract loader.
 */
public class AssetsLoader extends AsyncTask<Void, Void, Boolean> {

    MainActivity mActivity;
    boolean isFileCopied = false;
    /**
     * Both paths are read from CommanUtils when the task object is constructed, not when it runs.
     */
    private String DATA_PATH = CommanUtils.getInstance().getDataPath();
    private String DESCRIPTORS_PATH = CommanUtils.getInstance().getDescriptorsPath();

    public AssetsLoader(MainActivity mainActivity) {
        mActivity = mainActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logger.info("PXLBeam folder is copying...");
        Logger.info("ASSET_LOADER", "PXLBeam folder is copying...");
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // DATA_PATH is joined to "Images" with no separator added, so it must already end with
        // one.
        File file = new File(DATA_PATH + "Images");
        if (!file.mkdirs()) {
            file.mkdirs();
        }

        File file1 = new File(DESCRIPTORS_PATH);
        // Copying runs only when the descriptors folder is absent; a folder already there, as
        // when a second start's task runs after the first one's, counts as copied.
        if (!file1.exists()) {
            InputStream in_type = null;
            OutputStream out_type = null;
            try {
                AssetManager assetManager = mActivity.getAssets();
                String folder_descriptor = "descriptors";
                for (String descriptor_type : assetManager.list(folder_descriptor)) {
                    Logger.info("DESCRIPTORI: " + descriptor_type);

                    // Only the first two entries of each subfolder's listing are copied, and the
                    // listing is fetched once for each index.
                    String firstFile = assetManager
                            .list(folder_descriptor + File.separator + descriptor_type)[0];
                    String secondFile = assetManager
                            .list(folder_descriptor + File.separator + descriptor_type)[1];

                    String myFolder_type =
                            folder_descriptor + File.separator + descriptor_type + File.separator + firstFile;
                    File myFile_type = new File(DESCRIPTORS_PATH + File.separator + descriptor_type);
                    myFile_type.mkdirs();
                    in_type = assetManager.open(myFolder_type);
                    out_type = new FileOutputStream(
                            myFile_type.getAbsolutePath() + File.separator + firstFile);
                    // Data is copied in 1 KB chunks until read stops returning a positive count. A
                    // 2500-byte asset is written as 1024, 1024 and 452 bytes.
                    byte[] buff_type = new byte[1024];
                    int read_type;
                    while ((read_type = in_type.read(buff_type)) > 0) {
                        out_type.write(buff_type, 0, read_type);
                    }

                    in_type.close();

                    out_type.close();

                    myFolder_type =
                            folder_descriptor + File.separator + descriptor_type + File.separator + secondFile;
                    in_type = assetManager.open(myFolder_type);
                    out_type = new FileOutputStream(myFile_type.getAbsolutePath() + File.separator + secondFile);

                    buff_type = new byte[1024];
                    while ((read_type = in_type.read(buff_type)) > 0) {
                        out_type.write(buff_type, 0, read_type);
                    }
                    in_type.close();
                    out_type.close();

                }

                // Set only after every subfolder has been copied; an IOException from listing,
                // opening, reading or writing leaves it false.
                isFileCopied = true;
            } catch (IOException e) {
                isFileCopied = false;
            } finally {
                IOUtils.closeQuietly(in_type, out_type);
            }
        } else {
            isFileCopied = true;
        }

        return isFileCopied;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Tests the field rather than the aBoolean argument; both hold the value that
        // doInBackground returned.
        if (isFileCopied) {
            Logger.info("ASSET_LOADER", "PXLBeam folder is copied.");
            Logger.info("PXLBeam folder is copied.");
            new TesseractLoader(mActivity).execute();
        } else
            Dialogs
                    .getInstanceDialog()
                    .showNetworkExitDialog(mActivity, "Exit Process", " Descriptor files could not be copied !");

    }
}
