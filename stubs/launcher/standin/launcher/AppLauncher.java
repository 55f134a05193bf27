/*
 * Stand-in for the Android device that starts the app: runs the app in Robolectric and does the host's
 * part only. It builds the launcher activity's lifecycle, grants the permissions the app asks for,
 * lets the main looper and time run, takes over each activity the app starts next, and prints what
 * the screen shows (activity, visible fragments, visible texts, a showing dialog) whenever it changes.
 * It holds no app logic: the app's own code decides every screen. Like every device, it has an
 * ANDROID_ID (Robolectric's secure settings start without one). As a new user would, it taps the
 * views whose texts -Dlauncher.taps names (comma-separated, in order) once each shows. tools/start.sh
 * runs it (mvn test -Dtest=AppLauncher) after starting the stand-in server.
 */
package standin.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ch.sunrise.idchecker.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS, as the stand-in server's, on both ends
@GraphicsMode(GraphicsMode.Mode.NATIVE) // views draw their pixels, as on a device
public class AppLauncher {

    /** App time the launcher lets run, at most, and the quiet time after which it stops. */
    private static final long MAX_APP_MILLIS = 180_000, QUIET_MILLIS = 20_000, STEP_MILLIS = 100;
    /** The device's ANDROID_ID: 64 bits in hex, as a device has it. */
    private static final String ANDROID_ID = "5a1e7c3d9b04f268";

    private Activity current;
    private ShadowActivity.PermissionsRequest handledRequest;
    private String lastScreen = "";
    private final List<String> screens = new ArrayList<>();
    private final List<String> taps = new ArrayList<>();

    @Test
    public void start() throws Exception {
        for (String text : System.getProperty("launcher.taps", "").split(",")) {
            if (!text.trim().isEmpty()) {
                taps.add(text.trim());
            }
        }
        run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MAX_APP_MILLIS, QUIET_MILLIS);
    }

    /** Gives the device its ANDROID_ID, for a test whose set-up starts no app through run. */
    public static void giveDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /** Starts the activity of the intent and runs the app until the screen stays unchanged. */
    public List<String> run(Intent intent, long maxAppMillis, long quietMillis) throws Exception {
        giveDeviceId();
        // as the device's log does, an exception that ends a thread of the app is shown in full
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("[host] FATAL EXCEPTION in " + thread.getName());
            e.printStackTrace(System.out);
        });
        // as on a device, the app's own folder on the external storage exists (Robolectric keeps it apart)
        new File(Environment.getExternalStorageDirectory(), "Android/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
        startActivity(intent);
        return runOn(maxAppMillis, quietMillis);
    }

    /**
     * Lets the app run on until the screen stays unchanged for quietMillis of app time and, as a
     * user waits for a pending network answer, a quarter of it in real time, with app time held.
     */
    public List<String> runOn(long maxAppMillis, long quietMillis) throws Exception {
        long quiet = 0, time = 0, changed = System.currentTimeMillis();
        while (time < maxAppMillis && (quiet < quietMillis || System.currentTimeMillis() - changed < quietMillis / 4)) {
            long step = quiet < quietMillis ? STEP_MILLIS : 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            time += step;
            Thread.sleep(5); // lets the app's background threads (tasks, network) go on
            grantRequestedPermissions();
            takeOverNextActivity();
            if (printIfChanged() || tapNext()) {
                quiet = 0;
                changed = System.currentTimeMillis();
            } else {
                quiet += step;
            }
        }
        return screens;
    }

    public Activity currentActivity() {
        return current;
    }

    private void startActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void grantRequestedPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request == null || request == handledRequest || request.requestedPermissions.length == 0) {
            return;
        }
        handledRequest = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        print("[host] permissions granted: " + String.join(", ", request.requestedPermissions));
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void takeOverNextActivity() {
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null) {
            print("[host] starting " + next.getComponent().getShortClassName());
            if (next.getExtras() != null) {
                for (String key : next.getExtras().keySet()) {
                    print("  extra " + key + ": " + next.getExtras().get(key));
                }
            }
            startActivity(next);
        }
    }

    /** Taps the next view the user means to tap once it shows; true when it did. */
    private boolean tapNext() {
        if (taps.isEmpty() || current.getWindow() == null) {
            return false;
        }
        View view = find(current.getWindow().getDecorView(), taps.get(0));
        if (view == null) {
            return false;
        }
        print("[user] taps '" + taps.remove(0) + "'");
        view.performClick();
        return true;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the screen when it differs from the last one printed; true when it did. */
    private boolean printIfChanged() {
        StringBuilder screen = new StringBuilder("activity: ").append(current.getClass().getSimpleName());
        if (current.isFinishing()) {
            screen.append(" (finishing)");
        }
        if (current instanceof FragmentActivity) {
            List<String> fragments = new ArrayList<>();
            visibleFragments(((FragmentActivity) current).getSupportFragmentManager().getFragments(), fragments);
            screen.append("\n  fragments: ").append(fragments);
        }
        List<String> texts = new ArrayList<>();
        if (current.getWindow() != null) {
            visibleTexts(current.getWindow().getDecorView(), texts);
        }
        screen.append("\n  texts: ").append(texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            List<String> dialogTexts = new ArrayList<>();
            visibleTexts(dialog.getWindow().getDecorView(), dialogTexts);
            screen.append("\n  dialog: ").append(dialogTexts);
        }
        String shown = screen.toString();
        if (shown.equals(lastScreen)) {
            return false;
        }
        lastScreen = shown;
        print(shown);
        return true;
    }

    private void print(String line) {
        screens.add(line);
        System.out.println(line);
    }

    private static void visibleFragments(List<Fragment> fragments, List<String> names) {
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) {
                names.add(fragment.getClass().getSimpleName());
                visibleFragments(fragment.getChildFragmentManager().getFragments(), names);
            }
        }
    }

    private static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), texts);
            }
        }
    }
}
