/*
 * Holds the result of an OAuth popup: a token and secret, an error text, or a cancel flag. With a
 * token, requestProfile sends a signed GET to the profile URL on a background thread, reads the
 * JSON reply and reports it through the callback on the main looper. Non-OK statuses and I/O or
 * JSON failures all end in onError.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Outcome of the OAuth popup: the account's token and secret, an error, or a cancel. With a token
 * it can request the account's profile (/me), signed with the consumer secret.
 */
public class OAuthPopup {
    /**
     * A single worker thread, so profile requests from every popup run one after another in the
     * order they were submitted.
     */
    private static final Executor IO = Executors.newSingleThreadExecutor();

    public final String token;
    public final String secret;
    public final String error;
    private final boolean cancelled;
    private final String meUrl;
    private final OAuthHelper helper;

    OAuthPopup(OAuthHelper helper, String meUrl, String token, String secret, String error, boolean cancelled) {
        this.helper = helper;
        this.meUrl = meUrl;
        this.token = token;
        this.secret = secret;
        this.error = error;
        this.cancelled = cancelled;
    }

    public boolean hasError() {
        return error != null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** GETs the profile in the background; the callback runs on the main thread. */
    public void requestProfile(JsonRequestCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        IO.execute(() -> {
            try {
                // The signature is the helper's HMAC of "token&secret" under the consumer secret,
                // appended after the URL-encoded token.
                String url = meUrl + "?oauth_token=" + URLEncoder.encode(token, "UTF-8")
                        + "&oauth_signature=" + helper.sign(token + "&" + secret);
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                int code = c.getResponseCode();
                // A non-OK reply is read from the error stream instead, and that stream can be
                // null, which the next line turns into an empty body.
                try (InputStream in = code == HttpURLConnection.HTTP_OK ? c.getInputStream() : c.getErrorStream()) {
                    String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    if (code != HttpURLConnection.HTTP_OK) {
                        // The error text is the status code and the body, for example "401 "
                        // followed by whatever the server sent.
                        main.post(() -> callback.onError(code + " " + body));
                    } else {
                        // The reply is parsed here on the worker thread; a body that is not a JSON
                        // object throws a JSONException and is reported by the catch below.
                        JSONObject json = new JSONObject(body);
                        main.post(() -> callback.onSuccess(json));
                    }
                }
            } catch (IOException | JSONException e) {
                // String.valueOf gives the exception's class name followed by its message.
                main.post(() -> callback.onError(String.valueOf(e)));
            }
        });
    }
}
