package unnamed;

/**
 * Base of the app's services: holds the context they are built from (the app's request context)
 * and queues their slow work on its scheduler.
 */
public abstract class BaseService {
    private final RequestContext context;

    protected BaseService(ServiceContext context) {
        this.context = (RequestContext) context;
    }

    public RequestContext getContext() {
        return context;
    }

    protected <T extends Request> T submit(T task) {
        return context.getScheduler().submit(task);
    }

    /** The callback hears of the task's start, failure and finish. */
    protected <T extends Request> T submitWithCallback(T task, LoadCallback callback) {
        return context.getScheduler().submitWithListener(task, callback);
    }
}
