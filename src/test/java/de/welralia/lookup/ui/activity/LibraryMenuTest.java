/*
 * Opens the news and library search dialogs through LibraryActivity's menu and checks them against
 * the server from StandIn.start(). open selects a menu item, idles the main looper so the dialog
 * fragment is shown, and returns its view. rows lays out a RecyclerView so its children match the
 * adapter's current data before the titles are read. The news test waits for the library's
 * "news_sync" work to finish before opening the list. The search test activates pak-1 with an
 * extra version 12, syncs, and downloads versions 11 and 12 before searching.
 */
package de.welralia.lookup.ui.activity;

import static de.welralia.lookup.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backendstub.BackendServer;
import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.fragment.news.NewsFragment;
import de.welralia.lookup.ui.fragment.search.LibrarySearchFragment;

/** The news and the library search, opened from the library screen's menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryMenuTest {
    private BackendServer server;
    private LibraryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View open(int menuItem, String tag) {
        activity.onOptionsItemSelected(new RoboMenuItem(menuItem));
        // The dialog is shown through a fragment transaction that only runs when the main looper
        // is idled; until then the fragment would not be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must be the one the dialog fragment was shown under, e.g. NewsFragment.TAG.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /** The titles of the rows, laid out anew. */
    private static List<String> rows(RecyclerView list) {
        // A RecyclerView creates and binds its row views during layout, so it is measured and laid
        // out to 1000 by 2000 pixels before each read, including after data changes.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.news_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void newsListsTheFeedNewestFirstAndATappedItemShowsItsContentAndTurnsRead() throws Exception {
        // the news sync the library started has ended
        await(() -> {
            // The future's exceptions are wrapped because the condition lambda cannot throw
            // checked exceptions.
            try {
                return WorkManager.getInstance(activity).getWorkInfosForUniqueWork("news_sync").get().stream()
                        .anyMatch(work -> work.getState().isFinished());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        RecyclerView list = open(R.id.menu_news, NewsFragment.TAG).findViewById(R.id.news_list);
        // The expected order is newest first: "Print shop", then "New edition", then "Welcome".
        await(() -> rows(list).equals(List.of("Print shop", "New edition", "Welcome")));
        StandIn.await();
        // Row 1, "New edition", is still unread and drawn with the background colour.
        assertEquals(activity.getColor(R.color.background), ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

        // Tapping it must show its content, "Out now", in a dialog.
        list.getChildAt(1).performClick();
        assertEquals("Out now", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
        // Laid out again so row 1 is rebound with its read state: it turns background_secondary,
        // and news 2 is stored as viewed.
        rows(list);
        assertEquals(activity.getColor(R.color.background_secondary), ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertTrue(App.getRequestContext().getDatabase().getNewsDao().findById(2).isViewed());
    }

    @Test
    public void searchListsTheHitsBestFirstATapIsALibraryTapAndNoHitSaysSo() throws Exception {
        // Version 12 is added to pak-1's state on the server before activation, so the sync below
        // lists both 11 and 12.
        server.getState().paks.get("pak-1").versions.add(12L);
        App.getPakManager().activatePak("pak-1", "secret");
        await(() -> !App.getRequestContext().getPakRepository().getPaks().isEmpty());
        StandIn.syncLibrary();
        App.getLibrary().downloadVersion(11);
        App.getLibrary().downloadVersion(12);
        await(() -> App.getLibrary().getVersion(11).isDownloaded() && App.getLibrary().getVersion(12).isDownloaded());

        View dialog = open(R.id.menu_search, LibrarySearchFragment.TAG);
        EditText query = dialog.findViewById(R.id.search_query);
        ListView hits = dialog.findViewById(R.id.search_results);
        TextView message = dialog.findViewById(R.id.search_message);
        // an empty query is not sent, so no search is stored
        query.setText(" ");
        dialog.findViewById(R.id.search_button).performClick();
        StandIn.await();
        assertEquals(View.GONE, message.getVisibility());
        assertTrue(App.getRequestContext().getSearchStore().findAll().isEmpty());

        // "edition" is in both titles; "Haus" twice on 12's page, once on 11's
        query.setText("Edition Haus");
        dialog.findViewById(R.id.search_button).performClick();
        await(() -> hits.getCount() == 2);
        assertEquals(List.of("Handbook, 3rd edition", "Handbook, 2nd edition"), List.of(hits.getItemAtPosition(0), hits.getItemAtPosition(1)));

        // a tapped hit is selected as a library item is: deleted meanwhile, it downloads again
        App.getLibrary().cleanupVersion(12);
        StandIn.await();
        shadowOf(hits).performItemClick(0);
        await(() -> App.getLibrary().getVersion(12).isDownloaded());

        // A query with no hit shows "Nothing found." and leaves the result list empty.
        query.setText("zebra");
        dialog.findViewById(R.id.search_button).performClick();
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Nothing found.", message.getText().toString());
        assertEquals(0, hits.getCount());
    }
}
