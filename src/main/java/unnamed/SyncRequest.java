package unnamed;

import com.softproduct.mylbw.model.News;

/** After the news are loaded: hands on the newest news id stored, if any. */
public class SyncRequest extends UpdateTask implements QueueReader<Long> {
    private final NewsDao news;
    private final SyncQueue<Long> newest = new SyncQueue<>();

    public SyncRequest(RequestContext context) {
        this.news = context.getDatabase().getNewsDao();
    }

    @Override
    protected void execute() {
        news.findAll().stream().mapToLong(News::getId).max().ifPresent(newest::put);
    }

    @Override
    protected void onFinish() {
        newest.close();
    }

    @Override
    public Long getNext() {
        return newest.getNext();
    }
}
