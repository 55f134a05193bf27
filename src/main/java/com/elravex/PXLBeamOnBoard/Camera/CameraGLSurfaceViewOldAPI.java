/*
 * The camera preview view on android.hardware.Camera: opens the back or front camera, shows its
 * preview through the GL texture and hands each preview frame to the capture engine.
 */
package com.elravex.PXLBeamOnBoard.Camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.elravex.PXLBeamOnBoard.CallbackListenerPXLBeam;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;

import java.io.IOException;

/**
 * Opens an android.hardware.Camera, starts its preview into the texture the base class creates,
 * and passes each preview frame to frameNative. The preview size and format are read back from the
 * camera for each frame. The texture may appear before or after the camera opens, so openCamera
 * and attachPreviewTexture each attach it when the other half is ready.
 */
public class CameraGLSurfaceViewOldAPI extends CameraGLSurfaceView implements Camera.PreviewCallback {

    private Camera mCamera;

    public CameraGLSurfaceViewOldAPI(Activity activity, PXLBeamWrapper wrapper, CallbackListenerPXLBeam callbackListener, String rootPath) {
        super(activity, wrapper, callbackListener, rootPath);
    }

    @Override
    protected synchronized void openCamera() {
        // Already open, so a second onResume keeps the running camera.
        if (mCamera != null) {
            return;
        }
        int wanted = mFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Scanning down and overwriting on each match leaves the lowest-numbered camera facing the
        // wanted way; when none matches, camera 0 is used.
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
            }
        }
        try {
            mCamera = Camera.open(cameraId);
            mCamera.setPreviewCallback(this);
            // If the GL surface doesn't exist yet, the preview starts without a texture and
            // attachPreviewTexture attaches it later.
            if (mSurfaceTexture != null) {
                mCamera.setPreviewTexture(mSurfaceTexture);
            }
            mCamera.startPreview();
        } catch (RuntimeException | IOException e) {
            // Open failures, such as a camera held by another app, and texture errors both report
            // error 5.
            mCallbackListener.errorNotification(CAMERA_FAILURE);
        }
    }

    @Override
    protected synchronized void closeCamera() {
        if (mCamera != null) {
            // The callback is removed first so that no frame reaches onPreviewFrame for a camera
            // that is being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected synchronized void attachPreviewTexture(SurfaceTexture surfaceTexture) {
        try {
            if (mCamera != null) {
                mCamera.setPreviewTexture(surfaceTexture);
            }
        } catch (IOException e) {
            mCallbackListener.errorNotification(CAMERA_FAILURE);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Size and format are read for each frame, so they match what the camera delivers; a null
        // size passes 0 by 0.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        frameNative(data, size == null ? 0 : size.width, size == null ? 0 : size.height, parameters.getPreviewFormat());
    }
}
