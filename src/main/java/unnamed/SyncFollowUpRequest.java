package unnamed;

/** Ends a complete news sync: the newest news id becomes where the next sync starts from. */
public class SyncFollowUpRequest extends UpdateTask {
    private final AccountStore accounts;
    private final QueueReader<Long> newest;

    public SyncFollowUpRequest(RequestContext context, QueueReader<Long> newest) {
        this.accounts = context.getAccountStore();
        this.newest = newest;
    }

    @Override
    protected void execute() {
        Long id = newest.getNext();
        if (id != null) {
            accounts.setLastNewsId(id);
        }
    }
}
