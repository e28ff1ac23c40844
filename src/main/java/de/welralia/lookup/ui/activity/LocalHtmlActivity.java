/*
 * Shows a titled web page chosen by an integer content type passed in the intent, with a close
 * button in the custom action bar. Type 0 loads a URL taken from a string resource. Type 1 loads a
 * per-language about page from content storage, or the bundled asset if that file is missing. Any
 * other type leaves the web view empty.
 */
package de.welralia.lookup.ui.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import de.welralia.lookup.App;
import de.welralia.lookup.ui.activity.base.BaseActivity;

import java.io.File;
import java.util.Locale;

import unnamed.LocaleUtils;

public class LocalHtmlActivity extends BaseActivity {

    private final View.OnClickListener closeListener = this::onCloseClicked;

    private void onCloseClicked(View child) {
        finish();
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, LocalHtmlActivity.class);
        intent.putExtra("EXTRA_CONTENT_TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        ActionBar bar = getCustomActionBar();
        bar.setCustomView(2131493143);
        bar.getCustomView().findViewById(2131296347).setOnClickListener(closeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492897);

        // A missing extra gives -1, which falls to the default branch, so url stays null and
        // nothing is loaded.
        int type = getIntent().getIntExtra("EXTRA_CONTENT_TYPE", -1);

        TextView titleView = getCustomActionBar().getCustomView().findViewById(2131296348);
        WebView webView = findViewById(2131296399);

        String url = null;
        // Wide viewport with overview mode fits the page width to the screen; text autosizing
        // keeps the text readable at that scale.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        switch (type) {
            case 0:
                titleView.setText(2131820937);
                url = getString(2131820987);
                break;
            case 1:
                titleView.setText(2131820935);
                // The language code of the resource locale picks which stored file is used.
                Locale locale = LocaleUtils.getLocale(getResources());
                String language = locale.getLanguage();
                File about = App.getContentManager().getStorage().impressumFile(language);
                // The stored file is used only when storage returns one and it exists on disk;
                // otherwise the bundled asset copy is shown.
                if (about != null && about.exists()) {
                    // File access is turned on only in this branch, where a file outside the
                    // assets has to be read.
                    webView.getSettings().setAllowFileAccess(true);
                    url = "file:///" + about.getAbsolutePath();
                } else {
                    url = "file:///android_asset/about.html";
                }
                break;
            default:
                break;
        }

        // Only types 0 and 1 set a URL, so other types skip loading.
        if (url != null) {
            webView.loadUrl(url);
        }
    }


}
