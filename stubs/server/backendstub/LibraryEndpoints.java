/*
 * Stands in for the backend's library endpoints the library service's tasks call:
 * version and document metadata, the pages of a version (with its token), custom category sync
 * and trial descriptions. Registered by BackendServer; answers from its StubState.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class LibraryEndpoints {
    private final BackendServer backend;
    private final Gson gson = new Gson();

    private LibraryEndpoints(BackendServer backend) {
        this.backend = backend;
    }

    static void register(HttpServer server, BackendServer backend) {
        LibraryEndpoints e = new LibraryEndpoints(backend);
        server.createContext("/m4/library/", e::handle);
        server.createContext("/m4/categories/sync", e::handle);
        server.createContext("/m4/trialReading/description", e::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StubState state = backend.getState();
        synchronized (state) {
            if (path.equals("/m4/library/versions")) {
                List<Object> list = new ArrayList<>();
                for (long id : ids(q)) {
                    StubState.Version v = state.versions.get(id);
                    if (v != null) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("id", v.id);
                        m.put("documentId", v.documentId);
                        m.put("title", v.title);
                        m.put("titleshort", v.titleshort);
                        m.put("pageCount", pagesOf(state, v.id).size());
                        // a version can be printed when its document has a print price
                        m.put("printShop", state.prices.containsKey(v.documentId));
                        list.add(m);
                    }
                }
                json(ex, 200, ok("versions", list));
            } else if (path.equals("/m4/library/documents")) {
                List<Object> list = new ArrayList<>();
                for (long id : ids(q)) {
                    StubState.Document d = state.documents.get(id);
                    if (d != null) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("id", d.id);
                        m.put("title", d.title);
                        list.add(m);
                    }
                }
                json(ex, 200, ok("documents", list));
            } else if (path.equals("/m4/library/pages")) {
                // the version's full token is needed
                long versionId = Long.parseLong(q.get("versionId"));
                StubState.Grant grant = state.grant(ex.getRequestHeaders().getFirst("Lookup-Version"));
                if (grant == null || grant.versionId != versionId || grant.trial) {
                    json(ex, 403, fail("access.denied"));
                    return;
                }
                List<Object> pages = new ArrayList<>();
                for (StubState.Page p : pagesOf(state, versionId)) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("box", p.box);
                    info.put("label", p.label);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("pageId", p.id);
                    m.put("info", info);
                    pages.add(m);
                }
                json(ex, 200, ok("pages", pages));
            } else if (path.equals("/m4/categories/sync")) {
                state.customCategories = gson.fromJson(JsonParser.parseString(body).getAsJsonObject().get("categories"), List.class);
                json(ex, 200, ok(null, null));
            } else if (path.equals("/m4/trialReading/description")) {
                long versionId = Long.parseLong(q.get("versionId"));
                if (!state.versions.containsKey(versionId)) {
                    json(ex, 200, fail("access.denied"));
                    return;
                }
                String token = UUID.randomUUID().toString();
                state.tokens.put(token, new StubState.Grant(versionId, true));
                List<Long> trialPages = new ArrayList<>();
                for (StubState.Page p : pagesOf(state, versionId)) {
                    if (p.trial) {
                        trialPages.add(p.id);
                    }
                }
                Map<String, Object> description = new LinkedHashMap<>();
                description.put("versionId", versionId);
                description.put("listPageId", trialPages);
                Map<String, Object> r = ok("description", description);
                r.put("token", token);
                json(ex, 200, r);
            } else {
                json(ex, 404, fail("not.found"));
            }
        }
    }

    /** The version's pages in page-number order (by page id). */
    static List<StubState.Page> pagesOf(StubState state, long versionId) {
        List<StubState.Page> pages = new ArrayList<>();
        for (StubState.Page p : state.pages.values()) {
            if (p.versionId == versionId) {
                pages.add(p);
            }
        }
        pages.sort((a, b) -> Long.compare(a.id, b.id));
        return pages;
    }

    private static List<Long> ids(Map<String, String> q) {
        List<Long> ids = new ArrayList<>();
        for (String id : q.getOrDefault("ids", "").split(",")) {
            if (!id.isEmpty()) {
                ids.add(Long.parseLong(id));
            }
        }
        return ids;
    }

    private static Map<String, Object> ok(String name, Object value) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", true);
        if (name != null) {
            r.put(name, value);
        }
        return r;
    }

    private static Map<String, Object> fail(String code) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", false);
        r.put("message", code);
        return r;
    }

    private void json(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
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
