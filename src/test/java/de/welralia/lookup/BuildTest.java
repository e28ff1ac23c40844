/*
 * Checks that the app's resources resolve through R under Robolectric and that ThreadUtils tells
 * the main thread from other threads.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.ThreadUtils;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void resourcesResolveThroughR() {
        assertEquals("Lookup", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void threadUtilsTellsTheMainThread() throws Exception {
        assertTrue(ThreadUtils.isMainThread());
        var executor = Executors.newSingleThreadExecutor();
        // A single-thread executor's worker is not the main thread; the 5 s bound keeps a hung
        // task from stalling the test.
        assertFalse(executor.submit(ThreadUtils::isMainThread).get(5, TimeUnit.SECONDS));
        executor.shutdown();
        // Under Robolectric the test body runs on the main looper's thread, matching the first
        // assertion.
        assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
    }
}
