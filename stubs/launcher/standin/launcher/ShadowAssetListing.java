/*
 * Part of the Android host stand-in (Robolectric). A device's AssetManager.list(path) names the files
 * and the folders directly in path; Robolectric's binary asset manager names every file below path
 * with its relative path instead ("mrz/td1.txt" for the folder "mrz"). This shadow keeps Robolectric's
 * asset manager and only lists as a device does. robolectric.properties installs it for the tests and
 * the launcher.
 */
package standin.launcher;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class ShadowAssetListing extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] below = ShadowArscAssetManager14.nativeList(ptr, path);
        if (below == null) {
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        for (String entry : below) {
            int slash = entry.indexOf('/');
            names.add(slash < 0 ? entry : entry.substring(0, slash));
        }
        return names.toArray(new String[0]);
    }
}
