/*
 * Holds a single Bitmap in a public field, with no other state.
 */
package ch.sunrise.idchecker.model.Scan;

import android.graphics.Bitmap;

public class ScanGridItem {

    public Bitmap bitmap;
}
