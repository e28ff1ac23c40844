/*
 * Shows the privacy text in a WebView, preferring a per-language HTML file from the content
 * storage when it exists and otherwise loading the copy bundled in the app's assets.
 */
package de.welralia.lookup.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseFragment;

import java.io.File;

import unnamed.LocaleUtils;

public class AccountsPrivacyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accounts_privacy, container, false);
        WebView webView = view.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        // The wide viewport and overview mode make the page load zoomed out to fit the screen
        // width.
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        String url;
        // The language code of the resources' locale picks the external file for that language.
        String languageCode = LocaleUtils.getLocale(getResources()).getLanguage();
        File customPrivacy = App.getContentManager().getStorage().externalDseFile(languageCode);
        if (customPrivacy != null && customPrivacy.exists()) {
            // File access is switched on only on this branch, where the page is read from storage.
            webView.getSettings().setAllowFileAccess(true);
            url = "file:///" + customPrivacy.getAbsolutePath();
        } else {
            url = "file:///android_asset/privacy.html";
        }
        webView.loadUrl(url);
        return view;
    }
}
