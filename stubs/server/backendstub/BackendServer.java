/*
 * Stands in for the app's backend (the "M4" API the requests in src/main/java/unnamed call):
 * an HTTP server on 127.0.0.1 that keeps installations, paks with passwords, documents,
 * versions with pages, version access tokens, page share images, print prices and shop products, checks
 * credentials and answers from that state with the JSON and error codes the app handles. Seeded from a JSON file
 * (see seed.json); start with BackendServer.start(seed) in tests, or run main(port, seedFile).
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final StubState state;

    private BackendServer(StubState state, int port) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        NetEndpoints.register(server, this);
        SessionEndpoints.register(server, this);
        LibraryEndpoints.register(server, this);
        PushEndpoints.register(server, this);
        ShopEndpoints.register(server, this);
    }

    /** Starts on 127.0.0.1 with an ephemeral port. */
    public static BackendServer start(Reader seed) throws IOException {
        BackendServer s = new BackendServer(StubState.load(seed), 0);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        try (Reader seed = Files.newBufferedReader(Paths.get(args[1]))) {
            BackendServer s = new BackendServer(StubState.load(seed), Integer.parseInt(args[0]));
            s.server.start();
            System.out.println("backend stand-in on " + s.getBaseUrl());
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public StubState getState() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] parts = path.replaceFirst("^/", "").split("/");
            if (parts.length < 3 || !parts[0].equals("m4")) {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            String route = parts[1] + "/" + parts[2];
            synchronized (state) {
                if (parts[1].equals("registration")) {
                    json(ex, register(parts[2], JsonParser.parseString(body).getAsJsonObject()));
                } else if (route.equals("readrights/library")) {
                    json(ex, library(ex, JsonParser.parseString(body).getAsJsonObject()));
                } else if (route.equals("version/download")) {
                    json(ex, versionDownload(JsonParser.parseString(body).getAsJsonObject()));
                } else if (route.equals("security/version")) {
                    json(ex, securityVersion(ex, JsonParser.parseString(body).getAsJsonObject()));
                } else if (route.equals("concurrent/access")) {
                    json(ex, concurrentAccess(ex, JsonParser.parseString(body).getAsJsonObject()));
                } else if (route.equals("share/page")) {
                    sharePage(ex, Long.parseLong(query.get("versionId")), Integer.parseInt(query.get("page")));
                } else if (route.equals("download/page")) {
                    downloadPage(ex, Long.parseLong(query.get("pageId")));
                } else if (parts[1].equals("printshop") && parts.length == 4 && parts[3].equals("price")) {
                    json(ex, price(Long.parseLong(parts[2])));
                } else if (parts[1].equals("printshop") && parts.length == 4 && parts[3].equals("order")) {
                    json(ex, order(Long.parseLong(parts[2]), JsonParser.parseString(body).getAsJsonObject()));
                } else {
                    send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                }
            }
        } catch (RuntimeException e) {
            send(ex, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    // registration/{installationId}: a known bid is required; a second registration answers
    // installation.exists with the same token.
    private Map<String, Object> register(String installationId, JsonObject body) {
        JsonObject inst = body.getAsJsonObject("installation");
        String bid = inst == null || inst.get("bid") == null ? null : inst.get("bid").getAsString();
        if (!state.bids.contains(bid)) {
            return fail("unknown.bid");
        }
        StubState.Installation existing = state.installations.get(installationId);
        if (existing != null) {
            Map<String, Object> r = fail("installation.exists");
            r.put("token", existing.token);
            return r;
        }
        StubState.Installation i = new StubState.Installation();
        i.id = installationId;
        i.bid = bid;
        i.ifv = inst.get("ifv").getAsString();
        i.token = UUID.randomUUID().toString();
        state.installations.put(installationId, i);
        Map<String, Object> r = ok();
        r.put("token", i.token);
        return r;
    }

    // readrights/library: one verification per sent pak; read rights = documents of the valid
    // paks, versions owned through them, and the versions the shop sells that none grants (not
    // owned, product).
    private Map<String, Object> library(HttpExchange ex, JsonObject body) {
        List<Map<String, Object>> verifications = new ArrayList<>();
        Map<Long, StubState.Version> readable = new LinkedHashMap<>();
        for (StubState.Pak pak : readerPaks(ex, body)) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("login", pak.login);
            v.put("success", true);
            v.put("readright", !pak.versions.isEmpty());
            verifications.add(v);
            pak.versions.forEach(id -> readable.put(id, state.versions.get(id)));
        }
        for (JsonElement e : array(body, "pakLogins")) {
            JsonObject pl = e.getAsJsonObject();
            String login = pl.get("login").getAsString();
            StubState.Pak pak = state.checkPak(login, str(pl, "password"));
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("login", login);
            v.put("success", pak != null);
            v.put("readright", pak != null && !pak.versions.isEmpty());
            verifications.add(v);
            if (pak != null) {
                for (long id : pak.versions) {
                    readable.put(id, state.versions.get(id));
                }
            }
        }
        Map<Long, List<Map<String, Object>>> byDoc = new LinkedHashMap<>();
        for (StubState.Version v : readable.values()) {
            Map<String, Object> vers = new LinkedHashMap<>();
            vers.put("vers", v.id);
            vers.put("update", v.update);
            vers.put("owner", true);
            vers.put("concurrentOnly", v.concurrentOnly);
            vers.put("product", false);
            byDoc.computeIfAbsent(v.documentId, k -> new ArrayList<>()).add(vers);
        }
        for (long id : state.shopProducts.keySet()) {
            StubState.Version v = state.versions.get(id);
            if (v != null && !readable.containsKey(id)) {
                Map<String, Object> vers = new LinkedHashMap<>();
                vers.put("vers", v.id);
                vers.put("update", v.update);
                vers.put("owner", false);
                vers.put("concurrentOnly", v.concurrentOnly);
                vers.put("product", true);
                byDoc.computeIfAbsent(v.documentId, k -> new ArrayList<>()).add(vers);
            }
        }
        List<Map<String, Object>> docs = new ArrayList<>();
        for (Map.Entry<Long, List<Map<String, Object>>> d : byDoc.entrySet()) {
            StubState.Document doc = state.documents.get(d.getKey());
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("doc", doc.id);
            dto.put("update", doc.update);
            dto.put("product", d.getValue().stream().anyMatch(vers -> (Boolean) vers.get("product")));
            dto.put("sort", doc.sort);
            dto.put("categories", doc.categories);
            dto.put("versions", d.getValue());
            docs.add(dto);
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("verificationList", verifications);
        payload.put("readrights", docs);
        payload.put("categories", state.categories);
        // with a reader's session: whether that reader may still read (none without a session)
        String readerToken = ex.getRequestHeaders().getFirst("Lookup-Reader");
        if (readerToken != null) {
            StubState.ReaderAccount reader = state.readers.get(state.readerTokens.get(readerToken));
            payload.put("verificationReader", reader != null && !reader.blocked && !reader.removed);
        }
        Map<String, Object> r = ok();
        r.put("pakListDocVersAllUpdate", payload);
        return r;
    }

    /**
     * With useReaderPaks, the unblocked paks bound to the reader whose session token came along,
     * unless that reader is blocked or removed.
     */
    private List<StubState.Pak> readerPaks(HttpExchange ex, JsonObject body) {
        List<StubState.Pak> paks = new ArrayList<>();
        String reader = state.readerTokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Lookup-Reader")));
        StubState.ReaderAccount account = reader == null ? null : state.readers.get(reader);
        if (body.has("useReaderPaks") && body.get("useReaderPaks").getAsBoolean() && account != null
                && !account.blocked && !account.removed) {
            for (StubState.Pak pak : state.paks.values()) {
                if (!pak.blocked && pak.readers.contains(reader)) {
                    paks.add(pak);
                }
            }
        }
        return paks;
    }

    // version/download: every sent pak must log in; one of them must grant the version.
    private Map<String, Object> versionDownload(JsonObject body) {
        long versionId = body.get("versionId").getAsLong();
        if (!state.versions.containsKey(versionId)) {
            return fail("access.denied");
        }
        boolean granted = false;
        for (JsonElement e : array(body, "pakLogins")) {
            JsonObject pl = e.getAsJsonObject();
            StubState.Pak pak = state.checkPak(str(pl, "login"), str(pl, "password"));
            if (pak == null) {
                return fail("wrong.credentials");
            }
            granted |= pak.versions.contains(versionId);
        }
        return granted ? token(versionId, false) : fail("access.denied");
    }

    // security/version: authenticated by the installation token; a trial token reads only the
    // trial pages.
    private Map<String, Object> securityVersion(HttpExchange ex, JsonObject body) {
        String instToken = ex.getRequestHeaders().getFirst("Lookup-Installation");
        if (state.installations.values().stream().noneMatch(i -> i.token.equals(instToken))) {
            return fail("installation.unknown");
        }
        long versionId = body.get("versionId").getAsLong();
        if (body.has("trial") && body.get("trial").getAsBoolean()) {
            return state.versions.containsKey(versionId) ? token(versionId, true) : fail("access.denied");
        }
        return versionDownload(body);
    }

    // concurrent/access: a concurrent-only version has one reading slot; the holder of a valid
    // version token gets it for a lease unless another token's lease has not ended yet.
    private Map<String, Object> concurrentAccess(HttpExchange ex, JsonObject body) {
        long versionId = body.get("versionId").getAsLong();
        String token = ex.getRequestHeaders().getFirst("Lookup-Version");
        StubState.Grant grant = state.grant(token);
        if (grant == null || grant.versionId != versionId || grant.trial) {
            return fail("access.denied");
        }
        long now = System.currentTimeMillis();
        StubState.Lease lease = state.leases.get(versionId);
        if (lease != null && !lease.token.equals(token) && lease.end > now) {
            return fail("no.concurrent.slot");
        }
        lease = new StubState.Lease(token, now + state.concurrentLeaseMillis);
        state.leases.put(versionId, lease);
        Map<String, Object> r = ok();
        r.put("active", true);
        r.put("accessEndTime", lease.end);
        return r;
    }

    private Map<String, Object> token(long versionId, boolean trial) {
        String token = UUID.randomUUID().toString();
        state.tokens.put(token, new StubState.Grant(versionId, trial));
        Map<String, Object> r = ok();
        r.put("token", token);
        return r;
    }

    // download/page: needs a Lookup-Version token of the page's version; the page comes as a
    // gzip-compressed tar with <pageId>.pdf and <pageId>-words.json.
    private void downloadPage(HttpExchange ex, long pageId) throws IOException {
        StubState.Page page = state.pages.get(pageId);
        if (page == null) {
            send(ex, 404, "page not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        StubState.Grant grant = state.grant(ex.getRequestHeaders().getFirst("Lookup-Version"));
        if (grant == null || grant.versionId != page.versionId || (grant.trial && !page.trial)) {
            send(ex, 403, gson.toJson(fail("access.denied")).getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        byte[] archive = pageArchive(page);
        ex.getResponseHeaders().add("Net-Length", String.valueOf(archive.length));
        send(ex, 200, archive, "application/octet-stream");
    }

    // share/page: the image of a version's page (1-based), for a token of that version (a trial
    // token only on a trial page). No PDF is rendered here: the image is a blank page of the
    // page box's aspect, half its size in points.
    private void sharePage(HttpExchange ex, long versionId, int number) throws IOException {
        List<StubState.Page> pages = LibraryEndpoints.pagesOf(state, versionId);
        StubState.Page page = number >= 1 && number <= pages.size() ? pages.get(number - 1) : null;
        StubState.Grant grant = state.grant(ex.getRequestHeaders().getFirst("Lookup-Version"));
        if (grant == null || grant.versionId != versionId || (page != null && grant.trial && !page.trial)) {
            send(ex, 403, gson.toJson(fail("access.denied")).getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        if (page == null) {
            send(ex, 404, "page not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        int width = (int) ((page.box.get("urx").getAsDouble() - page.box.get("llx").getAsDouble()) / 2);
        int height = (int) ((page.box.get("ury").getAsDouble() - page.box.get("lly").getAsDouble()) / 2);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, png.toByteArray(), "image/png");
    }

    static byte[] pageArchive(StubState.Page page) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            TarWriter.entry(gz, page.id + ".pdf", page.pdf.getBytes(StandardCharsets.ISO_8859_1));
            TarWriter.entry(gz, page.id + "-words.json", page.words.toString().getBytes(StandardCharsets.UTF_8));
            TarWriter.end(gz);
        }
        return bytes.toByteArray();
    }

    // printshop/{documentId}/price
    private Map<String, Object> price(long documentId) {
        if (!state.documents.containsKey(documentId)) {
            return fail("printshop.document.not.found");
        }
        StubState.Price p = state.prices.get(documentId);
        if (p == null) {
            return fail("printshop.product.not.available");
        }
        Map<String, Object> r = ok();
        r.put("price", p.price);
        r.put("currency", p.currency);
        r.put("taxes", p.taxes);
        return r;
    }

    // printshop/{documentId}/order: the print of one of the document's versions, at the
    // document's price; the answer is the web shop's page of the order
    private Map<String, Object> order(long documentId, JsonObject body) {
        StubState.Version v = state.versions.get(body.get("versionId").getAsLong());
        if (v == null || v.documentId != documentId) {
            return fail("printshop.product.not.found");
        }
        Map<String, Object> priced = price(documentId);
        if (!(Boolean) priced.get("success")) {
            return priced;
        }
        state.orders.add(v.id);
        Map<String, Object> r = ok();
        r.put("url", getBaseUrl() + "/shop/order/" + state.orders.size());
        return r;
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", true);
        return r;
    }

    private static Map<String, Object> fail(String code) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", false);
        r.put("message", code);
        return r;
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }
}
