package unnamed;

import com.softproduct.mylbw.api.impl.dto.ExternalAssetsConfigResult;

/**
 * Web-API to get configuration information for devices using external assets hosting.
 */
class ExternalAssetsConfigLoader extends JsonResponseTask<ExternalAssetsConfigResult> implements QueueReader<ExternalAssetsConfigResult>{

    /**
     * Results reach callers through this queue: handleResult puts each parsed result and getNext
     * takes it.
     */
    private final SyncQueue<ExternalAssetsConfigResult> results = new SyncQueue<>();

    public ExternalAssetsConfigLoader(RequestContext context) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.UNVERSIONED);
        setCharset(null);
    }

    @Override
    protected void fillRequest(RequestBuilder builder) {
        resultClass = ExternalAssetsConfigResult.class;

        // set corresponding properties in super; the host is a setting
        builder.setBaseUrl(getSettings().getAssetsHost());
        builder.setServiceName("ExtHosting");

        // specific URL for config.json file retrieval
        builder.setPath("{bid}/config.json".replace("{bid}", getContext().getApiConfig().getBid()));
        builder.setMethod(RequestBuilder.HttpMethod.GET);
    }

    @Override
    public void release() {
        // The queue is closed before the task itself.
        results.close();
        super.release();
    }

    @Override
    public ExternalAssetsConfigResult getNext() {
        return results.getNext();
    }

    @Override
    protected void handleResult(ExternalAssetsConfigResult result) {
        results.put(result);
    }

}
