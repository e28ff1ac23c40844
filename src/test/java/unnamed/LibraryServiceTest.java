/*
 * Robolectric tests of App's LibraryService and the screens around it, against a BackendServer
 * started for each test and stopped in tearDown. setUp activates pak-1 and waits until the pak is
 * stored and the sync it starts has brought version 11, so every test begins with a synced
 * library. Tests change the server's state between calls to StandIn.syncLibrary() or
 * downloadVersion, then read the library, the repositories, the started intents and the
 * activities. They poll background results with a conditional await. openLink drives a VIEW link
 * from the splash through the library screen and returns what that screen started next.
 */
package unnamed;

import static de.welralia.lookup.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.softproduct.mylbw.api.impl.dto.Localization;
import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.Page;
import com.softproduct.mylbw.model.PageData;
import com.softproduct.mylbw.model.PagePosition;
import com.softproduct.mylbw.model.Version;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backendstub.BackendServer;
import backendstub.StubState;
import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.service.FcmRegistrationService;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.ReadModeActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.activity.SplashActivity;

/** App's LibraryService against the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LibraryServiceTest {
    private BackendServer server;
    private LibraryService library;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        library = App.getLibrary();
        App.getPakManager().activatePak("pak-1", "secret");
        // Waits until the activation has stored the pak before waiting for the sync's result.
        await(() -> !App.getRequestContext().getPakRepository().getPaks().isEmpty());
        // activating the pak syncs the library
        await(() -> library.getVersion(11) != null);
        await();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void libraryActivityListsTheLibraryAfterTheSyncAndATapDownloads() throws Exception {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.library_list);
        // the sync mirrors the read rights, then loads the titles; the list shows them once it has
        // ended
        await(() -> list.getCount() > 0 && "Handbook, 2nd edition".equals(list.getItemAtPosition(0))
                && StandIn.librarySynced());
        assertEquals("Handbook", library.getDocument(1).getTitle());
        assertTrue(library.getVersion(11).isOwner());
        assertEquals("Law", library.listDefaultCategories().get(0).getName());

        // A tap on the first row starts the version's download, which the next line waits for.
        shadowOf(list).performItemClick(0);
        await(() -> library.getVersion(11).isDownloaded());
        // the installation has registered, which hands a waiting push token on
        assertTrue(server.getState().installations.containsKey(App.getRequestContext().getInstallationId()));
        // The next service started by the application is FcmRegistrationService.
        assertEquals(FcmRegistrationService.class.getName(),
                shadowOf((App) App.getAppContext()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void downloadFetchesThePagesAndPageDataFallsBackToBoxAndLabel() throws Exception {
        StandIn.syncLibrary();
        library.downloadVersion(11);
        await(() -> library.getVersion(11).isDownloaded());
        assertTrue(App.getRequestContext().getPageRepository().findById(101).isDownloaded());
        assertTrue(library.getPageFile(101).exists());
        // The version has a single page, at page number 0.
        assertEquals(List.of(0), library.getPageNumbers(11));

        // the archive can't be decrypted: box and label only
        PageData data = App.getPageRepository().getPageData(11, 0);
        // The page keeps its label and its box, whose upper y is 842.
        assertEquals("i", library.getPageLabel(11, 0));
        assertEquals(842.0, data.getBox().getUry(), 0.01);
        assertNull(data.getData());
    }

    /** A resync takes the server's category renames and drops the versions of a document no longer readable. */
    @Test
    public void resyncRenamesCategoriesAndDropsTheVersionsOfLostDocuments() throws Exception {
        StandIn.syncLibrary();
        // Renames the server's first category so the next sync has to carry the new name over.
        server.getState().categories.get(0).name = "Tax law";
        StandIn.syncLibrary();
        assertEquals("Tax law", library.listDefaultCategories().get(0).getName());

        // Clearing the pak's versions makes document 1 unreadable, and the sync removes version 11
        // from the library.
        server.getState().paks.get("pak-1").versions.clear();
        StandIn.syncLibrary();
        assertNull(library.getVersion(11));
    }

    /** Syncs asked for at once run one after another, so the state goes IDLE only after a whole sync. */
    @Test
    public void syncsAskedForAtOnceRunOneAtATime() throws Exception {
        // A CopyOnWriteArrayList lets the listener add states while the test iterates over them.
        List<StartableState.State> states = new CopyOnWriteArrayList<>();
        App.getSyncManager().getSyncState().addListener(state -> states.add(state.getState()));
        // Two back-to-back requests must give STARTED, IDLE, STARTED, IDLE; an interleaved run
        // would show two STARTED states in a row.
        App.getSyncManager().requestSync();
        App.getSyncManager().requestSync();
        await();
        assertEquals(List.of(StartableState.State.STARTED, StartableState.State.IDLE,
                StartableState.State.STARTED, StartableState.State.IDLE), states);
    }

    /** A sync after the server withdrew the ownership of a downloaded version clears its pages. */
    @Test
    public void lostOwnershipClearsThePages() throws Exception {
        // The version is downloaded first, so there are pages for the later sync to clear.
        library.downloadVersion(11);
        await(() -> library.getVersion(11).isDownloaded());
        await();
        server.getState().paks.get("pak-1").versions.clear();
        // Unlike the resync test, an empty shop product list for version 11 keeps the version in
        // the library, now not owned, so getVersion(11) is not null below.
        server.getState().shopProducts.put(11L, new ArrayList<>());
        StandIn.syncLibrary();
        assertFalse(library.getVersion(11).isOwner());
        assertEquals(Version.VersionState.NOT_DOWNLOADED, library.getVersion(11).getState());
        assertTrue(library.getPageNumbers(11).isEmpty());
    }

    /** Removing a requested download that no task runs (the app was stopped meanwhile) lets it be downloaded again. */
    @Test
    public void abortedDownloadCanBeRequestedAgain() throws Exception {
        StandIn.syncLibrary();
        // Puts the version in DOWNLOAD_REQUESTED with no task behind it; after abortDownload a new
        // downloadVersion must complete.
        App.getRequestContext().getVersionRepository().setState(11, Version.VersionState.DOWNLOAD_REQUESTED);
        library.abortDownload(11);
        library.downloadVersion(11);
        await(() -> library.getVersion(11).isDownloaded());
    }

    /** Cleaning one version up keeps the pages (and archives) another version of the document shows. */
    @Test
    public void cleanupOfOneVersionKeepsThePagesAnotherShows() throws Exception {
        RequestContext c = App.getRequestContext();
        // Versions 1 and 2 of document 7 both place page 101; version 1 awaits cleanup and version
        // 2 stays downloaded.
        for (long id : new long[]{1, 2}) {
            Version version = new Version();
            version.setVersionId(id);
            version.setDocumentId(7);
            version.setState(id == 1 ? Version.VersionState.CLEANUP_REQUESTED : Version.VersionState.DATA_DOWNLOADED);
            c.getVersionRepository().insert(version);
            PagePosition position = new PagePosition();
            position.setVersionId(id);
            position.setPageId(101);
            c.getPagePositionRepository().insert(position);
        }
        Page page = new Page();
        page.setPageId(101);
        page.setDocumentId(7);
        c.getPageRepository().insert(page);
        File archive = c.getStorage().pageArchiveFile(7, 101);
        // Creates an empty archive file so that its survival can be checked after the cleanup.
        archive.getParentFile().mkdirs();
        archive.createNewFile();

        // The task runs synchronously on the test thread, so its effects can be asserted right
        // after it.
        new VersionCleanupTask(c).run();
        // Page 101 is still found for version 2, and its archive file remains.
        assertEquals(1, c.getPageRepository().findByVersion(2).size());
        assertTrue(archive.exists());
    }

    @Test
    public void deskPlaceAndRemove() throws Exception {
        StandIn.syncLibrary();
        library.placeOnDesk(11);
        assertTrue(library.getVersion(11).isOnDesk());
        library.removeFromDesk(11);
        assertFalse(library.getVersion(11).isOnDesk());
    }

    /** A link launched through the splash, which passes it to the library; what the library opened. */
    private static Intent openLink(String link) {
        // A BROWSABLE VIEW intent, as a browser sends for a link; the manifest must route it to
        // SplashActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SplashActivity.class.getName(),
                App.getAppContext().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        // Advancing the main looper's clock by two seconds lets the splash start the library
        // screen, which is then built from that intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LibraryActivity home = Robolectric.buildActivity(LibraryActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Null when the library screen started nothing for the link.
        return shadowOf(home).getNextStartedActivity();
    }

    /** A page link opens the reader at the page only for an owned and downloaded version. */
    @Test
    public void pageLinkOpensTheReaderForAVersionThatMayBeRead() throws Exception {
        StandIn.syncLibrary();
        // Before the download, the link opens nothing and a toast says the version is not
        // readable.
        assertNull(openLink("http://127.0.0.1:8080/#doc/11/0"));
        assertEquals(App.getAppContext().getString(R.string.version_not_readable), ShadowToast.getTextOfLatestToast());

        library.downloadVersion(11);
        await(() -> library.getVersion(11).isDownloaded());
        // A %23-encoded hash works like a plain one, and the page number 0 reaches the reader's
        // intent.
        Intent intent = openLink("http://127.0.0.1:8080/%23doc/11/0");
        assertEquals(0, intent.getIntExtra(ReaderActivity.EXTRA_PAGE_NUMBER, -1));
        // a link naming no page asks for none
        assertEquals(-1, openLink("http://127.0.0.1:8080/#doc/11").getIntExtra(ReaderActivity.EXTRA_PAGE_NUMBER, 0));
        // Opening the version through a link also places it on the desk.
        assertTrue(library.getVersion(11).isOnDesk());
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        assertEquals("Handbook, 2nd edition", ((TextView) reader.findViewById(R.id.reader_title)).getText().toString());
        assertEquals("i", ((TextView) reader.findViewById(R.id.reader_page_label)).getText().toString());
    }

    /**
     * The reader's menu opens the page shown (asked for a page past the end, the last) in read mode,
     * whose zoom moves by 25 within 75..500 and is kept.
     */
    @Test
    public void readerMenuOpensReadModeWithItsZoomKeptWithinBounds() throws Exception {
        // Adds page 102 with the first page's pdf, words and box but label ii. Raising the
        // version's update field makes the next sync fetch the version's pages again, so the
        // version then has pages 0 and 1.
        StubState.Page first = server.getState().pages.get(101L);
        StubState.Page second = new StubState.Page();
        second.id = 102;
        second.versionId = 11;
        second.pdf = first.pdf;
        second.words = first.words;
        second.box = first.box;
        second.label = "ii";
        server.getState().pages.put(102L, second);
        server.getState().versions.get(11L).update++;
        StandIn.syncLibrary();
        library.downloadVersion(11);
        await(() -> library.getVersion(11).isDownloaded());
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, new Intent()
                .putExtra(ReaderActivity.EXTRA_VERSION_ID, 11L).putExtra(ReaderActivity.EXTRA_PAGE_NUMBER, 7)).setup().get();
        shadowOf(reader).clickMenuItem(R.id.reader_read_mode);
        Intent shown = shadowOf(reader).getNextStartedActivity();
        assertEquals(1, shown.getIntExtra(ReaderActivity.EXTRA_PAGE_NUMBER, -1));
        // The stored zoom of 490 is what read mode starts from, so zooming in runs into the upper
        // bound.
        Prefs.setReadModeTextZoom(490);
        ActivityController<ReadModeActivity> readMode = Robolectric.buildActivity(ReadModeActivity.class, shown).setup();
        WebView web = readMode.get().findViewById(R.id.read_mode_web_view);
        // loadData is given Base64 HTML: in plain loadData a # or % is taken as URL syntax, so
        // Base64 keeps them, as the restored page below shows.
        await(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT)).startsWith("<html>"));
        // a page brought back after its process has ended keeps a hash and a percent sign
        Bundle saved = new Bundle();
        // Read mode restores its page from STATE_HTML instead of loading it again.
        saved.putString("STATE_HTML", "<html><body><p>Art. 5 #2 (100%)</p></body></html>");
        WebView restored = Robolectric.buildActivity(ReadModeActivity.class, shown).setup(saved).get().findViewById(R.id.read_mode_web_view);
        assertEquals(saved.getString("STATE_HTML"), new String(Base64.decode(shadowOf(restored).getLastLoadData().data, Base64.DEFAULT)));

        View bar = readMode.get().getActionBar().getCustomView();
        // 490 + 25 = 515 is capped at 500. From 500, seventeen zoom-outs reach 500 - 17 * 25 = 75,
        // and the eighteenth stays at the lower bound of 75.
        bar.findViewById(R.id.read_mode_zoom_in).performClick();
        assertEquals(500, web.getSettings().getTextZoom());
        for (int i = 0; i < 18; i++) {
            bar.findViewById(R.id.read_mode_zoom_out).performClick();
        }
        assertEquals(75, web.getSettings().getTextZoom());
        // Destroying read mode stores the last zoom in Prefs.
        readMode.destroy();
        assertEquals(75, Prefs.getReadModeTextZoom());
    }

    /**
     * The reader's menu shares the page: the dialog shows the stand-in's image of it, its buttons
     * start ACTION_SEND choosers; a refused token shows the error dialog and closes the dialog.
     */
    @Test
    public void readerMenuSharesThePageImageOrShowsTheRefusal() throws Exception {
        StandIn.syncLibrary();
        library.downloadVersion(11);
        await(() -> library.getVersion(11).isDownloaded());
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class,
                new Intent().putExtra(ReaderActivity.EXTRA_VERSION_ID, 11L)).setup().get();
        shadowOf(reader).clickMenuItem(R.id.reader_share_page);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("PageShareDialog");
        ImageView image = dialog.requireView().findViewById(R.id.page_image);
        // The page image loads in the background, so the test waits until the ImageView has a
        // drawable.
        await(() -> image.getDrawable() != null);
        // the page box 595 x 842 at half size
        assertEquals(421, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        // The share button starts a chooser whose wrapped intent has text beginning with the
        // version's title.
        dialog.requireView().findViewById(R.id.share_button).performClick();
        Intent text = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("Handbook, 2nd edition: /"));
        // Group share starts a chooser around ACTION_SEND with the root share link as text and a
        // content URI as its stream.
        dialog.requireView().findViewById(R.id.group_share_button).performClick();
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(reader.getString(R.string.root_share_link), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        dialog.requireView().findViewById(R.id.close_button).performClick();

        // A token lifetime of 0 makes the version token expire at once, so the next share request
        // is refused with access.denied. The error dialog appears and the share dialog closes.
        server.getState().tokenLifetimeMillis = 0;
        shadowOf(reader).clickMenuItem(R.id.reader_share_page);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && reader.getSupportFragmentManager().findFragmentByTag("PageShareDialog") == null);
        assertEquals("access.denied", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * A group link joins the logged-in reader to the shared group, whose annotations the next sync
     * brings; offline it shows the offline dialog.
     */
    @Test
    public void groupLinkJoinsTheSharedGroupAndOfflineShowsTheOfflineDialog() throws Exception {
        // Group g-1 and annotation a-1 in that group are stored under the first reader's account;
        // the second reader then logs in and follows the group link.
        StubState.Item shared = new StubState.Item();
        shared.json = new JsonObject();
        shared.json.addProperty("uuid", "g-1");
        StubState.Item note = new StubState.Item();
        note.json = JsonParser.parseString("{\"uuid\":\"a-1\",\"type\":\"MARKING\",\"groups\":[\"g-1\"]}").getAsJsonObject();
        note.time = 1;
        Map<String, Map<String, StubState.Item>> anna = server.getState().readers.get("anna@example.org").store;
        anna.put("groups", new HashMap<>(Map.of("g-1", shared)));
        anna.put("annotations", new HashMap<>(Map.of("a-1", note)));
        App.getAuthController().loginReader("bert@example.org", "pw-bert");
        await(() -> App.getAuthController().isLoggedIn());
        // The group link starts no activity; the join appears in the second reader's store on the
        // server.
        assertNull(openLink("http://127.0.0.1:8080/share?agsu=g-1"));
        Map<String, Map<String, StubState.Item>> bert = server.getState().readers.get("bert@example.org").store;
        await(() -> bert.getOrDefault("groups", Map.of()).containsKey("g-1"));
        // A full annotation sync then brings the group's annotation to the logged-in reader.
        App.getReaderManager().syncAnnotations(0, null, Localization.EN, null, null);
        await(() -> App.getReaderManager().getAnnotation("a-1") != null);

        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same link shows the no-internet dialog instead of joining.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(openLink("http://127.0.0.1:8080/share?agsu=g-1"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(App.getAppContext().getString(R.string.error_no_inet), shadowOf(dialog).getMessage().toString());
    }

    /** Denial as access.denied or as HTTP 401/403/405 cleans the version up and requests a sync. */
    @Test
    public void accessDeniedCleansTheVersionUpAndRequestsASync() throws Exception {
        StandIn.syncLibrary();
        List<Boolean> syncRequested = new CopyOnWriteArrayList<>();
        // Records each sync request the library reports, so every round can wait for one.
        library.addListener(new DocumentWriterAdapter() {
            @Override
            public void onSyncRequested() {
                syncRequested.add(true);
            }
        });
        // first the version token has expired when the pages are asked for (HTTP 403), then the
        // pak no longer grants the version (access.denied)
        for (Runnable denial : new Runnable[] {
                () -> server.getState().tokenLifetimeMillis = 0,
                () -> server.getState().paks.get("pak-1").versions.clear()}) {
            // a page position left from an earlier download
            PagePosition stale = new PagePosition();
            // The stale position must be gone after the denial, so getPageNumbers(11) is empty.
            stale.setVersionId(11);
            stale.setPageId(101);
            App.getRequestContext().getPagePositionRepository().insert(stale);
            // Cleared each round, so the wait only counts requests made by this round's denial.
            syncRequested.clear();
            denial.run();

            library.downloadVersion(11);
            // a sync running meanwhile may drop the version whose document is no longer readable
            await(() -> {
                Version version = library.getVersion(11);
                // Passes when a sync was requested and the version is either gone or reset to
                // NOT_DOWNLOADED with no pages.
                return !syncRequested.isEmpty() && (version == null
                        || library.getPageNumbers(11).isEmpty() && version.getState() == Version.VersionState.NOT_DOWNLOADED);
            });
            // the download's own end is through before the next round
            await();
        }
    }

    /** Library items sorted by the flags: owned (and downloaded) first, title ignoring case or sort key. */
    @Test
    public void documentGroupSortsByTheFlags() {
        // Document 1 is alpha with sort key 1 and not owned, document 2 is Beta with key 3, owned
        // and downloaded, and document 3 is gamma with key 2, owned but not downloaded.
        String[] titles = {"alpha", "Beta", "gamma"};
        int[] sort = {1, 3, 2};
        List<SortableItem> items = new ArrayList<>();
        for (int d = 1; d <= 3; d++) {
            Document document = new Document();
            document.setDocumentId(d);
            document.setTitle(titles[d - 1]);
            document.setSort(sort[d - 1]);
            App.getRequestContext().getDocumentRepository().insert(document);
            Version version = new Version();
            version.setVersionId(10 * d);
            version.setDocumentId(d);
            version.setOwner(d > 1);
            version.setState(d == 2 ? Version.VersionState.DATA_DOWNLOADED : Version.VersionState.NOT_DOWNLOADED);
            App.getRequestContext().getVersionRepository().insert(version);
            items.add(new SortableItem(SortableItem.Kind.DOCUMENT, (long) d, List.of(10L * d)));
        }
        DocumentResolver resolver = new DocumentResolver(library);
        DocumentGroup group = new DocumentGroup(-1, 0, items);
        // Each case holds a flag value and the expected document order. For 0 the order 1, 3, 2
        // follows the sort keys 1, 2, 3. For 1 << 2 = 4 the order 1, 2, 3 follows alpha, Beta,
        // gamma ignoring case. The other flag values are 1 | 2 << 2 = 9 and 2.
        int[][] cases = {{0, 1, 3, 2}, {1 << 2, 1, 2, 3}, {1 | 2 << 2, 2, 3, 1}, {2, 3, 2, 1}};
        for (int[] c : cases) {
            List<Long> order = new ArrayList<>();
            // sortBy gives a group whose items are read in their sorted order.
            for (SortableItem item : group.sortBy(resolver, c[0]).getItems()) {
                order.add(item.getDocumentId());
            }
            assertEquals(List.of((long) c[1], (long) c[2], (long) c[3]), order);
        }
    }
}
