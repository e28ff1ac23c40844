/*
 * Tests SplashActivity with Robolectric's paused main looper, so that virtual time decides when
 * queued work runs. Each test builds the activity through start, moves the clock by chosen amounts
 * and reads the next started intent from the activity's shadow. Together the tests place the
 * hand-off to LibraryActivity between 1.5 and 2 seconds. They check that the launch URI and
 * version extra are carried over, that a relaunch from recents drops the URI, and that nothing
 * starts after the activity stops. A last test checks that missing external storage ends the
 * splash with a toast.
 */
package de.welralia.lookup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.welralia.lookup.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * setup() runs create, start and resume, so any delayed hand-off is already posted when a test
     * gets the controller back.
     */
    private static ActivityController<SplashActivity> start(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    @Test
    public void opensLibraryAfterDelayWithDataAndExtras() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/#doc/7/3"));
        launch.putExtra("EXTRA_VERSION_ID", 7L);
        SplashActivity splash = start(launch).get();

        // With 1500 ms idled nothing has started, and 500 ms more (2000 in all) shows one, so the
        // delay falls in the range (1500, 2000] ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(launch.getData(), next.getData());
        assertEquals(7L, next.getLongExtra("EXTRA_VERSION_ID", 0));
    }

    @Test
    public void relaunchFromRecentsDropsTheData() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/#doc/7/3"));
        launch.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        SplashActivity splash = start(launch).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY still leads to the next activity after the delay,
        // but it must come without the old deep-link data.
        assertNull(shadowOf(splash).getNextStartedActivity().getData());
    }

    @Test
    public void leavingBeforeTheDelayOpensNothing() {
        ActivityController<SplashActivity> controller = start(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The activity stops after 1000 ms, inside the delay. The 5 seconds idled next would run
        // any start still posted, so a null result means the pending hand-off is dropped once the
        // activity leaves.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void noExternalStorageToastsAndFinishes() {
        // The storage check runs during setup, since the activity is already finishing when setup
        // returns.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        SplashActivity splash = start(new Intent()).get();
        assertTrue(splash.isFinishing());
        assertEquals(splash.getString(R.string.no_external_storage), ShadowToast.getTextOfLatestToast());
    }
}
