package de.welralia.lookup.ui.fragment.reader;

import static de.welralia.lookup.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import backendstub.BackendServer;
import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.activity.AccountsActivity;
import de.welralia.lookup.ui.activity.LibraryActivity;
import unnamed.Prefs;

/** J25: the reader account's login form on the accounts screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReaderLoginTest {

    private BackendServer server;
    private AccountsActivity screen;

    @Before
    public void openReaderAccount() throws Exception {
        server = StandIn.start();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        library.onOptionsItemSelected(new RoboMenuItem(R.id.menu_accounts));
        Intent next = shadowOf(library).getNextStartedActivity();
        screen = Robolectric.buildActivity(AccountsActivity.class, next).setup().get();
        screen.findViewById(R.id.premium).performClick();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void logIn(String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.reader_login_field)).setText("anna@example.org");
        ((EditText) screen.findViewById(R.id.reader_password_field)).setText(password);
        screen.findViewById(R.id.reader_submit_button).performClick();
        await();
    }

    private String shownUser() {
        assertEquals(View.GONE, screen.findViewById(R.id.reader_form).getVisibility());
        return ((TextView) screen.findViewById(R.id.reader_user_text)).getText().toString();
    }

    @Test
    public void readerLogsInAndOut() throws Exception {
        logIn("wrong");
        assertEquals("anna@example.org: wrong.account.credentials",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reader_form).getVisibility());

        logIn("pw-anna");
        assertEquals(screen.getString(R.string.reader_logged_in_as, "anna@example.org"), shownUser());
        assertEquals("anna@example.org", Prefs.getLoginName());

        screen.findViewById(R.id.reader_logout_button).performClick();
        await();
        assertFalse(App.getAuthController().isLoggedIn());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reader_form).getVisibility());
    }

    /** The web login's page ends in a lookup: URL; its user and token log the reader in. */
    @Test
    public void rabrsWebLoginLogsTheReaderIn() throws Exception {
        App.getAuthController().startRabrsAuth("key-1");
        await();
        WebView web = screen.findViewById(R.id.webView);
        assertEquals(server.getBaseUrl() + "/rabrs/login?key=key-1", shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.getBaseUrl() + "/rabrs/next"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "lookup://auth?user=bert%40example.org&ifv=ifv-1&token=tok-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.reader_logged_in_as, "bert@example.org"), shownUser());
        assertEquals(0, screen.getSupportFragmentManager().findFragmentById(R.id.premiumFragment).getChildFragmentManager().getBackStackEntryCount());
    }
}
