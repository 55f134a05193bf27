/*
 * The camera preview view that PXLBeamWrapperAbstract creates once and hands out through
 * getGLView. A subclass opens the device camera, one for each camera API; this class renders the
 * camera's texture with DirectVideo and hands every preview frame to the capture engine through
 * frameNative. onResume opens the chosen (back or front) camera and onPause releases it.
 */
package com.elravex.PXLBeamOnBoard.Camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.ViewGroup;

import com.elravex.PXLBeamOnBoard.CallbackListenerPXLBeam;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class CameraGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Error code for a camera that can't be opened.
     */
    static final int CAMERA_FAILURE = 5;

    protected final Activity mActivity;
    protected final CallbackListenerPXLBeam mCallbackListener;
    protected boolean mFrontCamera;
    protected SurfaceTexture mSurfaceTexture;
    private IntPair mDisplaySize;
    private int mTextureId;
    private DirectVideo mDirectVideo;

    CameraGLSurfaceView(Activity activity, PXLBeamWrapper wrapper, CallbackListenerPXLBeam callbackListener, String rootPath) {
        super(activity);
        mActivity = activity;
        mCallbackListener = callbackListener;
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public static boolean cameraPermissionGranted(Activity activity) {
        return activity.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the old camera API is to be used: before Lollipop, on the listed models, and when
     * camera2 offers no camera beyond the legacy level. A camera2 failure is reported as error 5.
     */
    public static boolean checkCameraAPI(Activity activity, CallbackListenerPXLBeam callbackListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || Arrays.asList(LgG3Models.G3Models).contains(Build.MODEL)
                || Arrays.asList(LgG3Models.BBModels).contains(Build.MODEL)) {
            return true;
        }
        try {
            CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            for (String id : manager.getCameraIdList()) {
                Integer level = manager.getCameraCharacteristics(id).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (level != null && level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return false;
                }
            }
        } catch (CameraAccessException e) {
            callbackListener.errorNotification(CAMERA_FAILURE);
        }
        return true;
    }

    public void setDisplaySize(IntPair displaySize) {
        mDisplaySize = displaySize;
    }

    /**
     * Chooses the back camera for the next onResume, closing an open front camera.
     */
    public void startBackCamera() {
        useCamera(false);
    }

    public void startFrontCamera() {
        useCamera(true);
    }

    private void useCamera(boolean front) {
        if (mFrontCamera != front) {
            closeCamera();
        }
        mFrontCamera = front;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        closeCamera();
        super.onPause();
    }

    public void detachFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    protected abstract void openCamera();

    protected abstract void closeCamera();

    /**
     * Called on the GL thread once the camera texture exists, so the open camera can draw into it.
     */
    protected abstract void attachPreviewTexture(SurfaceTexture surfaceTexture);

    /**
     * Hands one preview frame (an ImageFormat, NV21 or JPEG) to the capture engine.
     */
    protected native void frameNative(byte[] data, int width, int height, int format);

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        attachPreviewTexture(mSurfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (mDisplaySize != null) {
            width = mDisplaySize.getFirst();
            height = mDisplaySize.getSecond();
        }
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        int facing = mFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        mDirectVideo = new DirectVideo(mTextureId, width, height, mFrontCamera, rotation, facing);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mSurfaceTexture.updateTexImage();
        if (mDirectVideo != null) {
            mDirectVideo.draw();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }
}
