/*
 * Keeps one shared PXLBeamWrapper setup and its OpenGL view for the scan screen.
 * initializeWrapperLib builds and initializes the wrapper on its first call. When initialize does
 * not return 0, it also creates a view sized to the default display, which getWrapper and
 * getSurface then hand out. It repeats SurfaceLoader's setup on the calling thread, using its own
 * fields.
 */
package ch.sunrise.idchecker.utils;

import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.utils.logs.Logger;

import com.elravex.PXLBeamOnBoard.CallbackListenerPXLBeam;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;

public class WrapperUtils implements IdCheckerContants {
    /**
     * Created lazily by getInstance. The public constructor can still make more instances, each
     * with its own wrapper but sharing the static view.
     */
    private static WrapperUtils mInstance;
    private static GLSurfaceView mSurfaceView;
    private PXLBeamWrapper mWrapper;
    private String TAG="PXL_BEAM_SDK : ";
    private static int width,height;

    public static WrapperUtils getInstance(){
        if(mInstance==null){
            mInstance=new WrapperUtils();
        }
        return mInstance;
    }

    public WrapperUtils(){}

    public GLSurfaceView initializeWrapperLib(CallbackListenerPXLBeam listener){
        try{
            // Setup runs at most once per instance, because mWrapper is assigned before initialize
            // is called.
            if(mWrapper==null){
                Logger.info(TAG+"Dacuda SDK Intializing...");
                Logger.info(TAG,"Dacuda SDK Intializing...");

                ArrayMap<Integer,Integer> mDict= CommanUtils.getInstance().getDefaultMap();
                // The listener must also be a QrScanRootActivity, since it is cast to one here and
                // below.
                mWrapper= new PXLBeamWrapper((QrScanRootActivity)listener,listener);
                int isInitialize=mWrapper.initialize(2,listener,
                        "ch.sunrise.idchecker",mDict);

                // A result of 0 shows a toast and builds no view, so the method returns the static
                // view unchanged, which is null if none was built before.
                if(isInitialize==0){
                    Toast.makeText(((QrScanRootActivity)listener).getApplicationContext(),
                            AndroidSDKHelper.getString(R.string.sdk_not_init), Toast.LENGTH_LONG).show();
                }else {
                    Display display = ((QrScanRootActivity) listener).getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    width = size.x;
                    height = size.y;
                    mSurfaceView = mWrapper.getGLView(width, height);

                    Logger.info(TAG + "SDK Intialized !");
                    Log.d(TAG, "SDK Intialized !");
                    Logger.info(TAG, "SDK Intialized !");
                    Logger.info(TAG, "PxlBeamSDK version: " + mWrapper.getLibraryVersion());
                    Logger.info(TAG + "PxlBeamSDK version: " + mWrapper.getLibraryVersion());
                }
            }

        }catch (Exception e){
            // Exceptions are logged and ignored; the caller sees only the returned view, which may
            // be null.
            Logger.error("SDK Error >>>>"+e.getMessage());
            Logger.info("SDK: ","SDK Error >>>>"+e.getMessage());

        }

        return mSurfaceView;
    }

    public PXLBeamWrapper getWrapper(){
        return mWrapper;
    }

    public GLSurfaceView getSurface(){
        return mSurfaceView;
    }

}
