package ch.sunrise.idchecker.utils;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wrapper's error-type map, built on ErrorListCreator's thread while the caller waits. */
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
}
