/*
 * Drives the app's pak, reader-session and annotation code end to end through the objects App
 * hands out, while a BackendServer plays the server for each test. Each test starts work through
 * AuthController, ReaderSessionManager or a request submitted to the scheduler, calls await before
 * asserting, then checks both sides: the app's stores, session state and listener callbacks, and
 * the server's StubState. The events list collects listener callbacks in arrival order, so several
 * assertions compare it with an exact sequence. The tests about paks granted through a reader's
 * account first switch on the READER_PAKS feature.
 */
package unnamed;

import static de.welralia.lookup.StandIn.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.api.impl.dto.Localization;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.Pak;

import de.welralia.lookup.App;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.activity.LibraryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backendstub.BackendServer;
import backendstub.StubState;

/** Paks, reader session and annotation sync through App's objects, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Set anew in setUp for each test; tests read and change its StubState directly, both to
     * create server-side conditions and to check what the app sent.
     */
    private BackendServer server;
    /**
     * Filled by the listeners in callback order; JUnit builds a new instance per test method, so
     * each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own started server, stopped again in tearDown.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        // Runs after a failed assertion too, so a failing test does not leave its server running
        // into the next test.
        server.stop();
    }

    @Test
    public void pakLoginDeviceListAndDisassociation() throws Exception {
        PakPresenter paks = App.getPakManager();
        List<GadgetNameAndMac> gadgets = new ArrayList<>();
        // Turns activation, activation failure and disassociation into strings in events, and
        // collects the loaded gadget list separately in gadgets.
        paks.registerListener(new PakListenerAdapter() {
            @Override
            public void onPakActivatedEvent(Pak pak, Boolean force) {
                events.add("activated " + pak.getLogin());
            }

            @Override
            public void onPakActivationFailedEvent(Pak pak, String message) {
                events.add(message);
            }

            @Override
            public void onAssociatedGadgetsLoaded(String login, List<GadgetNameAndMac> list) {
                gadgets.addAll(list);
            }

            @Override
            public void onGadgetDisassociatedEvent(String login, String mac) {
                events.add("removed " + mac);
            }
        });
        AuthController auth = App.getAuthController();
        // A wrong password must store no pak and must put the failure message as the first entry
        // of events.
        auth.loginPak("pak-1", "wrong");
        await();
        assertTrue(App.getPakStore().getPaks().isEmpty());
        auth.loginPak("pak-1", "secret");
        // The pending LOGIN action exists right after the call and is gone once the request is
        // handled, so the action is tracked only while the login is in flight.
        assertNotNull(auth.findActionForLogin(AuthController.PendingAction.ActionType.LOGIN, AuthController.PendingAction.Destination.PAK, "pak-1"));
        await();
        assertNull(auth.findActionForLogin(AuthController.PendingAction.ActionType.LOGIN, AuthController.PendingAction.Destination.PAK, "pak-1"));
        // Exactly one failure and then one activation, in that order; any extra callback from the
        // two logins would break this.
        assertEquals(List.of("wrong.credentials", "activated pak-1"), events);
        assertEquals(List.of("pak-1"), paks.getActivatedPaks());

        // The server holds two gadgets for this pak; the first one's ifv is then disassociated.
        auth.loadGadgets("pak-1", "secret");
        await();
        assertEquals(2, gadgets.size());
        assertEquals("ifv-anna", gadgets.get(0).getIfv());
        auth.disassociateGadget("pak-1", "secret", "ifv-anna");
        await();
        // Index 2, because entries 0 and 1 are the failed login and the activation; the device
        // must also be gone from the server's map for this pak.
        assertEquals("removed ifv-anna", events.get(2));
        assertFalse(server.getState().paks.get("pak-1").devices.containsKey("ifv-anna"));
    }

    @Test
    public void readerLoginSyncAndLogoutWipeTheSessionAndTheAnnotationComesBack() throws Exception {
        ReaderSessionManager session = App.getReaderManager();
        // Only login results are recorded, as their messages.
        session.addListener(new GadgetListener() {
            @Override
            public void onLoginResult(AnnotationResult result, ReaderLoginDTO login) {
                events.add(result.getMessage());
            }
        });
        AuthController auth = App.getAuthController();
        // A bad password gives the message 'wrong.account.credentials' and leaves the controller
        // logged out.
        auth.loginReader("anna@example.org", "bad");
        await();
        assertEquals(List.of("wrong.account.credentials"), events);
        assertFalse(auth.isLoggedIn());

        // A good login must make both the controller and the session report a connection and set
        // the session's user id to the login.
        auth.loginReader("anna@example.org", "pw-anna");
        await();
        assertTrue(auth.isLoggedIn());
        assertTrue(session.isConnected());
        assertEquals("anna@example.org", session.getUserId());

        // The place created here is the one getAnnotationPlaces(11, 2) finds below.
        AnnotationItem item = AnnotationHelper.createAnnotation(Annotation.AnnotationType.MARKING, 11, 2, 2, 0, 3);
        String uuid = item.getAnnotation().getUuid();
        // Nine bytes used as image content; the same array is compared with what the server stores
        // and later with the downloaded cache file.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 7};
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), png);
        String contentUuid = AnnotationHelper.addContent(item, AnnotationContent.ContentType.Image, "photo", photo).getContent().getUuid();
        assertEquals(1, session.getAnnotationPlaces(11, 2).size());
        // Unsynced local changes make updateSyncState false; after the library screen's sync it is
        // true.
        assertFalse(session.updateSyncState());
        // the library screen syncs the annotations of the connected reader
        Robolectric.buildActivity(LibraryActivity.class).setup();
        await();
        // The server must hold the annotation under its uuid and the image bytes under the content
        // uuid, unchanged.
        assertTrue(server.getState().readers.get("anna@example.org").store.get("annotations").containsKey(uuid));
        assertArrayEquals(png, server.getState().readers.get("anna@example.org").media.get(contentUuid));
        assertTrue(session.updateSyncState());

        // Logout must wipe the local copy only: user id, connection, the annotation and its places
        // go, while the server keeps them for the restore below.
        auth.logoutCurrentReader();
        await();
        assertNull(session.getUserId());
        assertFalse(session.isConnected());
        assertNull(session.getAnnotation(uuid));
        assertTrue(session.getAnnotationPlaces(11, 2).isEmpty());

        // A fresh login straight through the session plus one sync must bring the annotation, its
        // place and its image back from the server.
        session.loginUser("anna@example.org", "pw-anna", Localization.EN);
        await();
        session.syncAnnotations(0, null, Localization.EN, null, null);
        await();
        assertNotNull(session.getAnnotation(uuid));
        assertEquals(uuid, session.getAnnotationPlaces(11, 2).get(0).getAnnotationUuid());
        // The restored annotation must be the only one listed under "personal".
        assertEquals(List.of(uuid), session.getAnnotationIds("personal"));
        await();
        // The cached file must hold the uploaded bytes exactly, proving the media came back from
        // the server and not from a file that survived the logout.
        assertArrayEquals(png, Files.readAllBytes(session.getCacheFile(contentUuid).toPath()));
    }

    /** The logout empties the media folder; media stored afterwards is kept. */
    @Test
    public void mediaIsStoredAfterALogout() {
        // Starts from the logout's cleanup; the uuid returned by addAnnotationContent names the
        // file that storeFile writes and getCacheFile finds.
        App.getRequestContext().getGadgetStore().notifyLogout();
        AnnotationContent content = new AnnotationContent();
        content.setAnnotationUuid("a-1");
        content.setType(AnnotationContent.ContentType.Image);
        String uuid = App.getAnnotationService().addAnnotationContent(content);
        App.getAnnotationService().storeFile(uuid, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        assertTrue(App.getAnnotationService().getCacheFile(uuid).exists());
    }

    /**
     * A place edited after its sync, a removed bookmark's place and a removed content reach the
     * server; the bookmark and the content stay removed.
     */
    @Test
    public void editedAndDeletedPlacesReachTheServer() throws Exception {
        ReaderSessionManager session = App.getReaderManager();
        App.getAuthController().loginReader("anna@example.org", "pw-anna");
        await();
        // A marking with a text note on (11, 2) and a bookmark on (11, 3), synced once so the
        // later changes are edits and deletions of items the server already holds.
        AnnotationItem item = AnnotationHelper.createAnnotation(Annotation.AnnotationType.MARKING, 11, 2, 2, 0, 1);
        AnnotationItem.ContentItem note = AnnotationHelper.addContent(item, AnnotationContent.ContentType.Text, "note", null);
        AnnotationHelper.createAnnotation(Annotation.AnnotationType.AnnotTypeBookmark, 11, 3, 3, 0, 0);
        session.syncAnnotations(0, null, Localization.EN, null, null);
        await();
        AnnotationPlace marking = session.getAnnotationPlaces(11, 2).get(0);
        // endWord changed after the first sync; saving it must get the new value uploaded, checked
        // as 5 on the server.
        marking.setEndWord(5);
        session.saveAnnotationPlace(marking);
        AnnotationPlace bookmark = session.getAnnotationPlaces(11, 3).get(0);
        // The bookmark and the note are removed locally; the next sync must delete them on the
        // server instead of bringing them back.
        AnnotationHelper.deleteBookmarkAt(11, bookmark);
        AnnotationHelper.removeContent(item, note);
        session.syncAnnotations(0, null, Localization.EN, null, null);
        await();
        // The server's places store, keyed by place uuid, each item holding the place's JSON.
        Map<String, StubState.Item> onServer = server.getState().readers.get("anna@example.org").store.get("places");
        assertEquals(5, onServer.get(marking.getUuid()).json.get("endWord").getAsInt());
        assertFalse(onServer.containsKey(bookmark.getUuid()));
        assertTrue(session.getAnnotationPlaces(11, 3).isEmpty());
        assertFalse(server.getState().readers.get("anna@example.org").store.get("contents").containsKey(note.getContent().getUuid()));
        // A third sync checks the removal sticks: the annotation has no contents locally.
        session.syncAnnotations(0, null, Localization.EN, null, null);
        await();
        assertTrue(session.getAnnotationContents(item.getAnnotation().getUuid()).isEmpty());
    }

    /** The library request sends the reader's session, so the answer tells whether the reader is valid. */
    @Test
    public void libraryRefreshesWithAReaderLoggedIn() throws Exception {
        App.getAuthController().loginReader("anna@example.org", "pw-anna");
        await();
        // The reader logs in before the pak is activated, so the later library sync already runs
        // with the reader's session.
        App.getPakManager().activatePak("pak-1", "secret");
        await();
        StandIn.syncLibrary();
        // Owning version 11 is what the server's answer gives for a valid reader.
        assertTrue(App.getLibrary().getVersion(11).isOwner());
    }

    /** Places marked for update come from the server by uuid; the range is clamped to start <= end. */
    @Test
    public void placesMarkedForUpdateAreFetched() throws Exception {
        ReaderSessionManager session = App.getReaderManager();
        App.getAuthController().loginReader("anna@example.org", "pw-anna");
        await();
        AnnotationHelper.createAnnotation(Annotation.AnnotationType.MARKING, 11, 2, 2, 0, 3);
        session.syncAnnotations(0, null, Localization.EN, null, null);
        await();
        AnnotationPlaceDao places = App.getRequestContext().getAnnotationPlaceDao();
        AnnotationPlace place = session.getAnnotationPlaces(11, 2).get(0);
        // Edits the server's copy of the place into an inverted range: start page 4 after end page
        // 3, start word 7 after end word 1.
        JsonObject copy = server.getState().readers.get("anna@example.org").store.get("places").get(place.getUuid()).json;
        copy.addProperty("startPage", 4);
        copy.addProperty("endPage", 3);
        copy.addProperty("startWord", 7);
        copy.addProperty("endWord", 1);
        // Marking the place for update and saving it is what makes PlacesRequest fetch it by uuid.
        place.setNeedUpdate(true);
        places.save(place);
        // Submitted straight to the scheduler, without a session sync, so only the fetch of marked
        // places runs.
        App.getRequestContext().getScheduler().submit(new PlacesRequest(App.getRequestContext()));
        await();
        place = places.findOrCreate(place.getUuid());
        // Clamped by raising the end to the start: pages 4 and 3 become 4 and 4, words 7 and 1
        // become 7 and 7; the flag is cleared after the fetch.
        assertEquals(List.of(4, 4, 7, 7), List.of(place.getStartPage(), place.getEndPage(), place.getStartWord(), place.getEndWord()));
        assertFalse(place.isNeedUpdate());
    }

    @Test
    public void loginEmailIsResentToAnUnconfirmedReaderOnly() throws Exception {
        // Here a successful resend shows up through onLogout and is recorded as "resent"; a failed
        // one records its message.
        App.getReaderManager().addListener(new GadgetListener() {
            @Override
            public void onLogout() {
                events.add("resent");
            }

            @Override
            public void onLoginEmailFailed(AnnotationResult result) {
                events.add(result.getMessage());
            }
        });
        // A newly registered reader is still unconfirmed, and registering already sends one
        // confirmation mail.
        App.getAuthController().registerReader("dora@example.org", "pw-dora");
        await();
        TaskScheduler scheduler = App.getRequestContext().getScheduler();
        scheduler.submit(new ResendLoginEmailRequest(App.getRequestContext(), "dora@example.org", Localization.EN));
        await();
        // The same request for the confirmed reader must fail and send no mail.
        scheduler.submit(new ResendLoginEmailRequest(App.getRequestContext(), "anna@example.org", Localization.EN));
        await();
        assertEquals(List.of("resent", "reader.already.confirmed"), events);
        // Two mails to the new reader: one from the registration and one from the resend, and none
        // to the confirmed reader.
        assertEquals(List.of("dora@example.org: confirmation", "dora@example.org: confirmation"), server.getState().mails);
    }

    /**
     * The app's OAuth popup shows the server's login page; the test is its browser and sends the
     * form. The page's redirect goes back into the popup, which logs the reader in with OpenID.
     */
    @Test
    public void oauthPopupLogsTheReaderInThroughTheServersLoginPage() throws Exception {
        // A bare Activity hosts the popup; the WebView is the first child of the dialog's content
        // view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthController auth = App.getAuthController();
        auth.loginWithDefaultOAuth(activity, false);
        Dialog popup = ShadowDialog.getLatestDialog();
        WebView web = (WebView) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView fetches no pages, so the test loads the login page itself from the
        // URL the popup asked for.
        String url = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("name=\"password\""));
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302's Location header can be handed to the WebView's
        // client as a browser would hand over the redirect.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write("login=carla&password=pw-carla".getBytes(StandardCharsets.UTF_8));
        assertEquals(302, form.getResponseCode());
        // True means the client takes the redirect itself rather than letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, form.getHeaderField("Location")));
        await();
        await();
        // The popup must be closed and the user id must be the server's id for the reader, not the
        // login typed into the form.
        assertFalse(popup.isShowing());
        assertTrue(auth.isLoggedIn());
        assertEquals("u-carla", App.getReaderManager().getUserId());
        // the social reader's later requests are known by the session token: logout goes through
        auth.logoutCurrentReader();
        await();
        assertFalse(auth.isLoggedIn());
    }

    @Test
    public void blockedReaderIsDisconnectedAndLosesItsReaderPaks() throws Exception {
        // With READER_PAKS on, the reader's login yields a pak marked as the reader's.
        App.getRequestContext().getSettings().setFeatureEnabled(Feature.READER_PAKS, true);
        ReaderSessionManager session = App.getReaderManager();
        session.loginUser("anna@example.org", "pw-anna", Localization.EN);
        await();
        await();
        Pak readerPak = App.getPakStore().getPaks().get(0);
        assertTrue(readerPak.isReader());
        // the reader's login syncs the library, which grants the reader's pak; logged in again, it
        // stays the reader's
        await(() -> App.getLibrary().getVersion(11) != null && App.getLibrary().getVersion(11).isOwner());
        StandIn.syncLibrary();
        assertTrue(App.getPakStore().getPaks().get(0).isValid());
        // Activating the same pak by hand must not turn it into a plain pak: it is still marked as
        // the reader's afterwards.
        App.getPakManager().activatePak(readerPak.getLogin(), readerPak.getPassword());
        await();
        assertTrue(App.getPakStore().getPaks().get(0).isReader());

        // Blocked on the server only; the next sync must disconnect the session and drop every
        // pak.
        server.getState().readers.get("anna@example.org").blocked = true;
        session.syncAnnotations(0, null, Localization.EN, null, null);
        await();
        assertFalse(session.isConnected());
        assertTrue(App.getPakStore().getPaks().isEmpty());
        StandIn.syncLibrary();
        // Either no version 11 at all or one that is no longer owned passes.
        assertTrue(App.getLibrary().getVersion(11) == null || !App.getLibrary().getVersion(11).isOwner());
    }

    /** A session token the server no longer knows ends the reader's session and its paks. */
    @Test
    public void forgottenSessionTokenDisconnectsTheReader() throws Exception {
        App.getRequestContext().getSettings().setFeatureEnabled(Feature.READER_PAKS, true);
        App.getAuthController().loginReader("anna@example.org", "pw-anna");
        await();
        // Waits until the reader's pak has arrived, so the test proves the pak is removed and not
        // merely never added.
        await(() -> !App.getPakStore().getPaks().isEmpty());
        // Emptying the server's token table makes the reader's stored token unknown; the sync
        // below is the next request that uses it.
        server.getState().readerTokens.clear();
        App.getReaderManager().syncAnnotations(0, null, Localization.EN, null, null);
        await();
        assertFalse(App.getReaderManager().isConnected());
        assertTrue(App.getPakStore().getPaks().isEmpty());
    }

    /** A pak added by hand that the reader's account holds too stays when the reader logs out. */
    @Test
    public void handAddedPakStaysWhenTheReaderLogsOut() throws Exception {
        App.getRequestContext().getSettings().setFeatureEnabled(Feature.READER_PAKS, true);
        AuthController auth = App.getAuthController();
        // The pak is added by hand before the reader logs in; after the logout it must still be
        // the only activated pak.
        auth.loginPak("pak-1", "secret");
        await();
        auth.loginReader("anna@example.org", "pw-anna");
        await();
        auth.logoutCurrentReader();
        await();
        assertEquals(List.of("pak-1"), App.getPakManager().getActivatedPaks());
    }
}
