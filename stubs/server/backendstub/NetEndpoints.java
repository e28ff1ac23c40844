/*
 * Stands in for the external assets host (config.json and the localized privacy/imprint HTML
 * under /Daten/{bid}/) and for the backend endpoints that BackendServer does not answer itself
 * (news, provider icons, print prices, library search, e-mail export). Registered by BackendServer; answers from its StubState.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class NetEndpoints {
    private final BackendServer backend;
    private final Gson gson = new Gson();

    private NetEndpoints(BackendServer backend) {
        this.backend = backend;
    }

    static void register(HttpServer server, BackendServer backend) {
        NetEndpoints e = new NetEndpoints(backend);
        server.createContext("/Daten/", e::assets);
        server.createContext("/m4/trialReading/description", e::trialDescription);
        server.createContext("/newsfeed/", e::newsfeed);
        server.createContext("/m4/annotations/export", e::export);
        server.createContext("/m4.1/openid/oicpicon/", e::providerIcon);
        server.createContext("/m4/search/search", e::search);
    }

    // The newsfeed service: /news/client/{bid}/number[?id] counts the bid's news newer than id;
    // /news/client/{bid}/ids?offset&limit pages the ids of the bid's news, newest first;
    // /news/client/{bid}/{id} is a news item.
    private void newsfeed(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().replaceFirst("^/newsfeed/+news/client/", "").split("/");
        String id = query(ex).get("id");
        long after = id == null ? 0 : Long.parseLong(id);
        StubState state = backend.getState();
        synchronized (state) {
            if (parts.length == 2 && parts[1].equals("number") && state.bids.contains(parts[0])) {
                long count = state.news.values().stream().filter(n -> n.bid.equals(parts[0]) && n.id > after).count();
                json(ex, count);
            } else if (parts.length == 2 && parts[1].equals("ids") && state.bids.contains(parts[0])) {
                Map<String, String> q = query(ex);
                json(ex, state.news.values().stream().filter(n -> n.bid.equals(parts[0])).map(n -> n.id)
                        .sorted(java.util.Comparator.reverseOrder())
                        .skip(Long.parseLong(q.get("offset"))).limit(Long.parseLong(q.get("limit"))).toList());
            } else if (parts.length == 2 && state.bids.contains(parts[0]) && parts[1].matches("\\d+")
                    && state.news.containsKey(Long.parseLong(parts[1]))
                    && state.news.get(Long.parseLong(parts[1])).bid.equals(parts[0])) {
                // /news/client/{bid}/{id}: the item, its date in epoch milliseconds
                StubState.News n = state.news.get(Long.parseLong(parts[1]));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", n.id);
                item.put("title", n.title);
                item.put("date", java.time.LocalDate.parse(n.date).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli());
                item.put("shortContent", n.shortContent);
                item.put("content", n.content);
                json(ex, item);
            } else {
                send(ex, 404, "not found", "text/plain");
            }
        }
    }

    // search/search {query, versionIds}: the listed versions the server holds (the request carries
    // no credentials) whose title words and page words hold each word of the query ("<q>": q is
    // part of a word); score = the number of matching words; best score first.
    private void search(HttpExchange ex) throws IOException {
        JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String q = body.get("query").getAsString().toLowerCase(java.util.Locale.ROOT).trim();
        boolean substring = q.startsWith("<") && q.endsWith(">");
        String[] terms = substring ? new String[]{q.substring(1, q.length() - 1)} : q.split("\\s+");
        Set<Long> versionIds = new HashSet<>();
        body.getAsJsonArray("versionIds").forEach(v -> versionIds.add(v.getAsLong()));
        StubState state = backend.getState();
        synchronized (state) {
            List<Map<String, Object>> hits = new ArrayList<>();
            versionIds.stream().filter(state.versions::containsKey).sorted().forEach(id -> {
                List<String> words = new ArrayList<>(List.of(java.util.Objects.toString(state.versions.get(id).title, "").toLowerCase(java.util.Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
                state.pages.values().stream().filter(p -> p.versionId == id && p.words != null).forEach(p -> p.words.forEach(
                        w -> words.add(w.getAsJsonObject().get("word").getAsString().toLowerCase(java.util.Locale.ROOT))));
                int score = 0;
                for (String term : terms) {
                    long matches = words.stream().filter(word -> substring ? word.contains(term) : word.equals(term)).count();
                    score = matches == 0 || score < 0 ? -1 : score + (int) matches;
                }
                if (score > 0) {
                    Map<String, Object> hit = new LinkedHashMap<>();
                    hit.put("versionId", id);
                    hit.put("score", score);
                    hits.add(hit);
                }
            });
            hits.sort((a, b) -> (int) b.get("score") - (int) a.get("score"));
            Map<String, Object> r = ok();
            r.put("result", hits);
            json(ex, r);
        }
    }

    // openid/oicpicon/{providerId}/1: the provider's icon, or the body "no.picture" when it has none.
    private void providerIcon(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().replaceFirst("^/m4\\.1/openid/oicpicon/", "").split("/")[0];
        StubState state = backend.getState();
        synchronized (state) {
            String icon = state.providerIcons.get(id);
            send(ex, 200, icon == null ? "no.picture" : icon, icon == null ? "text/plain" : "image/svg+xml");
        }
    }

    // annotations/export {email, localization, groups}: e-mails the named annotation groups of the
    // reader of the session (header Lookup-Reader); the mail is kept as "to: subject".
    private void export(HttpExchange ex) throws IOException {
        JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        StubState state = backend.getState();
        synchronized (state) {
            StubState.ReaderAccount reader = state.readers.get(state.readerTokens.get(ex.getRequestHeaders().getFirst("Lookup-Reader")));
            if (reader == null) {
                json(ex, fail("reader.not.logged.in"));
                return;
            }
            Set<String> names = new HashSet<>();
            for (StubState.Item group : reader.store.getOrDefault("groups", Map.of()).values()) {
                names.add(group.json.get("name").getAsString());
            }
            List<String> groups = new ArrayList<>();
            body.getAsJsonArray("groups").forEach(g -> groups.add(g.getAsString()));
            if (!body.has("email") || !names.containsAll(groups)) {
                json(ex, fail(body.has("email") ? "group.not.found" : "wrong.email"));
                return;
            }
            state.mails.add(body.get("email").getAsString() + ": annotations " + String.join(", ", groups)
                    + " (" + body.get("localization").getAsString() + ")");
            json(ex, ok());
        }
    }

    // trialReading/description?versionId: a trial token for the version and its trial page ids.
    private void trialDescription(HttpExchange ex) throws IOException {
        long versionId = Long.parseLong(query(ex).get("versionId"));
        StubState state = backend.getState();
        synchronized (state) {
            if (!state.versions.containsKey(versionId)) {
                json(ex, fail("access.denied"));
                return;
            }
            List<Long> trialPages = new ArrayList<>();
            for (StubState.Page p : state.pages.values()) {
                if (p.versionId == versionId && p.trial) {
                    trialPages.add(p.id);
                }
            }
            // Each call creates a new random trial token and grant for any version the server
            // holds, and nothing here removes earlier tokens.
            String token = UUID.randomUUID().toString();
            state.tokens.put(token, new StubState.Grant(versionId, true));
            Map<String, Object> description = new LinkedHashMap<>();
            description.put("versionId", versionId);
            description.put("listPageId", trialPages);
            Map<String, Object> r = ok();
            r.put("token", token);
            r.put("description", description);
            json(ex, r);
        }
    }

    // /Daten/{bid}/config.json lists the languages of each document with their URLs;
    // /Daten/{bid}/{dse|impressum}/{lang}.html is the document.
    private void assets(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().replaceFirst("^/Daten/", "").split("/");
        StubState state = backend.getState();
        synchronized (state) {
            if (parts.length < 2 || !state.bids.contains(parts[0])) {
                send(ex, 404, "unknown bid", "text/plain");
            } else if (parts.length == 2 && parts[1].equals("config.json")) {
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("version", state.assets.version);
                config.put("defaultLanguage", state.assets.defaultLanguage);
                // The URLs in config.json point back at this server's own base URL rather than at
                // the external assets host it stands in for, so the app also fetches the documents
                // from here.
                String base = backend.getBaseUrl() + "/Daten/" + parts[0] + "/";
                config.put("dseLanguages", languages(state.assets.dse, base + "dse/"));
                config.put("impressumLanguages", languages(state.assets.impressum, base + "impressum/"));
                send(ex, 200, gson.toJson(config), "application/json; charset=UTF-8");
            } else {
                Map<String, String> docs = parts.length != 3 ? null
                        : parts[1].equals("dse") ? state.assets.dse
                        : parts[1].equals("impressum") ? state.assets.impressum : null;
                String html = docs == null ? null : docs.get(parts[2].replaceFirst("\\.html$", ""));
                if (html == null) {
                    send(ex, 404, "not found", "text/plain");
                } else {
                    send(ex, 200, html, "text/html; charset=UTF-8");
                }
            }
        }
    }

    private static List<Map<String, String>> languages(Map<String, String> docs, String base) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String lang : docs.keySet()) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("language", lang);
            item.put("url", base + lang + ".html");
            list.add(item);
        }
        return list;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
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
        send(ex, 200, gson.toJson(body), "application/json; charset=UTF-8");
    }

    private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
