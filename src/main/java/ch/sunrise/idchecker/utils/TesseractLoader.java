/*
 * Copies the tessdata asset files and two model files from the app assets to storage, then lets
 * MainActivity continue or shows an exit dialog. doInBackground copies every file in the tessdata
 * asset folder into tessPath when that folder is missing, then the two svm_models files into
 * svmPath when that folder is missing; a folder already there counts as copied. The shared
 * isFileCopied flag decides both whether the second step runs and what onPostExecute does on the
 * main thread.
 */
package ch.sunrise.idchecker.utils;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.ui.MainActivity;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TesseractLoader extends AsyncTask<Void,Void,Boolean> implements IdCheckerContants {
    MainActivity mActivity;
    /**
     * Both target paths are read once, when the task object is created.
     */
    private String tessPath= CommanUtils.getInstance().getTessPath();
    private String svmPath= CommanUtils.getInstance().getSvmPath();
    /**
     * Starts false; the tessdata step sets it true when tessPath is already there or its copy
     * succeeded, so the model copy and a true result need that step to have succeeded.
     */
    boolean isFileCopied=false;

    public TesseractLoader(MainActivity activity){
        this.mActivity=activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logger.info("TESSERACT_LOADER","TesseractLoader folder is copying...");
        Logger.info("TesseractLoader folder is copying...");
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        /***************************************************************************************
         * -------------                tessdata COPY CODE           -----------------------
         ***************************************************************************************/

        File file = new File(tessPath);
        // Only the folder's existence is checked; a folder that exists but lacks files is not
        // refilled.
        if(!file.exists()){
            try {

                String[] tessdata = mActivity.getAssets().list("tessdata");
                AssetManager assetmanager = mActivity.getAssets();


                file = new File(tessPath);
                // mkdirs creates tessPath and any missing parents so the FileOutputStream calls
                // below can create files in it.
                file.mkdirs();


                // Each asset keeps its name, so "tessdata/x" is written to tessPath/x, copied in
                // 1024-byte chunks.
                for(String data:tessdata){
                    Logger.info("tessdate: " + data);
                    InputStream in = assetmanager.open("tessdata"+File.separator+data);
                    OutputStream out = new FileOutputStream(file.getAbsolutePath()+File.separator
                            +data);
                    byte[] buffer = new byte[1024];

                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    out.close();
                }

                // Set only after every file has been copied; listing, opening, reading or writing
                // that throws leaves it false.
                isFileCopied=true;
            } catch (IOException e) {
            }
        }else{
            isFileCopied=true;
        }


        /***************************************************************************************
         * -------------                DEEP LEARNING COPY CODE           -----------------------
         ***************************************************************************************/

        file = new File(svmPath);
        // Runs only when the models folder is missing and the tessdata step succeeded.
        if(!file.exists()&& isFileCopied){
            try {

                AssetManager assetmanager = mActivity.getAssets();

                file = new File(svmPath);
                file.mkdirs();

                InputStream in = assetmanager.open("svm_models"+File.separator+"paper_net.model");

                OutputStream out = new FileOutputStream(file.getAbsolutePath()+File.separator
                        +"paper_net.model");
                byte[] buffer = new byte[1024];

                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();

                in = assetmanager.open("svm_models"+File.separator+"model_optimized.pb");

                out = new FileOutputStream(file.getAbsolutePath()+File.separator+"model_optimized.pb");
                buffer = new byte[1024];

                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();

                // Reached only after both model files are written; either exception resets the
                // flag so the task reports failure.
                isFileCopied=true;
            } catch (FileNotFoundException e) {
                isFileCopied=false;
                e.printStackTrace();
            } catch (IOException e) {
                isFileCopied=false;
                e.printStackTrace();
            }
        }

        return isFileCopied;
    }

    @Override
    protected void onPostExecute(Boolean isFileCopied) {
        super.onPostExecute(isFileCopied);
        // Reads the field rather than the parameter; both hold the same value, because
        // doInBackground returns the field.
        if (this.isFileCopied) {
            Logger.info("TESSERACT_LOADER", "TesseractLoader folder is copied.");
            Logger.info("TesseractLoader folder is copied.");

            mActivity.proceedFurther();
        }else {
            // On failure the user gets only the exit dialog, and proceedFurther is not called.
            Dialogs.getInstanceDialog().showNetworkExitDialog(mActivity, "Exit process","Tesseract files could not be copied !");
        }
    }

}
