/*
 * Deletes the files of one capture session once a countdown ends and returns the scan screen to
 * its first fragment. The timer starts itself when it is built, and each tick only logs. At the
 * end, onFinish hands cleanData to a new thread and switches the fragment at once. cleanData
 * always removes the saved zip and input.xml, then at most one folder, picked by matching the
 * given path.
 */
package ch.sunrise.idchecker.utils;

import android.os.CountDownTimer;

import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.File;

public class CleanupTimer extends CountDownTimer {
    /**
     * The four folder paths are computed once per instance from getDataPath(). cleanData compares
     * path with them using equalsIgnoreCase, so callers must build the path the same way, such as
     * getDataPath()+"DataForUpload".
     */
    private String ID_DATA_PATH=CommanUtils.getInstance().getDataPath()+"DataForUpload";
    private String DOC_DATA_PATH=CommanUtils.getInstance().getDataPath()+"documentPackageReady";
    private String SIGN_DOC_PATH=CommanUtils.getInstance().getDataPath()+"pdfReady_data";
    private String VIDEO_DATA_PATH=CommanUtils.getInstance().getDataPath()+"videoCaptured_data";
    private QrScanRootActivity activity;

    private String path;
    public CleanupTimer(long startTime, long interval, String path, QrScanRootActivity activity) {
        super(startTime, interval);
        this.path=path;
        this.activity=activity;
        Logger.info("CleanupTimer initialized.");
        // Counting begins as soon as the object is built, so the creator does not call start().
        this.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Logger.info("Inside onTick() > " + millisUntilFinished);
    }

    @Override
    public void onFinish() {
        Logger.info("Inside onFinish() of CleanUpTimer");
        new Thread(new Runnable() {
            @Override
            public void run() {
                cleanData();
            }
        }).start();
        // The switch runs right after the thread is started, so the new screen may appear while
        // files are still being deleted.
        activity.startSelectedFragment(0,null);
    }

    private void cleanData(){
        String zipPath=CommanUtils.getInstance().getZipPath();
        File zipFile=new File(zipPath);
        if(zipFile.exists()){
            zipFile.delete();
            Logger.info("ZipFile Deleted");
        }
        File xmlData=new File(CommanUtils.getInstance().getDataPath()+"input.xml");
        if(xmlData.exists()){
            xmlData.delete();

        }
        Logger.info("input.xml deleted");

        // A null path, or one matching none of the four folders, leaves every folder in place;
        // only the zip and input.xml are removed.
        if (path!=null && path.equalsIgnoreCase(ID_DATA_PATH)) {
            Futils.getInstance().deleteData(ID_DATA_PATH);
            Logger.info("ID data folder deleted successfully");
        }else if (path!=null && path.equalsIgnoreCase(DOC_DATA_PATH)) {
            Futils.getInstance().deleteData(DOC_DATA_PATH);
            Logger.info("Document data folder deleted successfully");
        }  else if (path!=null && path.equalsIgnoreCase(SIGN_DOC_PATH)) {
            Futils.getInstance().deleteData(SIGN_DOC_PATH);
            Logger.info("SignContract data folder deleted successfully");
        }  else if (path!=null && path.equalsIgnoreCase(VIDEO_DATA_PATH)) {
            Futils.getInstance().deleteData(VIDEO_DATA_PATH);
            Logger.info("Video data folder deleted successfully");
        }
    }
}
