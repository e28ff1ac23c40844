package unnamed;

/**
 * Runs after the server rejected pak or account credentials. Forced, it drops the cached library
 * response, so the next library update verifies every pak again instead of finding the list
 * unchanged.
 */
public class ReauthenticationRequest extends Request {
    private final RequestContext context;
    private final boolean force;

    public ReauthenticationRequest(RequestContext context, boolean force) {
        this.context = context;
        this.force = force;
    }

    @Override
    public void run() {
        if (force) {
            context.getPreferences().putString("UpdateDocumentListTask.response", "");
        }
    }
}
