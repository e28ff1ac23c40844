/*
 * Stands in for the backend endpoints of the reader session (issue 7): reader login,
 * registration, logout, password reset and change, reader devices, RABRS link; paks (activate
 * with login and password, deactivate, devices, readers, reader paks); annotation sync and share
 * info. Registered by BackendServer; answers from its StubState with the error codes the app
 * handles (wrong.credentials, wrong.account.credentials, reader.login.failed, reader.is.blocked,
 * reader.is.deleted, reader.not.logged.in).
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
    }

    private void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestURI().getPath().replaceFirst("^/m4/", "");
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
        StubState state = backend.getState();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        synchronized (state) {
            try {
                answer(state, route, body, ex.getRequestURI().getRawQuery(), answer);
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

    private void answer(StubState state, String route, JsonObject body, String query, Map<String, Object> answer) {
        switch (route) {
            case "reader/login": {
                StubState.ReaderAccount reader = checkReader(state, body.getAsJsonObject("reader"), false);
                String token = UUID.randomUUID().toString();
                state.readerTokens.put(token, reader.login);
                String ifv = str(body.getAsJsonObject("installation"), "ifv");
                reader.devices.put(ifv, ifv);
                answer.put("login", reader.login);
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
                break;
            }
            case "reader/logout": {
                checkReader(state, body.getAsJsonObject("reader"), true);
                state.readerTokens.remove(str(body.getAsJsonObject("reader"), "password"));
                break;
            }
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
                sync(state, checkReader(state, body.getAsJsonObject("reader"), true), body, answer);
                break;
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
            default:
                throw new Failure("unknown.request");
        }
    }

    /**
     * Upserts what the app sent (each item newer than the stored one wins), applies its deletions,
     * and answers everything changed after {@code since} with the server time.
     */
    private void sync(StubState state, StubState.ReaderAccount reader, JsonObject body, Map<String, Object> answer) {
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
        for (String kind : new String[]{"Annotations", "Places"}) {
            for (JsonElement e : array(body, "deleted" + kind)) {
                reader.store.computeIfAbsent(kind.toLowerCase(), k -> new LinkedHashMap<>()).remove(e.getAsString());
                reader.deleted.put(kind.toLowerCase() + ":" + e.getAsString(), ++state.clock);
            }
        }
        for (String kind : KINDS) {
            List<JsonObject> changed = new ArrayList<>();
            for (StubState.Item item : reader.store.get(kind).values()) {
                if (item.time > since) {
                    changed.add(item.json);
                }
            }
            answer.put(kind, changed);
        }
        for (String kind : new String[]{"Annotations", "Places"}) {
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
            throw new Failure(tokenOnly ? "reader.not.logged.in" : "wrong.account.credentials");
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
