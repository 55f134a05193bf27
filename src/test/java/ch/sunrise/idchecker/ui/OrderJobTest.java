package ch.sunrise.idchecker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.WrapperUtils;

import com.elravex.PXLBeamOnBoard.CaptureEngineTest;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.launcher.AppLauncher;
import standin.server.IdentificationServer;

/** The order job: an order's code arrives by deep link, its steps show, the ID is scanned and uploaded. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS, as the stand-in server's, on both ends
@GraphicsMode(GraphicsMode.Mode.NATIVE) // views draw their pixels, as on a device
public class OrderJobTest {

    private static final String MRZ1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<";
    private static final String MRZ2 = "L898902C36UTO7408122F1204159ZE184226B<<<<<10";
    /** A Swiss identity card's three lines (TD1), as ORD4712 accepts. */
    private static final String ID_CARD = "IDCHES123456780<<<<<<<<<<<<<<<\n8001014M3012316CHE<<<<<<<<<<<4\nBEISPIEL<<BEAT<<<<<<<<<<<<<<<<";

    private final AppLauncher launcher = new AppLauncher();

    @After
    public void stopServerAndEngine() throws Exception {
        IdentificationServer.stop();
        System.clearProperty("standin.server.dir");
        // the capture library ends with its process: shut it down, so the next test's screen sets up its own
        PXLBeamWrapper wrapper = WrapperUtils.getInstance().getWrapper();
        if (wrapper != null) {
            CommanUtils.getInstance().stopPrimaryIdRecognition();
            wrapper.shutdown();
        }
        for (String name : new String[]{"mInstance", "mSurfaceView"}) {
            Field field = WrapperUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private List<String> open(String code) throws Exception {
        IdentificationServer.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sunrise.idchecker://order/" + code),
                RuntimeEnvironment.getApplication(), MainActivity.class);
        launcher.run(link, 60_000, 10_000);
        return runUntil("fragments: [HomeFragment]", "ErrorFragment");
    }

    /** Runs the app on until its screen shows one of the parts; timers of the app run in real time. */
    private List<String> runUntil(String... parts) throws Exception {
        long end = System.currentTimeMillis() + 60_000; // ample for a loaded machine
        List<String> screens = launcher.runOn(2_000, 1_000);
        while (System.currentTimeMillis() < end && Arrays.stream(parts).noneMatch(last(screens)::contains)) {
            screens = launcher.runOn(2_000, 1_000);
        }
        return screens;
    }

    private static String last(List<String> screens) {
        return screens.get(screens.size() - 1);
    }

    private static boolean shown(List<String> screens, String part) {
        return screens.stream().anyMatch(s -> s.contains(part));
    }

    private void tap(int id) {
        launcher.currentActivity().findViewById(id).performClick();
    }

    @Test
    public void orderFromDeepLinkShowsItsStepsAndTheScannedIdIsUploaded() throws Exception {
        List<String> screens = open("ORD4711");
        assertTrue(last(screens), last(screens).contains("HomeFragment"));
        assertTrue(last(screens).contains("Scan ID") && last(screens).contains("Video capture"));
        assertTrue(last(screens).contains("4711")); // the order number above the steps
        // the contract card shows the order's contract
        assertNotNull(((ImageView) launcher.currentActivity().findViewById(R.id.pdfView)).getDrawable());

        tap(R.id.btnStart);
        screens = runUntil("IDScanFragment");
        assertTrue(last(screens), last(screens).contains("IDScanFragment"));

        shadowOf(CaptureEngineTest.camera()).invokePreviewCallback(jpeg(MRZ1 + "\n" + MRZ2));
        screens = runUntil("ScanIdDetailFragment", "ErrorFragment");
        assertTrue(last(screens), last(screens).contains("ScanIdDetailFragment"));
        assertTrue(last(screens).contains("Eriksson"));

        ((RadioButton) launcher.currentActivity().findViewById(R.id.radioYes)).setChecked(true);
        tap(R.id.btnSave);
        screens = runUntil("fragments: [HomeFragment]", "ErrorFragment");
        assertTrue(last(screens), last(screens).contains("HomeFragment"));
        assertTrue(shown(screens, "SuccessFragment"));
        // the step the server recorded, as its answer gave it, and the first card marked done
        assertEquals(1, (int) CommanUtils.getInstance().getQrResponseElement(RuntimeEnvironment.getApplication()).getLastExecutedStepIndex());
        assertTrue(launcher.currentActivity().findViewById(R.id.doneView).isShown());
    }

    @Test
    public void tappingTheIdImageOpensTheFullImageView() throws Exception {
        open("ORD4711");
        tap(R.id.btnStart);
        runUntil("IDScanFragment");
        shadowOf(CaptureEngineTest.camera()).invokePreviewCallback(jpeg(MRZ1 + "\n" + MRZ2));
        runUntil("ScanIdDetailFragment");
        ((ViewGroup) launcher.currentActivity().findViewById(R.id.imgContainer)).getChildAt(0).performClick();
        List<String> screens = runUntil("FullImageViewFragment");
        assertTrue(last(screens), last(screens).contains("FullImageViewFragment"));
        assertNotNull(((ImageView) launcher.currentActivity().findViewById(R.id.fullImageView)).getDrawable());
    }

    @Test
    public void correctedFirstNameIsUploaded() throws Exception {
        openFirstNameChange();
        EditText name = launcher.currentActivity().findViewById(R.id.firstName);
        name.requestFocus(); // the user taps the field; Robolectric's activity reports focus as it is told
        shadowOf(launcher.currentActivity()).setCurrentFocus(name);
        name.setText("Beatus");
        tap(R.id.save);
        List<String> screens = runUntil("ScanIdDetailFragment");
        assertTrue(last(screens), last(screens).contains("Beatus"));
        ((RadioButton) launcher.currentActivity().findViewById(R.id.radioNo)).setChecked(true);
        tap(R.id.btnSave);
        runUntil("HomeFragment]", "ErrorFragment"); // the corrected detail screen stays below the overview
        String xml = new String(IdentificationServer.lastUpload("ORD4712").get("result.xml"), StandardCharsets.UTF_8);
        assertTrue(xml, xml.matches("(?s).*<editedFirstName>\\s*Beatus\\s*</editedFirstName>.*"));
    }

    @Test
    public void unknownAndExpiredCodesShowTheirQrErrorScreen() throws Exception {
        List<String> screens = open("ORD0000");
        assertTrue(last(screens), last(screens).contains("QrScanErrorFragment"));
        assertTrue(last(screens).contains(message(R.string.ERR_103) + "(103)"));
        // Retry reports the code's own step
        assertEquals("qrscan_notvalid", CommanUtils.getInstance().getStepSubTitle(RuntimeEnvironment.getApplication()));

        IdentificationServer.stop();
        screens = new OrderJobTest().open("ORD4600");
        assertTrue(last(screens), last(screens).contains("QrScanErrorFragment"));
        assertTrue(last(screens).contains(message(R.string.ERR_1422) + "(1422)") && last(screens).contains("expired"));
    }

    @Test
    public void badCheckDigitIsAPartialResultForTheUserDrivenScreen() throws Exception {
        open("ORD4711");
        tap(R.id.btnStart);
        runUntil("IDScanFragment");
        shadowOf(CaptureEngineTest.camera()).invokePreviewCallback(jpeg(MRZ1 + "\n" + MRZ2.replace("7408122", "7408123")));
        List<String> screens = runUntil("UserDrivenFragment", "ErrorFragment", "ScanIdDetailFragment");
        assertTrue(last(screens), last(screens).contains("UserDrivenFragment"));
    }

    @Test
    public void uploadRefusedByTheServerShowsTheIdErrorScreen() throws Exception {
        open("ORD4711");
        // the order's ID step was meanwhile recorded elsewhere: the server, on such data, refuses this upload
        IdentificationServer.stop();
        File data = Files.createTempDirectory("server").toFile();
        for (File f : new File("stubs/server").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        Path orders = new File(data, "orders.json").toPath();
        Files.writeString(orders, Files.readString(orders).replaceFirst("\"lastExecutedStepIndex\": 0", "\"lastExecutedStepIndex\": 1"));
        System.setProperty("standin.server.dir", data.getPath());
        IdentificationServer.start();

        tap(R.id.btnStart);
        runUntil("IDScanFragment");
        shadowOf(CaptureEngineTest.camera()).invokePreviewCallback(jpeg(MRZ1 + "\n" + MRZ2));
        runUntil("ScanIdDetailFragment");
        ((RadioButton) launcher.currentActivity().findViewById(R.id.radioYes)).setChecked(true);
        tap(R.id.btnSave);
        List<String> screens = runUntil("ScanIdErrorFragment", "fragments: [HomeFragment]");
        assertTrue(last(screens), last(screens).contains("ScanIdErrorFragment"));
        assertTrue(last(screens).contains(message(R.string.ERR_200) + "(200)"));
    }

    @Test
    public void nameIsSavedWithNoFieldFocused() throws Exception {
        openFirstNameChange();
        View page = ((FragmentActivity) launcher.currentActivity()).getSupportFragmentManager().findFragmentByTag("name_change_fragment").getView();
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20, 40, 0)); // a drag across the background
        tap(R.id.save); // the pre-filled name, as it is
        List<String> screens = runUntil("ScanIdDetailFragment");
        assertTrue(last(screens), last(screens).contains("ScanIdDetailFragment"));
    }

    @Test
    public void leavingTheIdScanBeforeItTurnsKeepsTheToolbar() throws Exception {
        open("ORD4711");
        tap(R.id.btnStart);
        runUntil("IDScanFragment");
        QrScanRootActivity activity = (QrScanRootActivity) launcher.currentActivity();
        activity.statusNotification(221); // the engine asks to turn the card; the screen turns 2.5 s later
        launcher.runOn(200, 200);
        activity.onBackPressed(); // the user leaves the screen before that
        runUntil("fragments: [HomeFragment]");
        launcher.runOn(3_000, 3_000);
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
    }

    @Test
    public void linkWithoutOrderCodeOpensTheTutorialWhichKeepsItsPageOnReturn() throws Exception {
        IdentificationServer.start();
        launcher.run(new Intent(Intent.ACTION_VIEW, Uri.parse("sunrise.idchecker://order"),
                RuntimeEnvironment.getApplication(), MainActivity.class), 60_000, 10_000);
        runUntil("TutorialViewFragment");
        ((ViewPager) launcher.currentActivity().findViewById(R.id.tutorialPager)).setCurrentItem(4);
        // the user leaves the app and comes back, as the host pauses and resumes it
        ReflectionHelpers.callInstanceMethod(launcher.currentActivity(), "performPause");
        ReflectionHelpers.callInstanceMethod(launcher.currentActivity(), "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        assertTrue(launcher.currentActivity().findViewById(R.id.getStarted).isShown());
    }

    @Test
    public void accountAppRowOpensTheInstalledApp() throws Exception {
        open("ORD4711");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName account = new ComponentName("ch.sunrise.mein.konto", "ch.sunrise.mein.konto.Main");
        packages.addActivityIfNotPresent(account);
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(account, launcherFilter);
        ListView drawer = launcher.currentActivity().findViewById(R.id.navigationView);
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(account, started.getComponent());
    }

    /** Order ORD4712's ID card scanned, then its first name row tapped. */
    private void openFirstNameChange() throws Exception {
        open("ORD4712");
        tap(R.id.btnStart);
        runUntil("IDScanFragment");
        shadowOf(CaptureEngineTest.camera()).invokePreviewCallback(jpeg(ID_CARD));
        runUntil("ScanIdDetailFragment", "ErrorFragment");
        tap(R.id.firstNameRow);
        runUntil("NameChangeFragment");
    }

    /** The body of an error message resource, after its '#'. */
    private static String message(int id) {
        String text = RuntimeEnvironment.getApplication().getString(id);
        return text.substring(text.indexOf('#') + 1);
    }

    /** A page as JPEG whose comment (COM) segment holds the MRZ lines, as the engine stand-in reads them. */
    private static byte[] jpeg(String mrz) throws Exception {
        return CaptureEngineTest.jpeg(new BufferedImage(250, 176, BufferedImage.TYPE_INT_RGB), mrz);
    }
}
