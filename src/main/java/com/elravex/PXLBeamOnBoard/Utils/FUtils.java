/*
 * Static file helpers of the library: whole-file reads and writes, the input XML picked out of a
 * scan's file list, and text stamped onto a bitmap.
 */
package com.elravex.PXLBeamOnBoard.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.elravex.PXLBeamOnBoard.FilesDataList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FUtils {

    private static final String TAG = "FUtils";

    /**
     * Reads the whole file into memory.
     */
    public static byte[] readFile(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0)
                    break;
                read += n;
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    /**
     * Writes data to path, replacing any earlier file; a failure is logged.
     */
    public static void fileWriter(String path, byte[] data) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "could not write " + path + ": " + e.getMessage());
        }
    }

    /**
     * Writes text to path as UTF-8, replacing any earlier file.
     */
    public static void writeTXTFile(String text, String path) {
        fileWriter(path, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Returns the bytes of the file named input.xml in the list, or null when there is none.
     */
    public static byte[] extractInputXml(FilesDataList files) {
        for (int i = 0; i < files.getFilesCount(); i++) {
            if ("input.xml".equals(files.getFileDescription(i)))
                return files.getFileData(i);
        }
        return null;
    }

    /**
     * Draws text in black, sized to the bitmap's height, onto a mutable copy of the bitmap.
     */
    public static Bitmap drawTextToBitmap(String text, Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(result.getHeight() * 0.6f);
        canvas.drawText(text, 0, result.getHeight() * 0.75f, paint);
        return result;
    }
}
