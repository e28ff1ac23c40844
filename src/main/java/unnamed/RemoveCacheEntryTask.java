package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

/** Gets the link of the RABRS web login for a key; the login page is then shown in a web view. */
public class RemoveCacheEntryTask extends ReaderTask<RemoveCacheEntryTask.Result> {
    private final String key;

    public static class Result extends BaseResponse {
        String link;
    }

    public RemoveCacheEntryTask(RequestContext context, String key) {
        super(context, Result.class);
        this.key = key;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("reader");
        builder.setAction("rabrs");
        builder.setMethod(RequestBuilder.HttpMethod.GET);
        builder.addParam("key", key);
    }

    @Override
    protected void onSuccess(Result result) {
        getStore().notifyRabrsAuth(result.link);
    }

    @Override
    public Request handleError(AuthException e) {
        getStore().notifyRabrsAuthError(e);
        return super.handleError(e);
    }
}
