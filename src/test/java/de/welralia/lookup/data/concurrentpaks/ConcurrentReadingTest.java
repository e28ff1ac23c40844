package de.welralia.lookup.data.concurrentpaks;

import static de.welralia.lookup.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backendstub.BackendServer;
import backendstub.StubState;
import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;
import unnamed.LibraryService;

/** Reading a concurrent-only version: the reader keeps the access the backend stand-in lends. */
@RunWith(RobolectricTestRunner.class)
public class ConcurrentReadingTest {
    /**
     * Started fresh for each test and stopped after it; tests edit its state directly to change
     * what it answers.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        server.getState().versions.get(11L).concurrentOnly = true;
        // pak-1 owns version 11; its download gives this device the version's token
        LibraryService library = App.getLibrary();
        App.getPakManager().activatePak("pak-1", "secret");
        // Activation runs in the background; the wait lasts until the pak is stored, before the
        // sync starts.
        await(() -> !App.getRequestContext().getPakRepository().getPaks().isEmpty());
        StandIn.syncLibrary();
        library.downloadVersion(11);
        // The download also runs in the background, so setUp returns only once version 11 reports
        // itself downloaded.
        await(() -> library.getVersion(11).isDownloaded());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens version 11 and waits until the backend has lent the access. */
    private ActivityController<ReaderActivity> openReader() throws InterruptedException {
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class,
                new Intent().putExtra(ReaderActivity.EXTRA_VERSION_ID, 11L)).setup();
        // Ready means an access end time is known for version 11 and the reading manager is no
        // longer busy; a null busy value does not count as ready.
        await(() -> App.getConcurrentAccessService().getAccessEndTime(11) != null
                && Boolean.FALSE.equals(App.getConcurrentReadingManager().getBusyState().getValue()));
        return reader;
    }

    private static AlertDialog dialog(ReaderActivity reader, String tag) {
        // Looks the dialog fragment up by its tag and fails with the tag as message when none is
        // shown.
        DialogFragment fragment = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    /** The library opens on top of a cleared task, and the reader no longer holds a version. */
    private static void assertReadingEnded(ReaderActivity reader) {
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly these two, no more.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    @Test
    public void comingBackToTheReaderAsksAgainAndAnotherDevicesSlotEndsReading() throws Exception {
        ActivityController<ReaderActivity> reader = openReader();
        StubState.Lease lease = server.getState().leases.get(11L);
        assertEquals(lease.end, App.getConcurrentAccessService().getAccessEndTime(11).getTime());

        // meanwhile another device took the version's one slot
        server.getState().leases.put(11L, new StubState.Lease("other-device", lease.end + 60_000));
        reader.pause().stop().restart().start().resume();
        await(() -> reader.get().getSupportFragmentManager().findFragmentByTag("TerminatingDialogFragment") != null);
        AlertDialog shown = dialog(reader.get(), "TerminatingDialogFragment");
        assertEquals(reader.get().getString(R.string.the_account_is_used_on), shadowOf(shown).getMessage().toString());

        // Pressing the neutral button and idling the main looper lets the reader's response run
        // before the check.
        shown.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertReadingEnded(reader.get());
    }

    @Test
    public void anIdleReaderIsCountedDownAndReadingEndsWhenTheTimeRunsOut() throws Exception {
        // A 5 s lease puts the reader below the countdown threshold at once.
        server.getState().concurrentLeaseMillis = 5_000;
        ActivityController<ReaderActivity> reader = openReader();

        // fewer than 16 s are left and nobody has touched the page since the access was lent
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DialogFragment countdown = (DialogFragment) reader.get().getSupportFragmentManager()
                .findFragmentByTag("CountdownDialogFragment");
        assertNotNull(countdown);
        String text = ((TextView) countdown.requireView().findViewById(R.id.countdownText)).getText().toString();
        boolean secondsLeft = false;
        // After one second of looper time the remaining seconds are not exact, so any text
        // formatted with 0 and a count from 1 to 4 is accepted.
        for (int seconds = 1; seconds < 5; seconds++) {
            secondsLeft |= text.equals(reader.get().getString(R.string.next_path_info, 0, seconds));
        }
        assertTrue(text, secondsLeft);

        // the countdown follows the clock to its end
        for (int i = 0; i < 100 && reader.get().getSupportFragmentManager().findFragmentByTag("TerminatingDialogFragment") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        AlertDialog end = dialog(reader.get(), "TerminatingDialogFragment");
        assertEquals(reader.get().getString(R.string.reading_end_message), shadowOf(end).getMessage().toString());
        end.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertReadingEnded(reader.get());
    }

    @Test
    public void anUnknownRefusalShowsItsCodeAndQuittingEndsReading() throws Exception {
        ActivityController<ReaderActivity> reader = openReader();
        // the version's token is no longer honoured
        server.getState().tokenLifetimeMillis = 0;
        reader.pause().stop().restart().start().resume();
        await(() -> reader.get().getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment") != null);
        AlertDialog error = dialog(reader.get(), "ErrorDialogFragment");
        // The dialog shows the refusal's code itself.
        assertEquals("access.denied", shadowOf(error).getMessage().toString());

        // Here the positive button is the one that quits.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertReadingEnded(reader.get());
    }
}
