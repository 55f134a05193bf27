/*
 * Keeps one shared PXLBeamWrapper setup and its OpenGL view for the scan screen.
 * initializeWrapperLib builds and initializes the wrapper on its first call, and again for a new
 * scan activity. When initialize does not return 0, it keeps the wrapper and also creates a view
 * sized to the default display, which getWrapper and getSurface then hand out. It repeats
 * SurfaceLoader's setup on the calling thread, using its own fields.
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
    /**
     * The scan activity that the wrapper and view were set up for.
     */
    private CallbackListenerPXLBeam mListener;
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
            // Setup runs until it has succeeded once, and again when a new activity (recreated or
            // reopened) asks, so that the wrapper and view are bound to the activity that shows
            // them.
            if(mWrapper==null || mListener!=listener){
                Logger.info(TAG+"Dacuda SDK Intializing...");
                Logger.info(TAG,"Dacuda SDK Intializing...");

                ArrayMap<Integer,Integer> errorMap= CommanUtils.getInstance().getDefaultMap();
                // The library is set up once at a time: the wrapper of an earlier activity is shut
                // down first.
                if(mWrapper!=null){
                    mWrapper.shutdown();
                }
                // The listener must also be a QrScanRootActivity, since it is cast to one here and
                // below.
                PXLBeamWrapper wrapper= new PXLBeamWrapper((QrScanRootActivity)listener,listener);
                int initResult=wrapper.initialize(2,listener,
                        "ch.sunrise.idchecker",errorMap);

                // A result of 0 shows a toast, keeps no wrapper and builds no view, so the method
                // returns the static view unchanged, which is null if none was built before.
                if(initResult==0){
                    Toast.makeText(((QrScanRootActivity)listener).getApplicationContext(),
                            AndroidSDKHelper.getString(R.string.sdk_not_init), Toast.LENGTH_LONG).show();
                }else {
                    mWrapper=wrapper;
                    mListener=listener;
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
