/*
 * Checks that a home-screen widget created through Robolectric's AppWidgetManager shadow shows the
 * library after a pak is activated and the library synced against the server from StandIn.start().
 * The widget is placed first. Then the pak activation and sync run. Then the test checks the
 * widget's count text, the grid and loading visibility, the grid factory's rows and the header's
 * click. The server is started in setUp and stopped in tearDown around each test.
 */
package de.welralia.lookup.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import backendstub.BackendServer;
import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.service.GridDesktopWidgetService;
import de.welralia.lookup.ui.activity.LibraryActivity;

/** The home-screen widget shows the library that the sync against the backend stand-in filled. */
@RunWith(RobolectricTestRunner.class)
public class DesktopAppWidgetTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Started before the test body because the pak activation and the library sync below talk
        // to this server.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        // Stopping in @After runs even when an assertion fails, so a failed test does not leave
        // the server running.
        server.stop();
    }

    @Test
    public void widgetCountsTheLibraryListsItsVersionsAndOpensIt() throws Exception {
        // placed before the sync: the sync's end updates it
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(App.getAppContext()));
        // The returned id is the one the provider receives, so getViewFor and the adapter intent
        // below must use this same id.
        int id = widgets.createWidget(DesktopAppWidgetProvider.class, R.layout.library_widget_layout);
        App.getPakManager().activatePak("pak-1", "secret");
        // The sync is only started once the pak repository lists at least one pak.
        StandIn.await(() -> !App.getRequestContext().getPakRepository().getPaks().isEmpty());
        StandIn.syncLibrary();
        // The expected count is read from the library rather than fixed, and must be above zero so
        // the count and row checks below test something.
        int versions = App.getLibrary().getVersions().size();
        assertTrue(versions > 0);

        View widget = widgets.getViewFor(id);
        // The count text is compared as a string, e.g. 3 versions must show "3".
        assertEquals(String.valueOf(versions), ((TextView) widget.findViewById(R.id.mylbw_appwidget_count)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.mylbw_appwidget_gridview).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.mylbw_appwidget_loading).getVisibility());

        // the grid's rows: one cover per version, by version id
        Intent adapter = new Intent(App.getAppContext(), GridDesktopWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The factory is built from the same kind of intent a widget's remote adapter uses,
        // carrying the widget id as EXTRA_APPWIDGET_ID.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(GridDesktopWidgetService.class)
                .onGetViewFactory(adapter);
        // onCreate is called by hand, as a widget host would call it before asking for the count
        // or the views.
        rows.onCreate();
        assertEquals(versions, rows.getCount());
        // Row ids follow the library's version order, so row 0's id must equal the first version's
        // id.
        assertEquals(App.getLibrary().getVersions().get(0).getVersionId(), rows.getItemId(0));
        View row = rows.getViewAt(0).apply(App.getAppContext(), new FrameLayout(App.getAppContext()));
        assertTrue(row.findViewById(R.id.library_item_cover) != null);

        widget.findViewById(R.id.mylbw_appwidget_header).performClick();
        // The header's click starts the activity from the application context, so the started
        // intent is read from the App shadow rather than from an activity.
        Intent opened = shadowOf((App) App.getAppContext()).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), opened.getComponent().getClassName());
    }
}
