package ch.sunrise.idchecker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.utils.CommanUtils;
import standin.launcher.AppLauncher;
import standin.server.IdentificationServer;

/** The start path, MainActivity through the version check, driven as the launcher drives it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS, as the stand-in server's, on both ends
@GraphicsMode(GraphicsMode.Mode.NATIVE) // views draw their pixels, as on a device
public class StartTest {

    @After
    public void stopServer() {
        IdentificationServer.stop();
        System.clearProperty("standin.server.dir");
    }

    private static List<String> start(AppLauncher launcher) throws Exception {
        return launcher.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 120_000, 15_000);
    }

    private static boolean shown(List<String> screens, String part) {
        return screens.stream().anyMatch(s -> s.contains(part));
    }

    @Test
    public void compatibleVersionLeadsThroughSplashAndTutorialToQrScanner() throws Exception {
        IdentificationServer.start();
        AppLauncher launcher = new AppLauncher();
        List<String> screens = start(launcher);

        assertTrue(shown(screens, "SplashFragment"));
        assertTrue(shown(screens, "[host] permissions granted"));
        assertTrue(new File(CommanUtils.getInstance().getDescriptorsPath()).isDirectory());
        assertTrue(launcher.currentActivity() instanceof QrScanRootActivity);
        assertTrue(screens.get(screens.size() - 1).contains("TutorialViewFragment"));

        launcher.currentActivity().findViewById(R.id.skip).performClick();
        screens = launcher.runOn(30_000, 5_000);
        assertTrue(screens.get(screens.size() - 1).contains("QRScanFragment"));
    }

    @Test
    public void tooOldVersionShowsTheUpdateDialog() throws Exception {
        File data = Files.createTempDirectory("server").toFile();
        for (File f : new File("stubs/server").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File compatibility = new File(data, "compatibility.json");
        Files.writeString(compatibility.toPath(), Files.readString(compatibility.toPath()).replace("2.7.0", "9.0.0"));
        System.setProperty("standin.server.dir", data.getPath());
        IdentificationServer.start();

        List<String> screens = start(new AppLauncher());

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(screens, RuntimeEnvironment.getApplication().getString(R.string.NEW_VER_AVAIL)));
        assertTrue(!shown(screens, "QrScanRootActivity"));
    }

    @Test
    public void secondStartDuringTheFirstsSplashGoesOnToTheVersionCheck() throws Exception {
        // granted at an earlier start, so both go on to copy the files: the second finds them there
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AppLauncher launcher = new AppLauncher();
        launcher.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 1_000, 1_000);
        List<String> screens = start(launcher);

        assertTrue(screens.get(screens.size() - 1).contains("VersionErrorFragment"));
    }

    @Test
    public void tessdataThatCannotBeCopiedShowsTheExitDialog() throws Exception {
        AppLauncher launcher = new AppLauncher();
        launcher.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 1_000, 1_000);
        // the storage takes no tessdata folder: its place holds a link to nothing
        Path tessdata = Paths.get(CommanUtils.getInstance().getTessPath());
        Files.createDirectories(tessdata.getParent());
        Files.createSymbolicLink(tessdata, Paths.get("gone"));
        List<String> screens = launcher.runOn(120_000, 15_000);

        assertTrue(shown(screens, "Tesseract files could not be copied"));
    }

    @Test
    public void unreachableServerShowsVersionErrorWhoseButtonRestartsMainActivity() throws Exception {
        AppLauncher launcher = new AppLauncher();
        List<String> screens = start(launcher);

        assertTrue(screens.get(screens.size() - 1).contains("VersionErrorFragment"));
        MainActivity main = (MainActivity) launcher.currentActivity();
        ((Button) main.findViewById(R.id.btn_Retry_Version)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }
}
