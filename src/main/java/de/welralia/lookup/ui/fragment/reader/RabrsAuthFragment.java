/*
 * Loads an external sign-in page in a WebView and watches where it navigates. When the page
 * navigates to a URI with the "lookup" scheme, the user, ifv and token query parameters go to the
 * parent fragment through AuthCallback, and the WebView does not load that URI. The start link
 * comes from the arguments that newInstance sets. All cookies are removed before the page is
 * loaded.
 */
package de.welralia.lookup.ui.fragment.reader;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseFragment;

public class RabrsAuthFragment extends BaseFragment {

    private AuthCallback callback;

    private String link;

    private final WebViewClient authClient = new WebViewClient() {

        private boolean handleUri(Uri uri) {
            if ("lookup".equals(uri.getScheme())) {
                String userEmail = uri.getQueryParameter("user");
                String ifv = uri.getQueryParameter("ifv");
                String magicToken = uri.getQueryParameter("token");

                // Missing query parameters arrive as null. callback is null once onDestroy has run.
                callback.onAuthenticated(userEmail, ifv, magicToken);
                return true;
            }
            return false;
        }

        // Both overloads send the target through handleUri. This one receives the request object;
        // the one below receives the URL as a string.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(Uri.parse(url));
        }

    };

    static RabrsAuthFragment newInstance(String link) {
        RabrsAuthFragment fragment = new RabrsAuthFragment();

        Bundle args = new Bundle();
        args.putString("ARGS_LINK", link);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        link = requireArguments().getString("ARGS_LINK");
        // Whatever getParentFragment() returns must implement AuthCallback, or this throws
        // ClassCastException.
        callback = (AuthCallback) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_rabrs, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        callback = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A null callback means the removal result is not awaited. flush writes the cookie store
        // out before the page starts loading.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        WebView webView = view.findViewById(R.id.webView);
        webView.setWebViewClient(authClient);
        webView.loadUrl(link);
    }

    /**
     * To be implemented by the parent fragment, which onCreate casts to this type.
     */
    public interface AuthCallback {

        void onAuthenticated(String userEmail, String ifv, String magicToken);

    }

}
