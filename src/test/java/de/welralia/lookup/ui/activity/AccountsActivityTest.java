/*
 * Opens AccountsActivity the way the library does: it selects the accounts menu item in
 * LibraryActivity and starts the intent that produced. A server from StandIn.start() runs for each
 * test. submit fills the login and password fields, clicks submit and returns the latest alert
 * dialog's message, which the pak test compares with string resources or a server error. Other
 * tests check tab switching, the account tab under READER_REQUIRED, and which privacy page the web
 * view loads. READER_REQUIRED is set on a static field and reset in a finally block.
 */
package de.welralia.lookup.ui.activity;

import static de.welralia.lookup.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import backendstub.BackendServer;
import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.view.ScheduleView;
import unnamed.AvailabilityState;
import unnamed.LicenseStatus;

/** The accounts screen opened from the library's menu, its pak accounts and privacy page. */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {

    private BackendServer server;
    private AccountsActivity screen;

    @Before
    public void openFromLibraryMenu() throws Exception {
        server = StandIn.start();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // onOptionsItemSelected must return true for the accounts item, and the intent it started
        // is then used to build the screen.
        assertTrue(library.onOptionsItemSelected(new RoboMenuItem(R.id.menu_accounts)));
        Intent next = shadowOf(library).getNextStartedActivity();
        screen = Robolectric.buildActivity(AccountsActivity.class, next).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String submit(String login, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.login_field)).setText(login);
        ((EditText) screen.findViewById(R.id.password_field)).setText(password);
        screen.findViewById(R.id.submit_button).performClick();
        // await() runs between the click and reading the dialog, so the message read belongs to
        // the submitted request.
        await();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void menuSwitchesTabs() {
        TextView title = screen.getCustomActionBar().getCustomView().findViewById(R.id.title);
        assertEquals(screen.getString(R.string.account), title.getText().toString());
        // The tabs are reached through the action bar's menu toggle, which is clicked before the
        // history tab.
        screen.getCustomActionBar().getCustomView().findViewById(R.id.menu_toggle).performClick();
        screen.findViewById(R.id.history_tab).performClick();
        // Idling runs the fragment transaction that hides the account fragment and shows the order
        // history before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.last_7_orders), title.getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.accountFragment).isHidden());
        assertFalse(screen.getSupportFragmentManager().findFragmentById(R.id.orderHistoryFragment).isHidden());
    }

    @Test
    public void readerRequiredLicenceShowsTheAccountTabOnlyWithAReader() throws Exception {
        // availability is static, so it is set before the activity is built and restored in
        // finally; otherwise later tests would run under READER_REQUIRED.
        LicenseStatus.availability = AvailabilityState.READER_REQUIRED;
        try {
            // Built directly, without the library's intent, so its setup runs under
            // READER_REQUIRED.
            AccountsActivity noReader = Robolectric.buildActivity(AccountsActivity.class).setup().get();
            assertEquals(View.GONE, noReader.findViewById(R.id.account_tab).getVisibility());
            assertTrue(noReader.getSupportFragmentManager().findFragmentById(R.id.accountFragment).isHidden());
            // After a reader login, this same activity instance must show the account tab without
            // being rebuilt.
            App.getAuthController().loginReader("anna@example.org", "pw-anna");
            await();
            assertEquals(View.VISIBLE, noReader.findViewById(R.id.account_tab).getVisibility());
        } finally {
            LicenseStatus.availability = AvailabilityState.AVAILABLE;
        }
    }

    @Test
    public void pakIsAddedListedAndRemoved() throws Exception {
        // A successful activation shows dialog_success_desc_rabrs and adds one row to the pak list
        // with the login as entered.
        assertEquals(screen.getString(R.string.dialog_success_desc_rabrs), submit("pak-1", "secret"));
        ScheduleView list = screen.findViewById(R.id.pak_list);
        assertEquals(1, list.getChildCount());
        assertEquals("pak-1", ((TextView) list.getChildAt(0).findViewById(R.id.login_text)).getText().toString());
        // After the activation, the server's record for pak-1 holds two devices.
        assertEquals(2, server.getState().paks.get("pak-1").devices.size());

        // The same login in upper case is reported as already activated, with "PAK-1" in the
        // message.
        assertEquals(screen.getString(R.string.dialog_account_has_already_been_activated, "PAK-1"), submit("PAK-1", "secret"));
        // A rejected login is shown as the login, a colon and the server's error key; the submit
        // button must be enabled again afterwards.
        assertEquals("pak-empty: wrong.credentials", submit("pak-empty", "wrong"));
        assertTrue(screen.findViewById(R.id.submit_button).isEnabled());

        // The row's icon opens GadgetsActivity.
        list.getChildAt(0).findViewById(R.id.icon_view).performClick();
        assertEquals(GadgetsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The info view opens a dialog whose positive button removes the pak. The server's device
        // count then drops to 1 and the list's container is GONE.
        list.getChildAt(0).findViewById(R.id.info_view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await();
        assertEquals(1, server.getState().paks.get("pak-1").devices.size());
        assertEquals(View.GONE, screen.findViewById(R.id.pak_list_container).getVisibility());

        // With no active network, a submit shows dialog_account_need_network_pak with the entered
        // login.
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(screen.getString(R.string.dialog_account_need_network_pak, "pak-2"), submit("pak-2", "pw"));
    }

    /** Before the library's start has downloaded the assets host's privacy statement the bundled page shows. */
    @Test
    @Config(qualifiers = "de")
    public void privacyShowsTheDownloadedPageElseTheBundledOne() throws Exception {
        // Under the "de" qualifier and before any download, the web view loads the bundled
        // privacy.html asset.
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());

        // The assets host points at the server's /Daten/ path, so the LibraryActivity started next
        // downloads the "de" privacy file from it.
        App.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("assets_host", server.getBaseUrl() + "/Daten/").commit();
        Robolectric.buildActivity(LibraryActivity.class).setup();
        File downloaded = App.getRequestContext().getStorage().externalDseFile("de");
        // Waits until the file exists at the storage's externalDseFile path for "de".
        await(downloaded::exists);
        web = Robolectric.buildActivity(AccountsActivity.class).setup().get().findViewById(R.id.web_view);
        assertEquals("file:///" + downloaded.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
    }
}
