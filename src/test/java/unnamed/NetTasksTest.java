/*
 * Tests network-backed tasks by running each one synchronously through run() against a local
 * backend server and then checking files, database rows, stores or listener callbacks. setUp
 * starts the server, writes its base URL plus "/Daten/" into the "settings" preference
 * "assets_host", and only then fetches the app's request context. Several tests write further keys
 * into the same "settings" preferences (max_news_count, batch_size) before running the task that
 * reads them. tearDown stops the server after every test, so each setUp starts a new one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.softproduct.mylbw.model.Page;
import com.google.gson.Gson;
import com.softproduct.mylbw.model.Pak;
import com.softproduct.mylbw.model.SearchQuery;
import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import backendstub.BackendServer;

/** Network tasks through App's request context, against the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetTasksTest {
    private BackendServer server;
    private RequestContext context;

    @Before
    public void setUp() throws Exception {
        // The server has to be running first because the asset host written below is built from
        // its base URL.
        server = StandIn.start();
        // commit() writes synchronously, so the host is stored before the request context is
        // fetched on the next line.
        App.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("assets_host", server.getBaseUrl() + "/Daten/").commit();
        context = App.getRequestContext();
    }

    @After
    public void tearDown() {
        // The server is started anew in every setUp, so each test's server is stopped here.
        server.stop();
    }

    /**
     * Reads the whole file and decodes it as UTF-8, so file contents can be compared as strings.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void configLoadDownloadsTheListedLanguagesAndDropsTheOthers() throws Exception {
        Database.Files files = context.getDatabase().getFiles();
        // An English privacy file is seeded with "old" so the test can show the config load
        // deletes languages it does not list; mkdirs is needed because the directory may not exist
        // yet.
        File staleDse = files.getDseFile("en");
        staleDse.getParentFile().mkdirs();
        Files.write(staleDse.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        // The loader runs on its own first, then is handed to the config task together with the
        // value 7.
        ExternalAssetsConfigLoader loader = new ExternalAssetsConfigLoader(context);
        loader.run();
        new ConfigLoadTask(context, loader, 7).run();

        assertEquals("<html>Datenschutz</html>", read(files.getDseFile("de")));
        assertEquals("<html>Imprint</html>", read(files.getImpressumFile("en")));
        // The seeded English privacy file is gone, although an English imprint file was written.
        assertFalse(staleDse.exists());
        assertEquals("3", context.getVersionStore().getVersion());
    }

    @Test
    public void pageDownloadWritesThePageFile() throws Exception {
        // Before the page download runs, a valid pak is saved and the version request for version
        // 11 has run.
        Pak pak = new Pak("pak-1", "secret");
        pak.setValid(true);
        context.getPakRepository().save(pak);
        new VersionDownloadRequest(context, 11).run();
        Page page = new Page();
        page.setPageId(101);
        page.setDocumentId(1);

        PageDownloadTask task = new PageDownloadTask(context, 11, page);
        task.run();

        assertNull(task.getError());
        // The archive path is keyed by document 1 and page 101, the ids set on the page above.
        byte[] archive = Files.readAllBytes(context.getStorage().pageArchiveFile(1, 101).toPath());
        // Checks only the first two bytes of the written archive against the expected header
        // values.
        assertEquals(0x1f, archive[0]);
        assertEquals((byte) 0x8b, archive[1]);
    }

    /**
     * Returns the first column of the first row, or null when the query yields no rows; only the
     * statement and result set are closed, not the pooled connection.
     */
    private static Object column(RequestContext context, String sql) throws Exception {
        try (java.sql.Statement st = context.getConnectionPool().getConnection().createStatement();
             java.sql.ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    @Test
    public void trialDescriptionStoresTheTrialPageCountAndTheTrialToken() throws Exception {
        // Version 11 is inserted locally before the trial task runs for it.
        Version version = new Version();
        version.setVersionId(11);
        context.getVersionRepository().insert(version);

        TrialVersionTask task = new TrialVersionTask(context, 11);
        task.run();

        assertNotNull(task.getNext());
        // The boxed int 1 is compared with whatever getObject returns, so this passes only when
        // the column comes back as an Integer.
        assertEquals(1, column(context, "SELECT trial_page_count FROM versions WHERE id=11"));
        assertNotNull(context.forVersion(11).getTokenStore().getToken());
    }

    @Test
    public void printPriceReachesTheListenerOrFailsWithThePrintShopCode() {
        List<String> heard = new java.util.ArrayList<>();
        ((RequestContextImpl) context).setPrintShopListener(new PrintShopListener() {
            @Override
            public void onPrintPriceLoaded(long documentId, double price, String currency, String taxes) {
                heard.add(documentId + ":" + price + " " + currency);
            }

            @Override
            public void onPrintPriceFailed(long documentId, String message, String text) {
                heard.add(documentId + ":" + message);
            }
        });

        // Document 1 is expected to get a price and document 9 a failure; the order of the heard
        // list shows each callback fires while its run() call is still in progress.
        new PrintPriceRequest(context, 1).run();
        new PrintPriceRequest(context, 9).run();

        // The double 12.5 is concatenated as "12.5", and the failure entry carries the message
        // code.
        assertEquals(List.of("1:12.5 EUR", "9:printshop.document.not.found"), heard);
    }

    /** A task that fails before its request (no reader to share for) still tells its listener. */
    @Test
    public void shareWithoutAReaderTellsTheShareListener() {
        List<String> heard = new java.util.ArrayList<>();
        context.getGadgetStore().addListener(new GadgetListener() {
            @Override
            public void onShareInfoFailed(String groupUuid, AnnotationResult result) {
                heard.add(groupUuid + ":" + result.getMessage());
            }
        });
        // No reader is set up here, so the task fails before any request and reports
        // "reader.not.logged.in" for group "g-1".
        new ShareGroupTask(context, "g-1").run();
        assertEquals(List.of("g-1:reader.not.logged.in"), heard);
    }

    @Test
    public void newsCountCountsNewerNewsUpToTheMaximum() {
        // Counting news newer than id 1 gives 2; the cap of 1 is stored only afterwards, so it
        // applies to the second request alone, whose null argument sets no lower bound.
        NewsfeedCountRequest newer = new NewsfeedCountRequest(context, 1L);
        newer.run();
        App.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("max_news_count", 1).commit();
        NewsfeedCountRequest capped = new NewsfeedCountRequest(context, null);
        capped.run();

        assertEquals(Integer.valueOf(2), newer.getNext());
        assertEquals(Integer.valueOf(1), capped.getNext());
    }

    @Test
    public void providerIconIsStoredUnlessThereIsNoPictureAndTheCleanupDeletesIt() throws Exception {
        ReaderProviderRepository providers = context.getDatabase().getReaderProviderRepository();
        // Both providers are saved first, so the repository holds a record for each one.
        providers.save(providers.findOrCreate("default"));
        providers.save(providers.findOrCreate("none"));
        File icon = context.getStorage().providerIconFile("default");

        new ProviderIconRequest(context, "default").run();
        ProviderIconRequest missing = new ProviderIconRequest(context, "none");
        missing.run();

        assertEquals("<svg>default</svg>", read(icon));
        // The "none" provider has no picture, so its request ends with error "no.picture", writes
        // no file, and leaves only "default" among the downloaded icons.
        assertEquals("no.picture", missing.getError().getMessage());
        assertFalse(context.getStorage().providerIconFile("none").exists());
        assertEquals(List.of("default"), providers.findDownloadedIcons().stream().map(p -> p.getId()).toList());

        // The cleanup deletes the stored icon file and clears the downloaded state, so afterwards
        // no provider is listed.
        new ProviderIconCleanupTask(context).run();

        assertFalse(icon.exists());
        assertEquals(List.of(), providers.findDownloadedIcons());
    }

    @Test
    public void pagerLoadsAtMostABatchOfTheNewsIds() throws Exception {
        // With a batch size of 2, only the first two ids of the page below are loaded.
        App.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("batch_size", 2).commit();
        SyncQueue<Long[]> pages = new SyncQueue<>();
        pages.put(new Long[]{3L, 1L, 2L});
        // The queue is closed after its single put, so the pager stops once that page is drained.
        pages.close();

        new LongArrayPager(context, pages).run();

        // From the page [3, 1, 2] with batch size 2 only 3 and 1 are stored, which sorted gives
        // [1, 3].
        assertEquals(List.of(1L, 3L), context.getDatabase().getNewsDao().findAll().stream().map(n -> n.getId()).sorted().toList());
        assertEquals("<p>Order prints</p>", read(context.getStorage().newsFile("3")));
    }

    @Test
    public void librarySearchSortsTheServersHitsByScoreWithTheLocalTitlesAndKeepsTheQuery() {
        // Two downloaded versions of document 1 are inserted so the search result can carry their
        // local titles.
        for (long id : new long[]{11, 12}) {
            Version version = new Version();
            version.setVersionId(id);
            version.setDocumentId(1);
            version.setTitle("Handbook " + id);
            version.setState(Version.VersionState.DATA_DOWNLOADED);
            context.getVersionRepository().insert(version);
        }
        // Gson reads the unquoted keys and single-quoted values in this JSON leniently.
        SearchQuery query = new Gson().fromJson("{queryString: 'haus', target: 'LIBRARY'}", SearchQuery.class);

        SearchTask.SearchTaskHandle search = SearchTask.create(context, query);
        search.asRequest().run();

        assertEquals(Stateful.State.SUCCESS, search.getState());
        // The server's hits come back ordered by score, so version 12 (2.0) comes before version
        // 11 (1.0), with local titles filled in.
        assertEquals("[{\"versionId\":12,\"score\":2.0,\"title\":\"Handbook 12\",\"documentId\":1},"
                + "{\"versionId\":11,\"score\":1.0,\"title\":\"Handbook 11\",\"documentId\":1}]", new Gson().toJson(search.getResult()));
        assertEquals("haus", context.getSearchStore().findAll().get(0).getQueryString());
    }

    @Test
    public void newsSyncLoadsTheNewsAfterTheLastSyncAndMovesItOn() {
        // The last synced news id is 1, so the sync is expected to fetch news 2 and 3 and move the
        // marker to 3.
        context.getAccountStore().setLastNewsId(1);
        List<String> heard = new java.util.ArrayList<>();
        Runnable listener = () -> heard.add("synced");
        ChangeNotifier.addListener(SyncNotifier.NEWS, listener);

        new SyncTask(context).run();
        // ChangeNotifier's listeners are registered through static calls, so the listener is
        // removed here to keep it from hearing events in other tests.
        ChangeNotifier.removeListener(SyncNotifier.NEWS, listener);

        assertEquals(List.of(2L, 3L), context.getDatabase().getNewsDao().findAll().stream().map(n -> n.getId()).sorted().toList());
        assertEquals(Long.valueOf(3), context.getAccountStore().getLastNewsId());
        assertEquals(List.of("synced"), heard);
    }
}
