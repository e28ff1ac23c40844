package unnamed;

/**
 * After the reader's token was refreshed: drops the group selection made under the old token and
 * makes "personal" the current group again.
 */
public class GroupWipeTask extends Request {
    private final RequestContext context;

    public GroupWipeTask(RequestContext context, String oldToken) {
        this.context = context;
    }

    @Override
    public void run() {
        context.getGroupRepository().clearSelection();
        context.getAnnotationStore().setDefaultGroup(null);
    }
}
