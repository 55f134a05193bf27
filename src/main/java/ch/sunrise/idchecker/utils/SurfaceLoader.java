/*
 * Sets up the PXLBeamWrapper library on a background thread and builds its OpenGL view sized to
 * the screen. The wrapper and view are static, so setup happens once per process and later runs
 * return the view already built. Other code reads them through getWrapper and getSurfaceView;
 * onPostExecute does nothing with the result.
 */
package ch.sunrise.idchecker.utils;

import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.util.ArrayMap;
import android.view.Display;

import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.elravex.PXLBeamOnBoard.CallbackListenerPXLBeam;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;

public class SurfaceLoader extends AsyncTask<Void, Void,GLSurfaceView> {
    private String TAG="PXL_BEAM_SDK : ";
    private static PXLBeamWrapper mWrapper;
    private CallbackListenerPXLBeam listener;
    private QrScanRootActivity mActivity;
    private static GLSurfaceView mSurfaceView;
    private int width,height;
    /**
     * The listener is also cast to QrScanRootActivity, so it must be that activity; any other
     * listener fails here with a ClassCastException.
     */
    public SurfaceLoader(CallbackListenerPXLBeam listener) {
        this.listener=listener;
        this.mActivity=(QrScanRootActivity)listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected GLSurfaceView doInBackground(Void... voids) {
        try{
            // Because the field is static, any later execution skips the whole setup once a
            // wrapper exists.
            if(mWrapper==null){
                Logger.info(TAG+"Dacuda SDK Intializing...");
                Logger.info(TAG,"Dacuda SDK Intializing...");

                ArrayMap<Integer,Integer> errorMap= CommanUtils.getInstance().getDefaultMap();

                mWrapper= new PXLBeamWrapper(mActivity,listener);
                mWrapper.initialize(1,listener,
                        "ch.sunrise.idchecker",errorMap);


                // The view covers the default display, whose size getSize writes into the Point as
                // x for width and y for height.
                Display display =mActivity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                width = size.x;
                height = size.y;
                mSurfaceView=mWrapper.getGLView(width,height);

                Logger.info(TAG + "SDK Intialized !");
                Logger.info(TAG, "SDK Intialized !");

                Logger.info(TAG, "PxlBeamSDK version: " +mWrapper.getLibraryVersion());

            }

        }catch (Exception e){
            // Errors are only logged; the method still returns whatever mSurfaceView holds, which
            // is null if no view was ever built.
            Logger.error("SDK Error >>>>"+e.getMessage());
        }

        return mSurfaceView;
    }

    @Override
    protected void onPostExecute(GLSurfaceView result) {
        super.onPostExecute(result);
    }

    /**
     * Both getters return null until a background run has built the wrapper and the view.
     */
    public static PXLBeamWrapper getWrapper(){
        return mWrapper;
    }

    public static GLSurfaceView getSurfaceView(){
        return mSurfaceView;
    }

}
