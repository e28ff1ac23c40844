/*
 * Each test starts from a setUp that starts the server and activates a pak. It then opens
 * LibraryActivity and waits for list rows, a print-shop version 11 and a finished library sync,
 * then long-presses the first row to open the versions dialog. dialogView idles the looper and
 * returns a dialog fragment's view by tag. row waits until the versions dialog's single row meets
 * a condition, so each step can wait for the state the previous click should cause. The controller
 * and activity fields are replaced when a test rebuilds the screen, and the helpers always read
 * the current activity.
 */
package de.welralia.lookup.ui.fragment;

import static de.welralia.lookup.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.function.Predicate;

import backendstub.BackendServer;
import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.fragment.libraryversions.LibraryVersionsFragment;

/** The versions dialog (long press in the library) and the print-shop order against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDialogsTest {
    private BackendServer server;
    /**
     * Replaced by the print test after it destroys and rebuilds the screen.
     */
    private ActivityController<LibraryActivity> controller;
    private LibraryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        App.getPakManager().activatePak("pak-1", "secret");
        await(() -> !App.getRequestContext().getPakRepository().getPaks().isEmpty());
        controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        activity = controller.get();
        ListView list = activity.findViewById(R.id.library_list);
        // Version 11 must be a print-shop version and the sync must be finished before the dialog
        // opens, or the row and its print button may not match the server.
        await(() -> list.getCount() > 0 && App.getLibrary().getVersion(11).isPrintShop()
                && StandIn.librarySynced());
        // Calls the listener directly, with a null view, position 0 and id 0, instead of a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View dialogView(String tag) {
        // Idling first commits any pending show transaction, so the fragment can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /** The one row of the versions dialog, once it is as given. */
    private View row(Predicate<View> shown) throws InterruptedException {
        RecyclerView versions = dialogView(LibraryVersionsFragment.TAG).findViewById(R.id.versionsList);
        // Lays out the list on every poll so rows exist, and passes only for exactly one row that
        // also meets the condition.
        await(() -> {
            versions.measure(0, 0);
            versions.layout(0, 0, 1000, 1000);
            return versions.getChildCount() == 1 && shown.test(versions.getChildAt(0));
        });
        return versions.getChildAt(0);
    }

    @Test
    public void versionsDialogListsTheVersionsAndOpensAnOwnedDownloadedOne() throws Exception {
        View row = row(r -> true);
        assertEquals("Handbook, 2nd edition", ((TextView) row.findViewById(R.id.version_title)).getText().toString());
        // not downloaded: a tap opens nothing; the download button downloads it
        row.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        row.findViewById(R.id.version_select).performClick();
        // The delete button only shows once the download is finished. After that wait, a tap on
        // the row starts ReaderActivity for version 11 and puts the version on the desk.
        row(r -> r.findViewById(R.id.version_delete).getVisibility() == View.VISIBLE).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(11, reader.getLongExtra(ReaderActivity.EXTRA_VERSION_ID, 0));
        assertTrue(App.getLibrary().getVersion(11).isOnDesk());

        // the check box takes it off the desk; delete clears its data and keeps the dialog
        row(r -> ((CheckBox) r.findViewById(R.id.version_desk)).isChecked()).findViewById(R.id.version_desk).performClick();
        row(r -> !((CheckBox) r.findViewById(R.id.version_desk)).isChecked()).findViewById(R.id.version_delete).performClick();
        // The download button shows again once delete has cleared the data.
        row(r -> r.findViewById(R.id.version_select).getVisibility() == View.VISIBLE);
        assertFalse(App.getLibrary().getVersion(11).isOnDesk() || App.getLibrary().getVersion(11).isDownloaded());

        // a sync that drops the version takes it out of the open dialog
        server.getState().paks.get("pak-1").versions.clear();
        StandIn.syncLibrary();
        RecyclerView versions = dialogView(LibraryVersionsFragment.TAG).findViewById(R.id.versionsList);
        await(() -> versions.getAdapter().getItemCount() == 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printButtonShowsTheShopsPriceAndOrdersThePrint() throws Exception {
        row(r -> true).findViewById(R.id.version_print).performClick();
        View shop = dialogView("PrintShopDialog");
        TextView price = shop.findViewById(R.id.price_text);
        // The price arrives from the server in the background, so its text is polled.
        await(() -> price.getText().toString().equals("Price: EUR 12.50"));
        // the dialog draws in the native graphics mode
        View screen = shop.getRootView();
        // EXACT 1000 by 1000 specs and a draw onto an ARGB_8888 bitmap send the dialog's views
        // through the real drawing path of NATIVE mode.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1000, 1000);
        screen.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));

        // another version's refused price leaves this order open
        App.getTrackingRegistry().requestPrice(21, null);
        await();
        // After the request for version 21 has settled, the PrintShopDialog for version 11 must
        // still be registered.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PrintShopDialog"));

        // the screen comes back after its process has ended, with the price it showed
        Bundle saved = new Bundle();
        // The whole lifecycle down to destroy, then setup(saved), builds a new activity whose
        // fragment manager is restored from the bundle, so the dialog is found again in the new
        // activity.
        controller.saveInstanceState(saved).pause().stop().destroy();
        controller = Robolectric.buildActivity(LibraryActivity.class).setup(saved);
        activity = controller.get();
        shop = dialogView("PrintShopDialog");
        assertEquals("Price: EUR 12.50", ((TextView) shop.findViewById(R.id.price_text)).getText().toString());
        shop.findViewById(R.id.buy_button).performClick();
        // Buying must record version 11 as the server's only order and dismiss the dialog.
        await(() -> server.getState().orders.equals(List.of(11L))
                && activity.getSupportFragmentManager().findFragmentByTag("PrintShopDialog") == null);
    }

    /** The shop refuses the price: its code and words are shown instead, and the order closes. */
    @Test
    public void refusedPriceShowsTheShopsMessage() throws Exception {
        // With no prices on the server, the price request fails; the error code becomes the alert
        // title and the order dialog is dismissed.
        server.getState().prices.clear();
        row(r -> true).findViewById(R.id.version_print).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && activity.getSupportFragmentManager().findFragmentByTag("PrintShopDialog") == null);
        assertEquals("printshop.product.not.available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
