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
    private String dataPath = CommanUtils.getInstance().getDataPath();
    private String descriptorsPath = CommanUtils.getInstance().getDescriptorsPath();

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
        // dataPath is joined to "Images" with no separator added, so it must already end with
        // one.
        File imagesFolder = new File(dataPath + "Images");
        if (!imagesFolder.mkdirs()) {
            imagesFolder.mkdirs();
        }

        File descriptorsFolder = new File(descriptorsPath);
        // Copying runs only when the descriptors folder is absent; a folder already there, as
        // when a second start's task runs after the first one's, counts as copied.
        if (!descriptorsFolder.exists()) {
            InputStream in = null;
            OutputStream out = null;
            try {
                AssetManager assetManager = mActivity.getAssets();
                String assetFolder = "descriptors";
                for (String descriptorType : assetManager.list(assetFolder)) {
                    Logger.info("DESCRIPTORI: " + descriptorType);

                    // Only the first two entries of each subfolder's listing are copied, and the
                    // listing is fetched once for each index.
                    String firstFile = assetManager
                            .list(assetFolder + File.separator + descriptorType)[0];
                    String secondFile = assetManager
                            .list(assetFolder + File.separator + descriptorType)[1];

                    String assetPath =
                            assetFolder + File.separator + descriptorType + File.separator + firstFile;
                    File targetFolder = new File(descriptorsPath + File.separator + descriptorType);
                    targetFolder.mkdirs();
                    in = assetManager.open(assetPath);
                    out = new FileOutputStream(
                            targetFolder.getAbsolutePath() + File.separator + firstFile);
                    // Data is copied in 1 KB chunks until read stops returning a positive count. A
                    // 2500-byte asset is written as 1024, 1024 and 452 bytes.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }

                    in.close();

                    out.close();

                    assetPath =
                            assetFolder + File.separator + descriptorType + File.separator + secondFile;
                    in = assetManager.open(assetPath);
                    out = new FileOutputStream(targetFolder.getAbsolutePath() + File.separator + secondFile);

                    buffer = new byte[1024];
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    out.close();

                }

                // Set only after every subfolder has been copied; an IOException from listing,
                // opening, reading or writing leaves it false.
                isFileCopied = true;
            } catch (IOException e) {
                isFileCopied = false;
            } finally {
                IOUtils.closeQuietly(in, out);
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
