package unnamed;

import android.content.Context;

import com.softproduct.mylbw.model.News;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.welralia.lookup.App;

/**
 * The news of the news table, newest first. A refresh runs the news sync (the newsfeed requests
 * of {@link SyncTask}), then counts the news the newsfeed holds after the newest one loaded; the
 * listeners hear the table's items and whether that count found more. Pause cancels a running
 * refresh, resume starts one.
 */
public class NewsTableRepository implements NewsRepository, NewsSyncer.Callback {
    private final RequestContext manager;
    private final NewsSyncer syncer;
    private final List<NewsCallback> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean loading;
    private volatile boolean moreNews;

    public NewsTableRepository(RequestContext manager) {
        this.manager = manager;
        this.syncer = new NewsSyncer(manager, this);
    }

    private NewsDao dao() {
        return manager.getDatabase().getNewsDao();
    }

    @Override
    public void clearCache(Context context) {
        dao().clear();
    }

    @Override
    public void addListener(NewsCallback callback) {
        listeners.add(callback);
    }

    @Override
    public void removeListener(NewsCallback callback) {
        listeners.remove(callback);
    }

    @Override
    public void refresh() {
        if (!loading) {
            loading = true;
            syncer.sync();
        }
    }

    /** Runs on the scheduler's thread when the sync has ended. */
    @Override
    public void onSyncFinished() {
        NewsfeedCountRequest count = new NewsfeedCountRequest(manager, manager.getAccountStore().getLastNewsId());
        count.run();
        Integer newer = count.getNext();
        moreNews = newer != null && newer > 0;
        loading = false;
        List<News> items = getSnapshot().getItems();
        for (NewsCallback listener : listeners) {
            listener.onLoaded(items, moreNews);
        }
    }

    @Override
    public Context getContext() {
        return App.getAppContext();
    }

    @Override
    public Snapshot getSnapshot() {
        List<News> items = dao().findNewestFirst();
        return new Snapshot() {
            @Override
            public List<News> getItems() {
                return items;
            }

            @Override
            public int getCount() {
                return items.size();
            }
        };
    }

    @Override
    public boolean isEmpty() {
        return getSnapshot().getCount() == 0;
    }

    @Override
    public boolean isCached(Context context) {
        return !isEmpty();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasMoreNews() {
        return moreNews;
    }

    @Override
    public void saveNews(Context context, News news) {
        dao().save(news);
    }

    @Override
    public void pause() {
        syncer.cancel();
    }

    @Override
    public void resume() {
        refresh();
    }
}
