/*
 * Sets the wrapper up as the app does and sends monitoring requests through sendRequest. The test
 * then waits for the engine's monitoring queue to grow by one and checks the new entry. With the
 * identification server started, the entry must be TRUE and the server's call count must rise by
 * one. With no server running, the entry must be FALSE. Sizes and counts are read before each
 * send, because entries from earlier requests may remain.
 */
package com.elravex.PXLBeamOnBoard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.utils.WrapperUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.engine.PxlBeamEngine;
import standin.launcher.AppLauncher;
import standin.server.IdentificationServer;

/** The wrapper's monitoring requests, as the app sets the wrapper up, reaching the engine's queue. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS, as the stand-in server's, on both ends
public class MonitoringTest {

    private PXLBeamWrapper wrapper;

    @Before
    public void setUp() {
        AppLauncher.giveDeviceId();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WrapperUtils.getInstance().initializeWrapperLib(Robolectric.buildActivity(QrScanRootActivity.class).get());
        wrapper = WrapperUtils.getInstance().getWrapper();
    }

    @After
    public void tearDown() {
        wrapper.stopCamera();
        // Stopped after every test, including the one that never starts the server.
        IdentificationServer.stop();
    }

    @Test
    public void requestIsRecordedByTheServerAndASuccessReachesTheEngine() throws Exception {
        IdentificationServer.start();
        // Earlier calls may already be counted, so the check below compares against this value
        // plus one.
        int calls = IdentificationServer.monitoringCalls();
        int queued = PxlBeamEngine.monitoringQueue().size();
        wrapper.sendRequest("status", "state=started", true);
        assertEquals(Boolean.TRUE, awaitOutcome(queued));
        assertEquals(calls + 1, IdentificationServer.monitoringCalls());
    }

    @Test
    public void requestToAStoppedServerReachesTheEngineAsAFailure() throws Exception {
        int queued = PxlBeamEngine.monitoringQueue().size();
        wrapper.sendRequest("status", "state=started", false);
        assertEquals(Boolean.FALSE, awaitOutcome(queued));
    }

    /** The engine's next monitoring outcome after the first queued ones, waited for a bounded time. */
    private static Boolean awaitOutcome(int queued) throws Exception {
        // Up to 100 rounds of idling the main looper and sleeping 100 ms, about 10 s in all, until
        // the queue grows past its earlier size. Work posted to the main thread runs only while
        // the looper is idled.
        for (int i = 0; i < 100 && PxlBeamEngine.monitoringQueue().size() <= queued; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        List<Boolean> queue = PxlBeamEngine.monitoringQueue();
        // Exactly one new entry; a second outcome from the same request would fail here.
        assertEquals(queued + 1, queue.size());
        // Index queued is the first entry added after the send.
        return queue.get(queued);
    }
}
