/*
 * Stands in for the backend's shop (shop/products, shop/verify, shop/restore): the in-app products
 * each version is sold as, and the check of Play receipts. A receipt is Play's signed purchase
 * data; it is valid only when the app's Play key (seed "playPublicKey", base64 X.509 RSA) verifies
 * its signature (SHA1withRSA, as Play signs) and it buys one of the shop's products. No key is
 * seeded: Play is absent here, so no receipt is valid. Registered by BackendServer.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShopEndpoints {

    static void register(HttpServer server, BackendServer backend) {
        server.createContext("/m4/shop/", ex -> handle(ex, backend.getState()));
    }

    private static void handle(HttpExchange ex, StubState state) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/m4/shop/".length());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", true);
        synchronized (state) {
            if (action.equals("products")) {
                // products?packageId=<versionId>
                long versionId = Long.parseLong(ex.getRequestURI().getQuery().replaceFirst("^packageId=", ""));
                r.put("products", state.shopProducts.getOrDefault(versionId, List.of()));
            } else if (action.equals("verify")) {
                if (!valid(state, JsonParser.parseString(body).getAsJsonObject())) {
                    r.put("success", false);
                    r.put("message", "receipt.invalid");
                }
            } else if (action.equals("restore")) {
                List<Object> receipts = new ArrayList<>();
                for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
                    Map<String, Object> s = new HashMap<>();
                    s.put("referenceId", e.getAsJsonObject().get("orderId"));
                    s.put("receipt", e);
                    s.put("purchased", valid(state, e.getAsJsonObject()));
                    receipts.add(s);
                }
                r.put("receipts", receipts);
            } else {
                r.put("success", false);
                r.put("message", "not.found");
            }
        }
        byte[] bytes = new Gson().toJson(r).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean valid(StubState state, JsonObject receipt) {
        if (state.playPublicKey == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(state.playPublicKey))));
            String data = receipt.get("receipt").getAsString();
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            if (!signature.verify(Base64.getDecoder().decode(receipt.get("signature").getAsString()))) {
                return false;
            }
            String sku = JsonParser.parseString(data).getAsJsonObject().get("productId").getAsString();
            return state.shopProducts.values().stream().flatMap(List::stream)
                    .anyMatch(p -> p.appleProductId.equalsIgnoreCase(sku));
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }
}
