package unnamed;

import java.util.Arrays;

/**
 * Loads the ids of the news that the count before it found, newest first, and hands them on in
 * pages of the batch size; no count or none gives no request.
 */
public class NewsfeedFollowUpRequest extends JsonResponseTask<Long[]> implements QueueReader<Long[]> {
    private final QueueReader<Integer> count;
    private final SyncQueue<Long[]> pages = new SyncQueue<>();

    public NewsfeedFollowUpRequest(RequestContext context, QueueReader<Integer> count) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.UNVERSIONED);
        this.count = count;
    }

    @Override
    protected void fillRequest(RequestBuilder requestBuilder) {
        resultClass = Long[].class;
        Integer limit = count.getNext();
        setSkipRequested(limit == null || limit <= 0);
        requestBuilder.setService("newsfeed");
        requestBuilder.setPath("/news/client/" + getContext().getApiConfig().getBid() + "/ids");
        requestBuilder.setMethod(RequestBuilder.HttpMethod.GET);
        requestBuilder.addQueryParam("offset", "0");
        requestBuilder.addQueryParam("limit", String.valueOf(limit));
    }

    @Override
    protected void handleResult(Long[] ids) {
        int batch = getContext().getSettings().getBatchSize();
        for (int from = 0; from < ids.length; from += batch) {
            pages.put(Arrays.copyOfRange(ids, from, Math.min(from + batch, ids.length)));
        }
    }

    @Override
    public void release() {
        pages.close();
        super.release();
    }

    @Override
    public Long[] getNext() {
        return pages.getNext();
    }
}
