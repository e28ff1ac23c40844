package de.welralia.lookup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.softproduct.mylbw.model.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.service.FcmRegistrationService;
import de.welralia.lookup.service.NewsSyncWorker;
import de.welralia.lookup.ui.activity.base.BaseActivity;
import de.welralia.lookup.ui.fragment.libraryversions.LibraryVersionsFragment;
import de.welralia.lookup.ui.fragment.news.NewsFragment;
import de.welralia.lookup.ui.fragment.printshop.PrintShopDialog;
import de.welralia.lookup.ui.fragment.purchase.PurchaseVersionFragment;
import de.welralia.lookup.ui.fragment.search.LibrarySearchFragment;
import unnamed.ChangeListener;
import unnamed.ConfigLoadTask;
import unnamed.DeepLinkHandler;
import unnamed.DocumentWriterAdapter;
import unnamed.LibraryServiceApi;
import unnamed.Prefs;
import unnamed.RegistrationRequest;
import unnamed.SortableItem;
import unnamed.StartableState;

/**
 * The library home screen: lists the versions of the library, with an empty state when there are
 * none. It registers the installation, starts a library sync and a news sync, lists again when the
 * library sync ends or a version changes; a tap on a version starts its download (the library ignores versions already
 * downloading or downloaded). A long press shows the versions of the version's document; a version
 * selected there starts its download (a shop version opens its purchase), one selected for the
 * print shop opens the print-shop order. The intent's data (a link passed on by the splash) goes
 * to the DeepLinkHandler. The menu opens the accounts, the about page, the website, the news and
 * the library search (a tapped result is selected as a version is in the versions dialog).
 */
public class LibraryActivity extends BaseActivity implements LibraryVersionsFragment.VersionActionListener {

    private ArrayAdapter<String> adapter;
    private final List<Version> versions = new ArrayList<>();

    private final ChangeListener<StartableState> syncListener = state -> {
        if (state.getState() == StartableState.State.IDLE) {
            runOnUiThread(this::showLibrary);
        }
    };

    private final LibraryServiceApi.DocumentWriter libraryListener = new DocumentWriterAdapter() {
        @Override
        public void onVersionChanged(long versionId) {
            runOnUiThread(LibraryActivity.this::showLibrary);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        ListView list = findViewById(R.id.library_list);
        list.setEmptyView(findViewById(R.id.library_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                onVersionSelected(versions.get(position).getVersionId()));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            long documentId = versions.get(position).getDocumentId();
            LibraryVersionsFragment.newInstance(new SortableItem(SortableItem.Kind.DOCUMENT, documentId,
                    App.getLibrary().getVersionsByDocument(documentId).stream().map(Version::getVersionId).toList()))
                    .show(getSupportFragmentManager(), LibraryVersionsFragment.TAG);
            return true;
        });
        App.getSyncManager().getSyncState().addListener(syncListener);
        App.getLibrary().addListener(libraryListener);
        showLibrary();
        // the installation registers with the backend once (a registered one skips the request)
        App.getRequestContext().getScheduler().submit(new RegistrationRequest(App.getRequestContext()));
        // the privacy statement and imprint the assets host lists are downloaded
        ConfigLoadTask.start(App.getRequestContext());
        // a push token whose registration failed or had to wait is registered now
        if (Prefs.getPushToken() != null && !Prefs.isPushTokenRegistered()) {
            FcmRegistrationService.start(this);
        }
        App.getLibrary().scheduleSync(true, null);
        // the news sync too, as a WorkManager job; one still waiting or running is kept
        WorkManager.getInstance(this).enqueueUniqueWork("news_sync", ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.from(NewsSyncWorker.class));
        // a link is handled once, not again when the screen is recreated
        if (savedInstanceState == null) {
            new DeepLinkHandler(this).handleIntent(getIntent());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_accounts, Menu.NONE, R.string.accounts);
        menu.add(Menu.NONE, R.id.menu_about, Menu.NONE, R.string.about);
        menu.add(Menu.NONE, R.id.menu_website, Menu.NONE, R.string.website);
        menu.add(Menu.NONE, R.id.menu_news, Menu.NONE, R.string.news);
        menu.add(Menu.NONE, R.id.menu_search, Menu.NONE, R.string.search);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_accounts) {
            startActivity(new Intent(this, AccountsActivity.class));
            return true;
        } else if (item.getItemId() == R.id.menu_about || item.getItemId() == R.id.menu_website) {
            LocalHtmlActivity.start(this, item.getItemId() == R.id.menu_about ? 1 : 0);
            return true;
        } else if (item.getItemId() == R.id.menu_news) {
            new NewsFragment().show(getSupportFragmentManager(), NewsFragment.TAG);
            return true;
        } else if (item.getItemId() == R.id.menu_search) {
            new LibrarySearchFragment().show(getSupportFragmentManager(), LibrarySearchFragment.TAG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A connected reader's annotations sync whenever the library shows, also back from the reader. */
    @Override
    protected void onResume() {
        super.onResume();
        if (App.getReaderManager().isConnected()) {
            App.getReaderManager().syncAnnotations(0, null, App.getAuthController().currentLocalization(), null, null);
        }
    }

    @Override
    protected void onDestroy() {
        App.getSyncManager().getSyncState().removeListener(syncListener);
        App.getLibrary().removeListener(libraryListener);
        super.onDestroy();
    }

    @Override
    public void onVersionSelected(long versionId) {
        // a shop version is bought, not downloaded
        if (App.getLibrary().getVersion(versionId).isShop()) {
            PurchaseVersionFragment.newInstance(versionId).show(getSupportFragmentManager(), PurchaseVersionFragment.TAG);
            return;
        }
        App.getLibrary().downloadVersion(versionId);
    }

    @Override
    public void onPrintShopVersionSelected(long versionId) {
        PrintShopDialog.showDialog(versionId, getSupportFragmentManager());
    }

    private void showLibrary() {
        versions.clear();
        versions.addAll(App.getLibrary().getAllVersions());
        adapter.clear();
        for (Version version : versions) {
            // no title before the sync has loaded the version's metadata
            adapter.add(Objects.toString(version.getTitle(), ""));
        }
    }
}
