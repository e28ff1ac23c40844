package unnamed;

/** Base of the app services that run their server work as requests on the context's scheduler. */
public abstract class AbstractActionLogger {
    private final RequestContext context;

    protected AbstractActionLogger(RequestContext context) {
        this.context = context;
    }

    protected RequestContext getContext() {
        return context;
    }

    protected <T extends Request> T execute(T request) {
        return context.getScheduler().submit(request);
    }

    protected <T extends Request> T executeWithCallback(T request, LoadCallback callback) {
        return context.getScheduler().submitWithListener(request, callback);
    }

    protected void requireNotEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }
}
