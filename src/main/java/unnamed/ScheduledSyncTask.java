package unnamed;

/**
 * The library sync: the sync state is STARTED while it refreshes the library and sends changed
 * custom categories; with remove, versions the refresh marked for cleanup are cleared too. A sync
 * that ran clears the pending-sync flag. Syncs run one at a time, so the state goes IDLE only when
 * the library is written.
 */
public class ScheduledSyncTask extends SimpleTask {
    private final RequestContext context;
    private final boolean remove;

    public ScheduledSyncTask(RequestContext context, boolean remove) {
        this.context = context;
        this.remove = remove;
    }

    @Override
    protected void execute() {
        SyncManager sync = context.getSyncManager();
        // one sync at a time: a sync asked for while another runs waits for its end
        synchronized (sync) {
            sync.setSyncState(StartableState.State.STARTED);
            try {
                RefreshTask refresh = new RefreshTask(context);
                refresh.run();
                new CategoryRefreshTask(context).run();
                if (remove) {
                    new VersionCleanupTask(context).run();
                }
                if (refresh.getError() == null) {
                    context.getSettings().setSyncRequired(false);
                }
            } finally {
                sync.setSyncState(StartableState.State.IDLE);
            }
        }
    }
}
