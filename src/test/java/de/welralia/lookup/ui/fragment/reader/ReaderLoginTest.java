/*
 * Robolectric tests of the reader account's login form on the accounts screen. Before each test a
 * BackendServer starts, the library screen's accounts menu item yields an intent, AccountsActivity
 * is built from that intent, and its premium view is clicked. The tests fill and submit the form,
 * start the Google, Facebook and OAuth popup logins, or feed a web-login URL to the WebView's
 * client. They check the form's visibility, the submit button's enabled state, the pending
 * AuthController action and the stored login name.
 */
package de.welralia.lookup.ui.fragment.reader;

import static de.welralia.lookup.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backendstub.BackendServer;
import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.activity.AccountsActivity;
import de.welralia.lookup.ui.activity.LibraryActivity;
import unnamed.AuthController.PendingAction.ActionType;
import unnamed.AuthController.PendingAction.Destination;
import unnamed.Prefs;

/** The reader account's login form on the accounts screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReaderLoginTest {

    private BackendServer server;
    /**
     * Built in openReaderAccount; every helper and test reads its views.
     */
    private AccountsActivity screen;

    @Before
    public void openReaderAccount() throws Exception {
        server = StandIn.start();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        library.onOptionsItemSelected(new RoboMenuItem(R.id.menu_accounts));
        // Robolectric only records the started intent and launches nothing, so the accounts screen
        // is built by hand from that intent.
        Intent next = shadowOf(library).getNextStartedActivity();
        screen = Robolectric.buildActivity(AccountsActivity.class, next).setup().get();
        // Every test then works on the reader form reached through this click.
        screen.findViewById(R.id.premium).performClick();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Fills the login and password fields and submits, then calls await() so the caller checks the
     * outcome only after the login request.
     */
    private void logIn(String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.reader_login_field)).setText("anna@example.org");
        ((EditText) screen.findViewById(R.id.reader_password_field)).setText(password);
        screen.findViewById(R.id.reader_submit_button).performClick();
        await();
    }

    /**
     * The form is hidden only after a login, so this assertion makes every caller also check that
     * the login took place.
     */
    private String shownUser() {
        assertEquals(View.GONE, screen.findViewById(R.id.reader_form).getVisibility());
        return ((TextView) screen.findViewById(R.id.reader_user_text)).getText().toString();
    }

    @Test
    public void readerLogsInAndOut() throws Exception {
        // A wrong password shows an alert of the form "login: error key" and leaves the form
        // visible.
        logIn("wrong");
        assertEquals("anna@example.org: wrong.account.credentials",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reader_form).getVisibility());

        logIn("pw-anna");
        assertEquals(screen.getString(R.string.reader_logged_in_as, "anna@example.org"), shownUser());
        // A successful login also stores the login name in Prefs.
        assertEquals("anna@example.org", Prefs.getLoginName());

        screen.findViewById(R.id.reader_logout_button).performClick();
        await();
        // Logging out shows the form again.
        assertFalse(App.getAuthController().isLoggedIn());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reader_form).getVisibility());
    }

    /**
     * The form's social logins take its registration toggle: Google's and Facebook's screens start
     * for a result, and a cancelled one ends the pending login and frees the form; the OAuth popup
     * opens at the provider of its button, and closing it frees the form too.
     */
    @Test
    public void socialLoginsStartFromTheFormAndACancelFreesIt() throws Exception {
        View submit = screen.findViewById(R.id.reader_submit_button);
        // The registration toggle is on, so each social login below is expected as a
        // SOCIAL_REGISTRATION action for the READER destination.
        screen.findViewById(R.id.reader_mode_register).performClick();
        List<String> started = new ArrayList<>();
        // For each button, the click leaves a pending action and disables submit, the provider
        // screen starts for a result, and a cancelled result clears the action and enables submit
        // again.
        for (int button : new int[]{R.id.reader_google_button, R.id.reader_facebook_button}) {
            screen.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(App.getAuthController().findAction(ActionType.SOCIAL_REGISTRATION, Destination.READER));
            assertFalse(submit.isEnabled());
            ShadowActivity.IntentForResult screenForResult = shadowOf(screen).getNextStartedActivityForResult();
            started.add(screenForResult.intent.getComponent().getClassName());
            // receiveResult delivers RESULT_CANCELED back through the screen's onActivityResult,
            // just as the provider screen would on cancel.
            shadowOf(screen).receiveResult(screenForResult.intent, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(App.getAuthController().findAction(ActionType.SOCIAL_REGISTRATION, Destination.READER));
            assertTrue(submit.isEnabled());
        }
        // The provider screens started in button order: Google's sign-in hub, then Facebook's
        // activity.
        assertEquals(List.of(SignInHubActivity.class.getName(), FacebookActivity.class.getName()), started);

        ViewGroup social = screen.findViewById(R.id.reader_social_buttons);
        // The Twitter button is found by its text among the social buttons' children, not by an
        // id.
        for (int i = 0; i < social.getChildCount(); i++) {
            if ("Twitter".equals(((TextView) social.getChildAt(i)).getText().toString())) {
                social.getChildAt(i).performClick();
            }
        }
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup's content view holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        // The popup loads the authorize URL with the provider of the clicked button as its query
        // parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("authorize?provider=twitter&"));
        shadowOf(Looper.getMainLooper()).idle();
        // Submit stays disabled while the popup is open, and dismissing the popup enables it
        // again.
        assertFalse(submit.isEnabled());
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(submit.isEnabled());
    }

    /** The web login's page ends in a lookup: URL; its user and token log the reader in. */
    @Test
    public void rabrsWebLoginLogsTheReaderIn() throws Exception {
        // Starting the web login with a key makes the screen's WebView load the server's login
        // page for that key.
        App.getAuthController().startRabrsAuth("key-1");
        await();
        WebView web = screen.findViewById(R.id.webView);
        assertEquals(server.getBaseUrl() + "/rabrs/login?key=key-1", shadowOf(web).getLastLoadedUrl());
        // The client returns false for server pages, so the WebView loads them itself. It returns
        // true for the lookup: URL, whose user (the %40 decoded to @), ifv and token log the
        // reader in.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.getBaseUrl() + "/rabrs/next"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "lookup://auth?user=bert%40example.org&ifv=ifv-1&token=tok-1"));
        // Idling runs the login work posted by the intercepted URL, so the form shows the
        // logged-in user.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.reader_logged_in_as, "bert@example.org"), shownUser());
        // After the web login, the premium fragment's child back stack is empty again.
        assertEquals(0, screen.getSupportFragmentManager().findFragmentById(R.id.premiumFragment).getChildFragmentManager().getBackStackEntryCount());
    }
}
