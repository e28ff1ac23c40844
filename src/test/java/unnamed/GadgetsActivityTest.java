/*
 * Robolectric test of the devices screen for a pak account, against a BackendServer that the
 * finally block always stops. It logs the pak in, has GadgetsActivity.launch start the screen from
 * a bare Activity, and builds the screen from the recorded intent. It then waits for two device
 * rows, resets the first through its button and the dialog's neutral button, and waits until the
 * list shows only the other device while the server no longer holds the reset device.
 */
package unnamed;

import static de.welralia.lookup.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.activity.GadgetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backendstub.BackendServer;

/** The devices screen lists a pak account's devices and resets one, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GadgetsActivityTest {

    /**
     * Reads the name of each row the ListView has created as a child view, in order.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.gadget_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void pakDevicesAreListedAndOneIsReset() throws Exception {
        BackendServer server = StandIn.start();
        try {
            App.getAuthController().loginPak("pak-1", "secret");
            await();
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            GadgetsActivity.launch(caller, "pak-1", "secret", null, GadgetsActivity.AccountType.PAK);
            GadgetsActivity screen = Robolectric.buildActivity(GadgetsActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            ListView list = screen.findViewById(R.id.gadgets_list);
            // Up to 40 rounds of await(); if the rows never arrive the loop ends and the
            // assertions below fail instead of the test hanging.
            for (int i = 0; i < 40 && list.getChildCount() < 2; i++) {
                await();
            }
            List<String> shown = names(list);
            assertEquals(2, shown.size());
            assertEquals("Anna's tablet", shown.get(0));
            // The spinner is gone once the list has loaded.
            assertEquals(View.GONE, screen.findViewById(R.id.gadgets_spinner).getVisibility());

            list.getChildAt(0).findViewById(R.id.gadget_reset).performClick();
            // The neutral button is the one that confirms the reset in this dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            // the reset answers, then the list reloads
            for (int i = 0; i < 40 && !List.of(shown.get(1)).equals(names(list)); i++) {
                await();
            }
            // The server's device map for pak-1 no longer holds the reset device's key.
            assertFalse(server.getState().paks.get("pak-1").devices.containsKey("ifv-anna"));
            assertEquals(List.of(shown.get(1)), names(list));
        } finally {
            server.stop();
        }
    }
}
