/*
 * Shows one book page as reflowed text in a WebView. An AsyncTask loads the page data for a
 * version id and page number, parses its words, and passes the result back through a callback.
 * HtmlBuilder turns the words into HTML, which is loaded as base64. The HTML is saved in the
 * instance state, so a recreated activity shows it again without reloading. Text zoom moves in
 * steps of 25 between 75 and 500 percent; it is read from Prefs when the screen opens and written
 * back on destroy.
 */
package de.welralia.lookup.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.softproduct.mylbw.model.PageData;
import com.softproduct.mylbw.model.docinfo.Word;

import de.welralia.lookup.App;
import de.welralia.lookup.ui.activity.base.BaseActivity;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import unnamed.HtmlBuilder;
import unnamed.Prefs;

public class ReadModeActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener {

    public static final String TAG = ReadModeActivity.class.getSimpleName();

    private interface ResultCallback<Result> {

        void onResult(Result result);

    }

    /**
     * Static, so the task holds no hidden reference to the activity. The only link back is the
     * callback, which is cleared on cancel.
     */
    private static class PageLoadTask extends AsyncTask<Number, Void, PageData> {

        private ResultCallback<PageData> callback;

        PageLoadTask(ResultCallback<PageData> callback) {
            this.callback = callback;
        }

        @Override
        protected PageData doInBackground(Number... params) {
            long start = new Date().getTime();
            long versionId = params[0].longValue();
            int pageNumber = params[1].intValue();
            PageData data = App.getDataManager().getPageData(versionId, pageNumber);
            // The words are parsed here, off the main thread, so showPage can read them without
            // parsing on the UI thread.
            data.parseWordsData();
            long finish = new Date().getTime();
            new StringBuilder().append("Page data loaded in ").append(finish - start).append(" ms");
            return data;
        }

        @Override
        protected void onCancelled(PageData pageData) {
            super.onCancelled(pageData);
            callback = null;
        }

        @Override
        protected void onPostExecute(PageData pageData) {
            if (callback != null) {
                callback.onResult(pageData);
            }
        }
    }

    private ResultCallback<PageData> pageCallback = new ResultCallback<PageData>() {
        @Override
        public void onResult(PageData pageData) {
            showPage(pageData);
        }
    };

    private WebView webView;
    private View closeButton;

    private View zoomOutButton;
    private View zoomInButton;

    private PageLoadTask loadTask;

    /**
     * Null until a page has been built. When it is non-null, it is the only thing needed to
     * restore the screen after recreation.
     */
    private String html;

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        getCustomActionBar().setCustomView(2131493146);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492902);

        initViews();
        setupListeners();

        // The restore path returns early, so no task is started and loadTask stays null.
        if (savedInstanceState != null) {
            html = savedInstanceState.getString("STATE_HTML");
            if (html != null) {
                loadHtml(html);
                return;
            }
        }

        // The extras must be present; the values go to the task as Number varargs.
        Bundle extras = getIntent().getExtras();
        long versionId = extras.getLong("EXTRA_VERSION_ID");
        int pageNumber = extras.getInt("EXTRA_PAGE_NUMBER");

        loadTask = new PageLoadTask(pageCallback);
        loadTask.execute(versionId, pageNumber);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296358:
                finish();
                break;
            case 2131296359:
                increaseTextZoom();
                break;
            case 2131296360:
                decreaseTextZoom();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long click, so the WebView does not start its own text
        // selection on long press.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("STATE_HTML", html);
    }

    private void loadHtml(String html) {
        // Passed as base64, so a hash or percent sign in the words reaches the page as it is.
        webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                "text/html; charset=UTF-8", "base64");
    }

    private int getTextZoom() {
        return webView.getSettings().getTextZoom();
    }

    private void setTextZoom(int zoom) {
        webView.getSettings().setTextZoom(zoom);
        new StringBuilder().append("Set text zoom to ").append(zoom).append("%");
    }

    private void increaseTextZoom() {
        // Example: 100 becomes 125; 490 would become 515, which is capped at 500.
        int zoom = getTextZoom() + 25;
        setTextZoom(zoom > 500 ? 500 : zoom);
    }

    private void decreaseTextZoom() {
        // Example: 100 becomes 75; 90 would become 65, which is raised to 75.
        int zoom = getTextZoom() - 25;
        setTextZoom(zoom < 75 ? 75 : zoom);
    }

    private void showPage(PageData pageData) {
        long start = new Date().getTime();
        List<Word> words = pageData.getWords();
        HtmlBuilder builder = new HtmlBuilder(words);
        html = builder.build();
        loadHtml(html);
        long finish = new Date().getTime();
        new StringBuilder().append("Web view was initialized in ").append(finish - start).append(" ms");
    }

    private void setupListeners() {
        webView.setOnLongClickListener(this);
        webView.setHapticFeedbackEnabled(false);

        // The saved zoom is applied before any HTML loads, so the page first renders at the user's
        // last size.
        setTextZoom(Prefs.getReadModeTextZoom());

        closeButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
    }

    private void initViews() {
        webView = findViewById(2131296408);

        View actionBarView = getCustomActionBar().getCustomView();

        // These ids match the onClick cases: the one for zoomInButton increases the zoom and the
        // one for zoomOutButton decreases it.
        closeButton = actionBarView.findViewById(2131296358);
        zoomOutButton = actionBarView.findViewById(2131296360);
        zoomInButton = actionBarView.findViewById(2131296359);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancelling also clears the task's callback, so a page that finishes loading late is
            // never shown on a destroyed activity.
            loadTask.cancel(true);
            loadTask = null;
        }

        // Save text zoom level in preferences.
        Prefs.setReadModeTextZoom(getTextZoom());
    }
}
