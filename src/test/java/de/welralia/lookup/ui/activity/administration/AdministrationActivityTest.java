/*
 * Runs one end-to-end test against a BackendServer from StandIn.start: it activates a pak, syncs
 * the library and waits until version 11 is present and owned. Only then does it seed annotations
 * through AnnotationHelper. It picks the section in Prefs before each AdministrationActivity is
 * built, and both screens use the same intent for version 11, page 0. Each step that depends on
 * background work, such as activation, sync or list filling, goes through await, which polls a
 * condition.
 */
package de.welralia.lookup.ui.activity.administration;

import static de.welralia.lookup.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.softproduct.mylbw.model.Annotation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backendstub.BackendServer;
import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import unnamed.AnnotationHelper;
import unnamed.Destination;
import unnamed.Prefs;

/** The administration of an owned version: its stored bookmarks, a tap on one goes to its page; its annotations. */
@RunWith(RobolectricTestRunner.class)
public class AdministrationActivityTest {

    /**
     * Assigned inside the test and stopped in tearDown, so the server also stops when an assertion
     * fails.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tapOnABookmarkFinishesWithItsPageOnlyWhenThePageMayBeOpened() throws Exception {
        server = StandIn.start();
        App.getPakManager().activatePak("pak-1", "secret");
        // Activation runs in the background; the sync and the ownership wait must follow it,
        // because bookmarks can only be made on an owned version 11.
        await(() -> !App.getRequestContext().getPakRepository().getPaks().isEmpty());
        StandIn.syncLibrary();
        await(() -> App.getLibrary().getVersion(11) != null && App.getLibrary().getVersion(11).isOwner());
        // version 11 has one page: page 0 may be opened, page 3 not
        AnnotationHelper.createAnnotation(Annotation.AnnotationType.AnnotTypeBookmark, 11, 3, 3, 0, 0);
        // The clicks below depend on the list showing this page 0 bookmark at position 0 and the
        // page 3 bookmark at position 1.
        AnnotationHelper.createAnnotation(Annotation.AnnotationType.AnnotTypeBookmark, 11, 0, 0, 0, 0);
        Prefs.setAdministrationSection(AdministrationActivity.Section.BOOKMARKS);

        Intent intent = new Intent(App.getAppContext(), AdministrationActivity.class)
                .putExtra("ARG_VERSION_ID", 11L).putExtra("ARG_PAGE_NUMBER", 0).putExtra("ARG_ACTUAL_PAGE_NUMBER", 0);
        AdministrationActivity screen = Robolectric.buildActivity(AdministrationActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.bookmarks_list);
        // The list fills in the background, so the count is polled until both bookmarks are there.
        await(() -> list.getCount() == 2);
        // titled with the version's short title from library/versions
        TextView title = screen.getCustomActionBar().getCustomView().findViewById(R.id.title);
        assertEquals("Handbook 2", title.getText().toString());

        // At position 1 (page 3) the screen stays open; at position 0 (page 0) it finishes with
        // RESULT_OK and a destination.
        list.performItemClick(null, 1, 1);
        assertFalse(screen.isFinishing());
        list.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result extras are decoded by getDestinationFromResult into version 11 and page 0.
        Destination destination = AdministrationBaseActivity.getDestinationFromResult(shadowOf(screen).getResultIntent().getExtras());
        assertEquals(11, destination.getVersionId());
        assertEquals(0, destination.getPage());

        // in the annotations list, deleting the last one shows that there are none; a row tapped
        // while the list is still being updated deletes the annotation it shows
        AnnotationHelper.createAnnotation(Annotation.AnnotationType.MARKING, 11, 0, 0, 0, 0);
        AnnotationHelper.createAnnotation(Annotation.AnnotationType.MARKING, 11, 0, 0, 0, 0);
        Prefs.setAdministrationSection(AdministrationActivity.Section.ANNOTATIONS);
        // A second screen on the same intent opens on annotations because Prefs now names that
        // section.
        AdministrationActivity annotations = Robolectric.buildActivity(AdministrationActivity.class, intent).setup().get();
        RecyclerView rows = annotations.findViewById(R.id.annotations_list);
        // A RecyclerView only makes child rows during layout, so each poll measures it and lays it
        // out in a 1000 by 3000 box before counting.
        await(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 3000);
            return rows.getChildCount() == 2;
        });
        // The second row's button is taken before the first delete. Its click lands while the list
        // is changing, and both deletions together must leave the empty view visible.
        View second = rows.getChildAt(1).findViewById(R.id.annotation_delete);
        rows.getChildAt(0).findViewById(R.id.annotation_delete).performClick();
        second.performClick();
        await(() -> annotations.findViewById(R.id.annotations_empty).getVisibility() == View.VISIBLE);
    }
}
