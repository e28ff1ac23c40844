/*
 * Fetches the news item count with a GET to the newsfeed service, optionally for one news id. The
 * count is capped at a settings limit and handed to readers through a queue, which release closes.
 */
package unnamed;

/**
 * Request for the number of news items.
 */
public class NewsfeedCountRequest extends JsonResponseTask<Integer> implements QueueReader<Integer> {

    /**
     * handleResult fills this queue and getNext drains it.
     */
    private final SyncQueue<Integer> numberBuffer = new SyncQueue<>();
    private final Long newsId;

    public NewsfeedCountRequest(final RequestContext requestContext, Long newsId) {
        super(requestContext);
        this.setApiVersion(ApiConfig.ApiVersion.UNVERSIONED);
        this.newsId = newsId;
    }

    @Override
    protected void fillRequest(final RequestBuilder requestBuilder) {
        resultClass = Integer.class;
        requestBuilder.setService("newsfeed");
        // The bid from the API config replaces the {bid} placeholder in the path.
        requestBuilder.setPath("/news/client/{bid}/number".replace("{bid}", getContext().getApiConfig().getBid()));
        requestBuilder.setMethod(RequestBuilder.HttpMethod.GET);
        // A null id sends no id parameter.
        if (newsId != null) {
            requestBuilder.addQueryParam("id", String.valueOf(newsId));
        }
    }

    @Override
    public void release() {
        numberBuffer.close();
        super.release();
    }

    @Override
    public Integer getNext() {
        return numberBuffer.getNext();
    }

    @Override
    protected void handleResult(Integer result) {
        // cap the count at the configured maximum
        int limit = getContext().getSettings().getMaxNewsCount();
        // For example, a result of 25 with a limit of 10 puts 10 into the queue.
        numberBuffer.put(Math.min(result, limit));
    }
}
