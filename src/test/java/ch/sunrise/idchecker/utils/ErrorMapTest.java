package ch.sunrise.idchecker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import ch.sunrise.idchecker.ui.QrScanRootActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.launcher.AppLauncher;

/**
 * The wrapper's set-up: its error-type map, built on ErrorListCreator's thread while the caller
 * waits, and the wrapper and camera view it sets up for a scan activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorMapTest {

    @Test
    public void everyCallGetsTheFullMapEvenWhenTheCreatorFinishesFirst() throws Exception {
        // the creator often ends before the caller waits: each call must still return
        AtomicInteger full = new AtomicInteger();
        Thread caller = new Thread(() -> {
            for (int i = 0; i < 2000; i++) {
                if (Integer.valueOf(2).equals(CommanUtils.getInstance().getDefaultMap().get(451))) {
                    full.incrementAndGet();
                }
            }
        });
        caller.setDaemon(true);
        caller.start();
        caller.join(60_000);
        assertEquals(2000, full.get());
    }

    @Test
    public void eachScanActivityGetsACameraViewOfItsOwn() {
        AppLauncher.giveDeviceId();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the second stands for the activity recreated, as after a rotation
        for (int i = 0; i < 2; i++) {
            QrScanRootActivity activity = Robolectric.buildActivity(QrScanRootActivity.class).get();
            assertSame(activity, WrapperUtils.getInstance().initializeWrapperLib(activity).getContext());
        }
    }
}
