/*
 * The camera preview view on camera2: opens the back or front camera with one capture session
 * that feeds the GL texture and an ImageReader, whose YUV frames go to the capture engine as NV21.
 */
package com.elravex.PXLBeamOnBoard.Camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.elravex.PXLBeamOnBoard.CallbackListenerPXLBeam;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Opens a camera2 device on its own handler thread and runs one repeating preview request into two
 * targets: the GL texture that the base class draws, and a 1280×720 YUV ImageReader. Each reader
 * frame is repacked as NV21 and passed to frameNative. onOpened and attachPreviewTexture both call
 * startSession, so whichever of the camera and the texture arrives last builds the session that
 * includes the preview. An earlier call either returns at once or builds a session with the reader
 * only. openCamera creates the camera, reader and thread, and closeCamera releases them together,
 * both under the object lock.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraGLSurfaceViewNewAPI extends CameraGLSurfaceView implements ImageReader.OnImageAvailableListener {

    /**
     * Used for both the reader frames and the texture buffer, so the preview and the frames the
     * engine sees have the same size; a 1280×720 frame packs to 1382400 NV21 bytes.
     */
    private static final int WIDTH = 1280, HEIGHT = 720;

    /**
     * A non-null thread marks the camera as opened or opening; closeCamera sets it back to null so
     * the next onResume can open again.
     */
    private HandlerThread mThread;
    private Handler mHandler;
    private CameraDevice mCamera;
    private ImageReader mImageReader;

    public CameraGLSurfaceViewNewAPI(Activity activity, PXLBeamWrapper wrapper, CallbackListenerPXLBeam callbackListener, String rootPath) {
        super(activity, wrapper, callbackListener, rootPath);
    }

    /**
     * The Nexus 5X mounts its sensor upside down.
     */
    public static boolean checkIfNexus5x() {
        return "Nexus 5X".equals(Build.MODEL);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected synchronized void openCamera() {
        // Repeated onResume calls reach here; a running thread means a camera is already open or
        // opening, so nothing is opened twice.
        if (mThread != null) {
            return;
        }
        mThread = new HandlerThread("camera2");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        // At most two images are held at once; onImageAvailable takes the latest and closes it,
        // which keeps the reader from running out of images.
        mImageReader = ImageReader.newInstance(WIDTH, HEIGHT, ImageFormat.YUV_420_888, 2);
        // Frames are delivered on the camera thread, not on the GL or main thread.
        mImageReader.setOnImageAvailableListener(this, mHandler);
        try {
            CameraManager manager = (CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE);
            int wanted = mFrontCamera ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            String cameraId = null;
            // The first id is kept as a fallback, and any id facing the wanted way replaces it.
            // The last matching camera wins, and a device without one still opens some camera.
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (cameraId == null || (facing != null && facing == wanted)) {
                    cameraId = id;
                }
            }
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // Taken under the object lock so that setting mCamera and starting the session
                    // can't interleave with closeCamera or attachPreviewTexture.
                    synchronized (CameraGLSurfaceViewNewAPI.this) {
                        mCamera = camera;
                        startSession();
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    mCallbackListener.errorNotification(CAMERA_FAILURE);
                }
            }, mHandler);
        } catch (CameraAccessException | RuntimeException e) {
            // Failures while listing or opening the cameras report error 5 instead of crashing.
            // These include a missing permission or an empty id list, which leaves cameraId null.
            mCallbackListener.errorNotification(CAMERA_FAILURE);
        }
    }

    /**
     * Starts the repeating preview once the camera is open; the GL texture joins when it exists.
     */
    private void startSession() {
        // Returns here when the texture arrives before the camera; onOpened makes the call again
        // later.
        if (mCamera == null) {
            return;
        }
        try {
            final CaptureRequest.Builder request = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // The reader is always a target, so the engine gets frames even while no texture
            // exists yet.
            request.addTarget(mImageReader.getSurface());
            Surface preview = null;
            if (mSurfaceTexture != null) {
                // Sizes the texture's buffers to match the 1280×720 stream.
                mSurfaceTexture.setDefaultBufferSize(WIDTH, HEIGHT);
                preview = new Surface(mSurfaceTexture);
                request.addTarget(preview);
            }
            // The session's outputs must list every target the request uses. A second call, made
            // once the texture exists, replaces an earlier session that had the reader only.
            mCamera.createCaptureSession(preview == null ? Arrays.asList(mImageReader.getSurface()) : Arrays.asList(mImageReader.getSurface(), preview),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            try {
                                // Repeats until the session is closed; no capture callback is
                                // given because frames arrive through the reader.
                                session.setRepeatingRequest(request.build(), null, mHandler);
                            } catch (CameraAccessException | IllegalStateException e) {
                                mCallbackListener.errorNotification(CAMERA_FAILURE);
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            mCallbackListener.errorNotification(CAMERA_FAILURE);
                        }
                    }, mHandler);
        } catch (CameraAccessException e) {
            mCallbackListener.errorNotification(CAMERA_FAILURE);
        }
    }

    @Override
    protected synchronized void closeCamera() {
        if (mCamera != null) {
            // The camera stops first so that nothing is still writing into the reader when it
            // closes. The thread goes last, and quitSafely lets callbacks already queued run.
            mCamera.close();
            mCamera = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
        }
    }

    @Override
    protected synchronized void attachPreviewTexture(SurfaceTexture surfaceTexture) {
        // The argument is not used; startSession reads mSurfaceTexture, which the base class sets
        // just before this call.
        startSession();
    }

    /**
     * Packs the Y plane and the interleaved V/U samples into one NV21 frame.
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        // Skips older queued frames; returns null when no frame is ready.
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        int width = image.getWidth(), height = image.getHeight();
        // Y takes width*height bytes and the chroma half as many; for 1280×720 that is 921600 plus
        // 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        for (int row = 0; row < height; row++) {
            // Rows can be padded beyond width, so each row starts at its row stride and only width
            // bytes are copied.
            y.position(row * planes[0].getRowStride());
            y.get(nv21, row * width, width);
        }
        ByteBuffer u = planes[1].getBuffer(), v = planes[2].getBuffer();
        int offset = width * height;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                // U and V may lie in separate or interleaved memory; the row and pixel strides
                // address each sample either way.
                int uv = row * planes[1].getRowStride() + col * planes[1].getPixelStride();
                // NV21 stores V before U in each pair; for 1280×720 this loop writes 360 rows of
                // 640 pairs.
                nv21[offset++] = v.get(row * planes[2].getRowStride() + col * planes[2].getPixelStride());
                nv21[offset++] = u.get(uv);
            }
        }
        // Closed before the native call because the bytes are already copied, which frees one of
        // the reader's two images.
        image.close();
        frameNative(nv21, width, height, ImageFormat.NV21);
    }
}
