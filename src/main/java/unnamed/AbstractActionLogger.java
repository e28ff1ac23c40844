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

    /** This run of the app; listeners shared by all its users live there. */
    protected AppSession getSession() {
        return context.getSession();
    }

    /** Hands an event to the context's dispatcher, which runs it in the background. */
    protected void enqueue(Runnable event) {
        context.getDispatcher().execute(event);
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
