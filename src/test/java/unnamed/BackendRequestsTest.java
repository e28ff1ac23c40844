/*
 * Robolectric tests of the app's request classes against a BackendServer seeded from
 * stubs/server/seed.json for each test. Each test builds a RequestContextImpl for the server's
 * base URL whose session manager only counts registrations, and some swap in a single-pak storage.
 * A request is run synchronously with run(), and the test checks getError() and the stored tokens
 * or the server's state. The last two tests instead start JDK HttpServer instances on a free
 * loopback port to check how the transport treats some status codes and how it joins cookies.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.softproduct.mylbw.model.Pak;
import com.softproduct.mylbw.model.Version;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backendstub.BackendServer;
import de.welralia.lookup.App;

/** The app's request classes against the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestsTest {
    private BackendServer server;
    private RequestContextImpl context;
    /**
     * Incremented by the session manager lambda each time a registration completes.
     */
    private int registrations;

    @Before
    public void setUp() throws Exception {
        // try-with-resources closes the seed reader once start has read it.
        try (FileReader seed = new FileReader("stubs/server/seed.json")) {
            server = BackendServer.start(seed);
        }
        context = contextFor(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RequestContextImpl contextFor(String baseUrl) {
        // The session manager callback only counts calls, so tests can tell how many registrations
        // completed.
        RequestContextImpl c = new RequestContextImpl(RuntimeEnvironment.getApplication(), baseUrl, "lookup");
        c.setSessionManager(() -> registrations++);
        return c;
    }

    private void usePak(String login, String password) {
        // Replaces the context's pak storage with a single valid pak; a second call replaces the
        // first pak.
        Pak pak = new Pak(login, password);
        pak.setValid(true);
        context.setPakStorage(() -> List.of(pak));
    }

    @Test
    public void registrationStoresTheInstallationToken() {
        new RegistrationRequest(context).run();
        TokenStore tokens = context.getCredentials().forInstallation().getTokenStore();
        String token = tokens.getToken();
        assertNotNull(token);
        // The first registration stores a token and calls the session manager once.
        assertEquals(1, registrations);

        // A forced second registration gets installation.exists, which counts as success.
        RegistrationRequest again = new RegistrationRequest(context, true);
        // The token must stay the same, and the session manager is still called, raising the count
        // to 2.
        again.setApiVersion(ApiConfig.ApiVersion.M4);
        again.run();
        assertNull(again.getError());
        assertEquals(token, tokens.getToken());
        assertEquals(2, registrations);
    }

    @Test
    public void versionDownloadStoresTheVersionTokenOrFailsOnWrongPassword() {
        usePak("pak-1", "secret");
        VersionDownloadRequest ok = new VersionDownloadRequest(context, 11);
        ok.run();
        assertNull(ok.getError());
        String token = context.getCredentials().forVersion(11).getTokenStore().getToken();
        assertNotNull(token);
        // The server's token table ties the stored token to version 11.
        assertEquals(11, server.getState().tokens.get(token).versionId);

        usePak("pak-1", "wrong");
        VersionDownloadRequest bad = new VersionDownloadRequest(context, 11);
        bad.run();
        // A wrong pak password fails the request with the server's error key as its message.
        assertEquals("wrong.credentials", bad.getError().getMessage());
    }

    @Test
    public void libraryRequestMirrorsReadRightsIntoTheDatabase() {
        // The test relies on App.getRequestContext() reading this base_url. commit writes the
        // preference synchronously, before the context is fetched on the next line.
        App.getAppContext().getSharedPreferences("api_config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.getBaseUrl()).commit();
        RequestContext app = App.getRequestContext();
        // right password, wrong password, unknown login
        for (String[] login : new String[][]{{"pak-1", "secret"}, {"pak-empty", "wrong"}, {"nobody", "pw"}}) {
            Pak pak = new Pak(login[0], login[1]);
            pak.setActivated(true);
            pak.setValid(true);
            app.getPakRepository().save(pak);
        }
        ReadRightsRequest request = new ReadRightsRequest(app);
        request.run();
        assertNull(request.getError());

        Map<String, Boolean> valid = new HashMap<>();
        app.getPakRepository().getPaks().forEach(p -> valid.put(p.getLogin(), p.isValid()));
        // Only the pak with the right password stays valid; the wrong password and the unknown
        // login are both marked invalid.
        assertEquals(Map.of("pak-1", true, "pak-empty", false, "nobody", false), valid);
        // The read rights bring documents 1 and 2, and version 11 belongs to document 1 and is
        // owned.
        assertEquals(List.of(1L, 2L), app.getDocumentRepository().getDocumentIds());
        Version version = app.getVersionRepository().findById(11);
        assertEquals(1, version.getDocumentId());
        assertTrue(version.isOwner());
        // the category, linked to the document
        assertEquals("Law", app.getCategoryDao().getVisibleCategories().get(0).getName());
    }

    @Test
    public void transportTreats404And408And503AsOffline() throws Exception {
        for (int code : new int[]{404, 408, 503}) {
            // Port 0 lets the system pick a free port, and a length of -1 sends the status with no
            // body.
            HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            failing.createContext("/", ex -> {
                ex.sendResponseHeaders(code, -1);
                ex.close();
            });
            failing.start();
            try {
                RegistrationRequest request = new RegistrationRequest(
                        contextFor("http://127.0.0.1:" + failing.getAddress().getPort()));
                request.run();
                // Each of the three statuses ends the request with the error message offline.
                assertEquals("offline", request.getError().getMessage());
            } finally {
                // The server stops in finally, so its port is freed even when an assertion fails.
                failing.stop(0);
            }
        }
    }

    @Test
    public void transportSendsEveryCookieInOneHeader() throws Exception {
        List<String> sent = new ArrayList<>();
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", ex -> {
            // getOrDefault yields an empty list when the request has no Cookie header, so sent
            // stays empty then.
            sent.addAll(ex.getRequestHeaders().getOrDefault("Cookie", List.of()));
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        echo.start();
        try {
            RegistrationRequest request = new RegistrationRequest(contextFor("http://127.0.0.1:" + echo.getAddress().getPort()));
            // Two cookies, the first with a Path attribute, are expected in one header as a=1;
            // b=2, with the attribute dropped; the 404 reply just ends the request.
            request.getHeaders().addCookies(List.of("a=1;Path=/", "b=2"));
            request.run();
            assertEquals(List.of("a=1; b=2"), sent);
        } finally {
            echo.stop(0);
        }
    }
}
