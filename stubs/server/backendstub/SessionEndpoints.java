/*
 * Stands in for the backend endpoints of the reader session: reader login,
 * registration, logout, password reset and change, reader devices, RABRS link; paks (activate
 * with login and password, deactivate, devices, readers, reader paks); annotation sync and share
 * info, joining a shared group (annotations/groups/join), places by uuid, media of annotation
 * contents (uploaded as attachments of the sync, fetched by annotations/getMedia); the OAuth popup's service (its login page at openid/authorize,
 * the profile at openid/me, OpenID login and registration). Registered by BackendServer; answers
 * from its StubState with the error codes the app handles (wrong.credentials,
 * wrong.account.credentials, reader.login.failed, reader.is.blocked, reader.is.deleted,
 * reader.not.logged.in).
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class SessionEndpoints {
    private static final String[] KINDS = {"annotations", "places", "contents", "groups"};

    private final BackendServer backend;
    private final Gson gson = new Gson();

    /** An app-level failure: answered as {success:false, message:code}. */
    private static class Failure extends RuntimeException {
        Failure(String code) {
            super(code);
        }
    }

    private SessionEndpoints(BackendServer backend) {
        this.backend = backend;
    }

    static void register(HttpServer server, BackendServer backend) {
        SessionEndpoints e = new SessionEndpoints(backend);
        server.createContext("/m4/reader/", e::handle);
        server.createContext("/m4/pak/", e::handle);
        server.createContext("/m4/annotations/sync", e::handle);
        server.createContext("/m4/annotations/groups/", e::handle);
        server.createContext("/m4/annotations/getPlaces", e::handle);
        server.createContext("/m4/annotations/getMedia", e::media);
        server.createContext("/m4.1/openid/login", e::handle);
        server.createContext("/m4.1/openid/register", e::handle);
        server.createContext("/m4.1/openid/authorize", e::authorize);
        server.createContext("/m4.1/openid/me", e::me);
    }

    private void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestURI().getPath().replaceFirst("^/m4(\\.1)?/", "");
        byte[] request = ex.getRequestBody().readAllBytes();
        List<byte[]> attachments = new ArrayList<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type != null && type.contains("boundary=") ? type.substring(type.indexOf("boundary=") + 9) : null;
        String raw = boundary == null ? new String(request, StandardCharsets.UTF_8) : multipart(request, boundary, attachments);
        JsonElement parsed = raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw);
        // A bare array (getPlaces: uuids) is read as {uuids: [...]}.
        JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        if (parsed.isJsonArray()) {
            body.add("uuids", parsed);
        }
        StubState state = backend.getState();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        synchronized (state) {
            try {
                answer(state, route, body, ex, attachments, answer);
            } catch (Failure f) {
                answer.clear();
                answer.put("success", false);
                answer.put("message", f.getMessage());
            }
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void answer(StubState state, String route, JsonObject body, HttpExchange ex, List<byte[]> attachments,
                        Map<String, Object> answer) {
        String query = ex.getRequestURI().getRawQuery();
        // a reader sent without a password (a social login) is known by its session token
        JsonObject sentReader = body.has("reader") && body.get("reader").isJsonObject() ? body.getAsJsonObject("reader") : null;
        String session = ex.getRequestHeaders().getFirst("Lookup-Reader");
        if (sentReader != null && !sentReader.has("password") && session != null) {
            sentReader.addProperty("password", session);
        }
        switch (route) {
            case "reader/login": {
                StubState.ReaderAccount reader = checkReader(state, body.getAsJsonObject("reader"), false);
                String token = UUID.randomUUID().toString();
                state.readerTokens.put(token, reader.login);
                String ifv = str(body.getAsJsonObject("installation"), "ifv");
                // The device is stored with its ifv as its name too, so reader/gadgets later
                // answers the ifv as the username.
                reader.devices.put(ifv, ifv);
                // the login as the app sent it (a social reader's is the provider's user id)
                answer.put("login", str(body.getAsJsonObject("reader"), "login"));
                answer.put("token", token);
                break;
            }
            case "reader/register": {
                JsonObject dto = body.getAsJsonObject("reader");
                String login = loginOf(dto);
                if (state.readers.containsKey(login)) {
                    throw new Failure("reader.already.exists");
                }
                StubState.ReaderAccount reader = new StubState.ReaderAccount();
                reader.login = login;
                reader.password = str(dto, "password");
                reader.localization = str(body, "localization");
                reader.confirmed = !isPlain(dto);
                state.readers.put(login, reader);
                if (!reader.confirmed) {
                    state.mails.add(login + ": confirmation");
                }
                break;
            }
            case "reader/resend": {
                StubState.ReaderAccount reader = state.readers.get(str(body, "login"));
                if (reader == null) {
                    throw new Failure("reader.login.failed");
                }
                if (reader.confirmed) {
                    throw new Failure("reader.already.confirmed");
                }
                state.mails.add(reader.login + ": confirmation");
                break;
            }
            case "reader/logout": {
                checkReader(state, body.getAsJsonObject("reader"), true);
                state.readerTokens.remove(str(body.getAsJsonObject("reader"), "password"));
                break;
            }
            // Password reset here only checks that the login exists: it records no mail in
            // state.mails, unlike reader/register and reader/resend, and leaves the password
            // unchanged.
            case "reader/reset":
                if (!state.readers.containsKey(str(body, "login"))) {
                    throw new Failure("reader.login.failed");
                }
                break;
            case "reader/password":
                checkReader(state, body.getAsJsonObject("reader"), true).password = str(body, "newPassword");
                break;
            case "reader/localization": {
                StubState.ReaderAccount reader = state.readers.get(str(body, "login"));
                if (reader == null) {
                    throw new Failure("reader.login.failed");
                }
                reader.localization = str(body, "localization");
                break;
            }
            case "reader/gadgets":
                answer.put("gadgets", gadgets(checkReader(state, body.getAsJsonObject("reader"), false).devices));
                break;
            case "reader/disassociategadget":
                checkReader(state, body.getAsJsonObject("reader"), false).devices.remove(str(body, "ifvDis"));
                break;
            case "reader/rabrs":
                // The link points back at this server's /rabrs/login and copies the request's raw
                // query unchanged, with no reader check; with no query string it ends in "null".
                answer.put("link", backend.getBaseUrl() + "/rabrs/login?" + query);
                break;
            case "pak/activate": {
                StubState.Pak pak = checkPak(state, body);
                String ifv = str(body.getAsJsonObject("installation"), "ifv");
                pak.devices.put(ifv, ifv);
                break;
            }
            case "pak/deactivate":
                checkPak(state, body).devices.remove(str(body.getAsJsonObject("installation"), "ifv"));
                break;
            case "pak/gadgets":
                answer.put("gadgets", gadgets(checkPak(state, body).devices));
                break;
            case "pak/disassociategadget":
                checkPak(state, body).devices.remove(str(body, "ifvDis"));
                break;
            case "pak/readers": {
                StubState.Pak pak = state.paks.get(str(body, "login"));
                if (pak == null) {
                    throw new Failure("wrong.credentials");
                }
                answer.put("readers", pak.readers);
                break;
            }
            case "pak/reconnect": {
                StubState.ReaderAccount reader = checkReader(state, body.getAsJsonObject("reader"), true);
                List<Map<String, String>> paks = new ArrayList<>();
                for (StubState.Pak pak : state.paks.values()) {
                    if (pak.readers.contains(reader.login) && !pak.blocked) {
                        paks.add(Map.of("login", pak.login, "password", pak.password));
                    }
                }
                answer.put("paks", paks);
                break;
            }
            case "annotations/sync":
                sync(state, checkReader(state, body.getAsJsonObject("reader"), true), body, attachments, answer);
                break;
            case "annotations/getPlaces": {
                StubState.ReaderAccount reader = state.readers.get(state.readerTokens.get(ex.getRequestHeaders().getFirst("Lookup-Reader")));
                if (reader == null) {
                    throw new Failure("reader.not.logged.in");
                }
                Map<String, StubState.Item> places = reader.store.getOrDefault("places", Map.of());
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : array(body, "uuids")) {
                    StubState.Item item = places.get(e.getAsString());
                    if (item != null) {
                        found.add(placeDto(item.json));
                    }
                }
                answer.put("places", found);
                break;
            }
            case "openid/login":
            case "openid/register": {
                StubState.OAuthGrant grant = state.oauthTokens.get(str(body, "token"));
                if (grant == null || !grant.secret.equals(str(body, "secret"))) {
                    throw new Failure("wrong.credentials");
                }
                String login = grant.account.provider + ":" + grant.account.id;
                if (route.equals("openid/register")) {
                    if (state.readers.containsKey(login)) {
                        throw new Failure("reader.already.exists");
                    }
                    StubState.ReaderAccount reader = new StubState.ReaderAccount();
                    reader.login = login;
                    // A reader registered through OpenID is confirmed at once, and no confirmation
                    // mail is recorded.
                    reader.confirmed = true;
                    state.readers.put(login, reader);
                } else if (!state.readers.containsKey(login)) {
                    throw new Failure("reader.login.failed");
                }
                // The app logs the reader in with this provider user id and the provider as socnet.
                answer.put("token", grant.account.id);
                answer.put("provider", grant.account.provider);
                answer.put("userName", grant.account.name);
                break;
            }
            case "annotations/groups/shareInfo": {
                StubState.ReaderAccount reader = checkReader(state, body.getAsJsonObject("reader"), true);
                String uuid = str(body.getAsJsonObject("group"), "uuid");
                StubState.Item group = reader.store.getOrDefault("groups", Map.of()).get(uuid);
                if (group == null) {
                    throw new Failure("group.not.found");
                }
                answer.put("share", Map.of("shareLink", backend.getBaseUrl() + "/share?agsu=" + uuid,
                        "shareName", String.valueOf(str(group.json, "name"))));
                break;
            }
            case "annotations/groups/join": {
                // the shared group of another reader becomes one of this reader's groups; the
                // reader's next sync brings it
                StubState.ReaderAccount reader = checkReader(state, body.getAsJsonObject("reader"), true);
                String uuid = str(body.getAsJsonObject("group"), "uuid");
                StubState.Item group = null;
                for (StubState.ReaderAccount owner : state.readers.values()) {
                    group = owner.store.getOrDefault("groups", Map.of()).getOrDefault(uuid, group);
                }
                if (group == null) {
                    throw new Failure("group.not.found");
                }
                StubState.Item joined = new StubState.Item();
                joined.json = group.json;
                joined.time = ++state.clock;
                reader.store.computeIfAbsent("groups", k -> new LinkedHashMap<>()).put(uuid, joined);
                break;
            }
            default:
                throw new Failure("unknown.request");
        }
    }

    /**
     * Upserts what the app sent (each item newer than the stored one wins), applies its deletions,
     * and answers everything changed after {@code since} with the server time, with what other
     * readers keep in the groups this reader joined.
     */
    private void sync(StubState state, StubState.ReaderAccount reader, JsonObject body, List<byte[]> attachments,
                      Map<String, Object> answer) {
        long since = body.has("since") ? body.get("since").getAsLong() : 0;
        for (String kind : KINDS) {
            Map<String, StubState.Item> items = reader.store.computeIfAbsent(kind, k -> new LinkedHashMap<>());
            for (JsonElement e : array(body, kind)) {
                JsonObject json = e.getAsJsonObject();
                String uuid = str(json, "uuid");
                StubState.Item old = items.get(uuid);
                if (old != null && time(old.json) > time(json)) {
                    continue;
                }
                StubState.Item item = new StubState.Item();
                item.json = json;
                item.time = ++state.clock;
                items.put(uuid, item);
            }
        }
        // The attachments are the media of the contents listed in "media", in that order.
        JsonArray media = array(body, "media");
        for (int i = 0; i < media.size() && i < attachments.size(); i++) {
            reader.media.put(media.get(i).getAsString(), attachments.get(i));
        }
        for (String kind : new String[]{"Annotations", "Places", "Contents"}) {
            for (JsonElement e : array(body, "deleted" + kind)) {
                reader.store.computeIfAbsent(kind.toLowerCase(), k -> new LinkedHashMap<>()).remove(e.getAsString());
                reader.deleted.put(kind.toLowerCase() + ":" + e.getAsString(), ++state.clock);
            }
        }
        // the annotations other readers keep in a group this reader joined (each has its own personal)
        Set<String> joined = new HashSet<>(reader.store.get("groups").keySet());
        joined.remove("personal");
        Set<String> shared = new HashSet<>();
        for (StubState.ReaderAccount other : state.readers.values()) {
            for (StubState.Item a : other == reader ? List.<StubState.Item>of() : other.store.getOrDefault("annotations", Map.of()).values()) {
                for (JsonElement g : array(a.json, "groups")) {
                    if (joined.contains(g.getAsString())) {
                        shared.add(str(a.json, "uuid"));
                    }
                }
            }
        }
        for (String kind : KINDS) {
            List<JsonObject> changed = new ArrayList<>();
            for (StubState.ReaderAccount other : state.readers.values()) {
                for (StubState.Item item : other.store.getOrDefault(kind, Map.of()).values()) {
                    String of = str(item.json, kind.equals("annotations") ? "uuid" : "annotationUuid");
                    if (item.time > since && (other == reader || !kind.equals("groups") && shared.contains(of))) {
                        changed.add(item.json);
                    }
                }
            }
            answer.put(kind, changed);
        }
        for (String kind : new String[]{"Annotations", "Places", "Contents"}) {
            List<String> deleted = new ArrayList<>();
            reader.deleted.forEach((key, time) -> {
                if (time > since && key.startsWith(kind.toLowerCase() + ":")) {
                    deleted.add(key.substring(key.indexOf(':') + 1));
                }
            });
            answer.put("deleted" + kind, deleted);
        }
        answer.put("serverTime", state.clock);
    }

    /** annotations/getMedia {contentUUID}: the media bytes of that content, 404 when there are none. */
    private void media(HttpExchange ex) throws IOException {
        JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String uuid = str(body, "contentUUID");
        byte[] data = null;
        StubState state = backend.getState();
        synchronized (state) {
            for (StubState.ReaderAccount reader : state.readers.values()) {
                data = data != null ? data : reader.media.get(uuid);
            }
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().add("Net-Length", String.valueOf(data.length));
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /**
     * openid/authorize: the provider's login page for a known consumer (GET); its form (POST)
     * checks the provider account and redirects to the callback with a new access token and
     * secret, or shows the page again. Cancel leads to the callback with cancelled; an unknown
     * consumer to the callback with an error.
     */
    private void authorize(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        boolean post = ex.getRequestMethod().equals("POST");
        if (post) {
            q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String callback = q.get("callback");
        String location = null;
        StubState state = backend.getState();
        synchronized (state) {
            if (!state.oauthConsumers.containsKey(q.get("consumer_key"))) {
                location = callback + "?error=unknown.consumer";
            } else if (post) {
                // Provider accounts are matched against state.oauthAccounts rather than against a
                // real provider, and the page below is this server's own minimal form.
                for (StubState.OAuthAccount account : state.oauthAccounts) {
                    if (account.provider.equals(q.get("provider")) && account.login.equals(q.get("login"))
                            && account.password.equals(q.get("password"))) {
                        StubState.OAuthGrant grant = new StubState.OAuthGrant();
                        grant.account = account;
                        grant.consumer = q.get("consumer_key");
                        grant.secret = UUID.randomUUID().toString();
                        String token = UUID.randomUUID().toString();
                        state.oauthTokens.put(token, grant);
                        location = callback + "?oauth_token=" + token + "&oauth_secret=" + grant.secret;
                    }
                }
            }
        }
        if (location != null) {
            ex.getResponseHeaders().add("Location", location);
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        StringBuilder page = new StringBuilder("<html><body>");
        if (post) {
            page.append("<p>Wrong login or password.</p>");
        }
        page.append("<form method=\"post\" action=\"authorize\">");
        for (String name : new String[]{"provider", "consumer_key", "callback"}) {
            page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(html(q.get(name))).append("\">");
        }
        page.append("<input name=\"login\"><input type=\"password\" name=\"password\"><button>Log in</button></form>")
                .append("<a href=\"").append(html(callback)).append("?cancelled=1\">Cancel</a></body></html>");
        byte[] bytes = page.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** openid/me?oauth_token&oauth_signature: the account's profile {id, name} when signed with the consumer secret. */
    private void me(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        Map<String, Object> answer = new LinkedHashMap<>();
        int code = 200;
        StubState state = backend.getState();
        synchronized (state) {
            StubState.OAuthGrant grant = state.oauthTokens.get(q.get("oauth_token"));
            if (grant == null || !hmac(state.oauthConsumers.get(grant.consumer), q.get("oauth_token") + "&" + grant.secret)
                    .equals(q.get("oauth_signature"))) {
                code = 401;
                answer.put("error", "invalid.token");
            } else {
                answer.put("id", grant.account.id);
                answer.put("name", grant.account.name);
            }
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Hex HMAC-SHA256 of the text under the key. */
    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The parts of the app's multipart body (boundary in its Content-Type): the first part's text
     * (JSON) is returned, the other parts' bytes go to attachments.
     */
    private static String multipart(byte[] raw, String boundary, List<byte[]> attachments) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        String json = "";
        boolean first = true;
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (first) {
                json = new String(content, StandardCharsets.UTF_8);
                first = false;
            } else {
                attachments.add(content);
            }
        }
        return json;
    }

    /** A stored place as the app's PlaceDto. */
    private static JsonObject placeDto(JsonObject place) {
        JsonObject dto = new JsonObject();
        dto.add("uuid", place.get("uuid"));
        dto.add("annotationId", place.get("annotationUuid"));
        dto.add("updatetime", place.get("updateTime"));
        for (String name : new String[]{"versionId", "startPage", "endPage", "startWord", "endWord"}) {
            dto.add(name, place.get(name));
        }
        return dto;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String html(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static long time(JsonObject json) {
        return json.has("updateTime") && !json.get("updateTime").isJsonNull() ? json.get("updateTime").getAsLong() : 0;
    }

    /** The reader of a ReaderLoginDTO; its password may be the reader's password or a web token of it. */
    private static StubState.ReaderAccount checkReader(StubState state, JsonObject dto, boolean tokenOnly) {
        if (dto == null) {
            throw new Failure("reader.not.logged.in");
        }
        StubState.ReaderAccount reader = state.readers.get(loginOf(dto));
        if (reader == null) {
            throw new Failure("reader.login.failed");
        }
        if (reader.removed) {
            throw new Failure("reader.is.deleted");
        }
        if (reader.blocked) {
            throw new Failure("reader.is.blocked");
        }
        String password = str(dto, "password");
        boolean byToken = password != null && reader.login.equals(state.readerTokens.get(password));
        boolean byPassword = !tokenOnly && (!isPlain(dto) || (password != null && password.equals(reader.password)));
        if (!byToken && !byPassword) {
            // a session token the server no longer knows: the reader's login has failed
            throw new Failure(tokenOnly ? "reader.login.failed" : "wrong.account.credentials");
        }
        return reader;
    }

    /** Social logins are keyed by their net and the provider's user id. */
    private static String loginOf(JsonObject dto) {
        return isPlain(dto) ? str(dto, "login") : str(dto, "socnet") + ":" + str(dto, "login");
    }

    private static boolean isPlain(JsonObject dto) {
        String socnet = str(dto, "socnet");
        return socnet == null || socnet.equals("NONE");
    }

    private static StubState.Pak checkPak(StubState state, JsonObject body) {
        StubState.Pak pak = state.checkPak(str(body, "login"), str(body, "password"));
        if (pak == null) {
            throw new Failure("wrong.credentials");
        }
        return pak;
    }

    private static List<Map<String, String>> gadgets(Map<String, String> devices) {
        List<Map<String, String>> list = new ArrayList<>();
        devices.forEach((ifv, name) -> list.add(Map.of("ifv", ifv, "username", name)));
        return list;
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    private static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
