/*
 * Processes one captured Image in run. YUV_420_888 frames are packed into an NV21-style byte array
 * and compressed to JPEG at quality 100; any other format has its first plane read into a new
 * array. The bytes are written to the target file, replacing what it held.
 */
package com.elravex.PXLBeamOnBoard.Camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Saves the data of a captured {@link android.media.Image} into a file; YUV images are converted
 * to JPEG.
 */
class ImageSaver implements Runnable {

    /**
     * The captured image.
     */
    private final Image image;
    private final File file;

    static final String TAG = "ImageSaver";

    public boolean imageUsed;

    public ImageSaver(Image image, File file) {
        this.image = image;
        this.file = file;
    }

    @Override
    public void run() {
        // imageUsed is reset to false at the start of every run.
        imageUsed = false;
        byte[] bytes;
        if (image.getFormat() == ImageFormat.YUV_420_888) {
            bytes = compressToJpeg(toNv21Bytes(image), image.getWidth(), image.getHeight());
        } else {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
        }
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends plane 2's remaining bytes directly after the Y plane's bytes and never reads plane
     * 1. Reading advances each plane buffer's position, so a second call on the same image copies
     * fewer bytes.
     */
    private byte[] toNv21Bytes(Image image) {
        ByteBuffer planeY = image.getPlanes()[0].getBuffer();
        ByteBuffer planeV = image.getPlanes()[2].getBuffer();
        byte[] bytesY = new byte[planeY.remaining()];
        byte[] bytesV = new byte[planeV.remaining()];
        planeY.get(bytesY, 0, bytesY.length);
        planeV.get(bytesV, 0, bytesV.length);
        byte[] nv21Bytes = new byte[bytesY.length + bytesV.length];
        System.arraycopy(bytesY, 0, nv21Bytes, 0, bytesY.length);
        System.arraycopy(bytesV, 0, nv21Bytes, bytesY.length, bytesV.length);
        return nv21Bytes;
    }

    /**
     * Compresses the whole frame at the top quality of the 0–100 scale and returns the JPEG bytes.
     */
    private byte[] compressToJpeg(byte[] nv21, int width, int height) {
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        Rect rect = new Rect(0, 0, width, height);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        yuvImage.compressToJpeg(rect, 100, outputStream);

        return outputStream.toByteArray();
    }
}
