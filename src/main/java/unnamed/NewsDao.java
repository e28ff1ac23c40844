package unnamed;

import com.softproduct.mylbw.model.News;

/** The news items loaded from the newsfeed service, table news. */
public class NewsDao extends AbstractDao<News> {
    public NewsDao(Database db) {
        super(db, News.class);
    }
}
