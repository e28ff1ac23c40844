package unnamed;

import com.softproduct.mylbw.model.News;

import java.util.List;

/** The news items loaded from the newsfeed service, table news. */
public class NewsDao extends AbstractDao<News> {
    private final ListQuery<News> newestFirst = createListQuery("SELECT {entity} FROM {table} ORDER BY date DESC, {id} DESC");

    public NewsDao(Database db) {
        super(db, News.class);
    }

    /** The news, newest first. */
    public List<News> findNewestFirst() {
        return newestFirst.list();
    }
}
