/*
 * Robolectric tests of buying a shop version, each against a fresh BackendServer from
 * StandIn.start() that tearDown stops again. The first test drives the library list to the
 * versions dialog, then to the purchase dialog, where the status reports that billing is not ready
 * and only the details row is listed. It then shows that a plain tap on the same library row also
 * opens that dialog. The second test feeds purchases straight into the billing manager's
 * onPurchasesUpdated and watches the shop service's receipt check. The view and list helpers idle
 * the main looper before they look a dialog fragment up by its tag.
 */
package de.welralia.lookup.ui.fragment.purchase;

import static de.welralia.lookup.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendServer;
import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.fragment.libraryversions.LibraryVersionsFragment;
import unnamed.AuthException;
import unnamed.ShopServiceListenerAdapter;

/** Buying a shop version: Play Billing is absent here, so nothing counts as bought. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Assigned in setUp and stopped in tearDown, so no backend state carries from one test to the
     * next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idling first runs any committed fragment transaction, so the dialog exists when it is looked
     * up. The cast fails if the tag names a fragment that is not a DialogFragment, and requireView
     * throws if that fragment has no view yet.
     */
    private static <T extends View> T view(LibraryActivity activity, String tag, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView().findViewById(id);
    }

    /**
     * Robolectric runs no layout pass on its own, so the list is measured and laid out in a 1000
     * by 1000 box; only then does it bind rows that getChildCount and getChildAt can return.
     */
    private static RecyclerView list(LibraryActivity activity, String tag, int id) {
        RecyclerView list = view(activity, tag, id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shopVersionOpensItsPurchaseFromTheVersionsDialogAndStaysUnpaid() throws Exception {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        ListView library = activity.findViewById(R.id.library_list);
        String title = "Casebook, 1st edition";
        // Waits until the last library row carries the title and the sync has ended, so the row at
        // getCount() - 1 is the version the dialogs below work on.
        await(() -> library.getCount() > 0 && title.equals(library.getItemAtPosition(library.getCount() - 1))
                && StandIn.librarySynced());
        // Version 21 must be a shop version, or the purchase flow checked below would not apply.
        assertTrue(App.getLibrary().getVersion(21).isShop());
        // Calling the long-click listener directly on the last row opens the versions dialog; the
        // select button of its first row then opens PurchaseVersionFragment.
        library.getOnItemLongClickListener().onItemLongClick(library, null, library.getCount() - 1, 0);
        list(activity, LibraryVersionsFragment.TAG, R.id.versionsList).getChildAt(0)
                .findViewById(R.id.version_select).performClick();

        // the version's details above its products; the products come from the backend, but
        // without Play no price or purchase can be had, so the list stops there
        TextView status = view(activity, PurchaseVersionFragment.TAG, R.id.status);
        // The status view becomes visible only after the price query has failed, so the text is
        // read after this wait.
        await(() -> status.getVisibility() == View.VISIBLE);
        // The expected message passes the billing client's own error text through unchanged.
        assertEquals("The prices could not be fetched: queryPurchases[RX]: BillingClient is not ready", status.getText().toString());
        RecyclerView rows = list(activity, PurchaseVersionFragment.TAG, R.id.recyclerView);
        // With no prices there are no product rows, so the details row is the only child.
        assertEquals(1, rows.getChildCount());
        assertEquals(title, ((TextView) rows.getChildAt(0).findViewById(R.id.scontents_title)).getText().toString());
        // Neither the billing manager nor the library version counts the product as bought.
        assertFalse(App.getBillingManager().isSkuPurchased("casebook.first"));
        assertFalse(App.getLibrary().getVersion(21).isOwner());
        // the screen draws in the native graphics mode
        View screen = rows.getRootView();
        // EXACTLY specs force the whole window to 1000 by 1000 pixels. Drawing into an ARGB_8888
        // bitmap under the NATIVE graphics mode renders every view for real, and the test fails if
        // any view throws while drawing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1000, 1000);
        screen.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));

        // a tap on its row in the library opens the purchase too
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PurchaseVersionFragment.TAG)).dismiss();
        // The dismissal must finish before the tap, or the lookup at the end could still find the
        // old dialog.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(library).performItemClick(library.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(PurchaseVersionFragment.TAG) != null);
    }

    /** A Play purchase counts only once acknowledged, which follows the backend's check of its receipt. */
    @Test
    public void purchaseCountsOnlyWhenAcknowledged() throws Exception {
        // Keeps the message of a refused receipt; the await below polls it until the listener has
        // set it.
        AtomicReference<String> refused = new AtomicReference<>();
        App.getShopService().addListener(new ShopServiceListenerAdapter() {
            @Override
            public void onVerifyReceiptError(String receipt, AuthException error) {
                refused.set(error.getMessage());
            }
        });
        // Response code 0 is the Play Billing OK code, so both calls report a successful update.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();
        // Purchase JSON whose %s is filled with the acknowledged flag. The unacknowledged purchase
        // goes to the backend's receipt check, which refuses it with receipt.invalid.
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"casebook.first\",\"purchaseState\":0,\"purchaseToken\":\"t1\",\"acknowledged\":%s}";
        App.getBillingManager().onPurchasesUpdated(ok, List.of(new Purchase(String.format(json, false), "c2ln")));
        await(() -> refused.get() != null);
        assertEquals("receipt.invalid", refused.get());
        assertFalse(App.getBillingManager().isSkuPurchased("casebook.first"));

        // The acknowledged purchase is asserted right away with no await, so the billing manager
        // records it inside this call.
        App.getBillingManager().onPurchasesUpdated(ok, List.of(new Purchase(String.format(json, true), "c2ln")));
        assertTrue(App.getBillingManager().isSkuPurchased("casebook.first"));
    }
}
