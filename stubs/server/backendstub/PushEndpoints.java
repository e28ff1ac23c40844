/*
 * Stands in for the backend's push-token registration (push/register): keeps the push token of
 * each registered installation, which must send its own installation token. Registered by
 * BackendServer; answers from its StubState.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class PushEndpoints {

    static void register(HttpServer server, BackendServer backend) {
        server.createContext("/m4/push/register", ex -> register(ex, backend.getState()));
    }

    // push/register {token, bid, ifv}: the installation ifv of bid, named by its token in the
    // Lookup-Installation header, gets the push token; else installation.unknown.
    private static void register(HttpExchange ex, StubState state) throws IOException {
        JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String instToken = ex.getRequestHeaders().getFirst("Lookup-Installation");
        Map<String, Object> r = new LinkedHashMap<>();
        synchronized (state) {
            StubState.Installation i = state.installations.get(body.get("ifv").getAsString());
            boolean known = i != null && i.bid.equals(body.get("bid").getAsString()) && i.token.equals(instToken);
            if (known) {
                i.pushToken = body.get("token").getAsString();
            }
            r.put("success", known);
            if (!known) {
                r.put("message", "installation.unknown");
            }
        }
        byte[] bytes = new Gson().toJson(r).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
