package unnamed;

/**
 * Refreshes the library from the server: the read rights (documents, versions, categories), then,
 * unless that failed, the metadata of changed versions and documents. A full
 * refresh makes the next read-rights request read the server's answer even when it is unchanged.
 */
public class RefreshTask extends SimpleTask {
    private final RequestContext context;
    private final boolean full;

    public RefreshTask(RequestContext context) {
        this(context, false);
    }

    public RefreshTask(RequestContext context, boolean full) {
        this.context = context;
        this.full = full;
    }

    @Override
    protected void execute() {
        if (full) {
            context.getPreferences().put("UpdateDocumentListTask.response", "");
        }
        ReadRightsRequest readRights = new ReadRightsRequest(context);
        readRights.run();
        if (readRights.getError() != null) {
            setError(readRights.getError());
            return;
        }
        new VersionRefreshTask(context).run();
        new DocumentSyncTask(context).run();
    }
}
