/*
 * Reads the app's resources for code that holds no Context: the texts and dimensions come from
 * the running Application, or from the Context a caller hands in.
 */
package ch.sunrise.idchecker.helper;

import android.content.Context;
import android.content.res.Resources;

import ch.sunrise.idchecker.AppController;

public class AndroidSDKHelper {

    private AndroidSDKHelper() {
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static Resources getResources() {
        return AppController.getInstance().getResources();
    }
}
