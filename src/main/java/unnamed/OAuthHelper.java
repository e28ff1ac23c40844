package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's OAuth popup: a dialog with a web view showing the login page of the backend's OAuth
 * service for an account (provider), identified by the app's consumer key. The page ends at
 * {@code lookup-oauth:callback} with oauth_token and oauth_secret, or error, or cancelled.
 */
public class OAuthHelper {
    public static final String CALLBACK_SCHEME = "lookup-oauth";

    private String consumerKey;
    private String consumerSecret;

    public interface Callback {
        void onResult(OAuthPopup popup);
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    private static String base() {
        return ApiConfig.urlOf(de.welralia.lookup.App.getRequestContext().getSettings().getHost(), ApiConfig.ApiVersion.M4_1) + "/openid/";
    }

    /** Opens the popup for the account; the callback gets its outcome on the main thread. */
    public void authorize(Context context, String accountId, Callback callback) {
        String url = base() + "authorize?provider=" + Uri.encode(accountId) + "&consumer_key=" + Uri.encode(consumerKey)
                + "&callback=" + Uri.encode(CALLBACK_SCHEME + ":callback");
        Dialog dialog = new Dialog(context);
        WebView web = new WebView(context);
        boolean[] done = {false};
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                if (!target.startsWith(CALLBACK_SCHEME + ":")) {
                    return false;
                }
                done[0] = true;
                dialog.dismiss();
                callback.onResult(parse(Uri.parse(target)));
                return true;
            }
        });
        dialog.setOnDismissListener(d -> {
            if (!done[0]) {
                done[0] = true;
                callback.onResult(new OAuthPopup(this, null, null, null, null, true));
            }
        });
        dialog.setContentView(web);
        web.loadUrl(url);
        dialog.show();
    }

    /** The outcome carried by the callback URL. */
    OAuthPopup parse(Uri uri) {
        Uri query = Uri.parse("x://x?" + (uri.getEncodedQuery() == null ? uri.getEncodedSchemeSpecificPart().replaceFirst("^[^?]*\\??", "") : uri.getEncodedQuery()));
        return new OAuthPopup(this, base() + "me", query.getQueryParameter("oauth_token"), query.getQueryParameter("oauth_secret"),
                query.getQueryParameter("error"), query.getQueryParameter("cancelled") != null);
    }

    /** Hex HMAC-SHA256 of the text under the consumer secret. */
    String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(consumerSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
