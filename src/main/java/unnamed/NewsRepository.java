/*
 * Source of news items with listeners, a snapshot of loaded items, paging state, and a cache kept
 * per Context.
 */
package unnamed;

import android.content.Context;

import com.softproduct.mylbw.model.News;

import java.util.List;

public interface NewsRepository {

    interface Snapshot {
        List<News> getItems();

        int getCount();
    }

    interface NewsCallback {
        /**
         * Called with the loaded items and whether more pages can still be fetched.
         */
        boolean onLoaded(List<News> item, boolean hasMoreItems);
    }

    void clearCache(Context context);

    void addListener(NewsCallback callback);

    void removeListener(NewsCallback callback);

    void refresh();

    Snapshot getSnapshot();

    boolean isEmpty();

    boolean isCached(Context context);

    boolean isLoading();

    boolean hasMoreNews();

    void saveNews(Context context, News news);

    void pause();

    void resume();
}
