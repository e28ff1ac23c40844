package unnamed;

/** Logs the reader out on this device only: the session wipes its stores, no backend call. */
public class ClearCacheTask extends Request {
    private final RequestContext context;

    public ClearCacheTask(RequestContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        context.getGadgetStore().notifyLogout();
    }
}
