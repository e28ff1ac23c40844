/*
 * Runs locally with no HTTP call: it looks up the group by uuid, renames it, flags it modified and
 * saves it, then asks the annotation service to refresh its sync state.
 */
package unnamed;

import com.softproduct.mylbw.model.Group;

/** Renames an annotation group; the change goes to the server with the next sync. */
public class RenameGroupTask extends Request {
    private final RequestContext context;
    private final String uuid;
    private final String name;

    public RenameGroupTask(RequestContext context, String uuid, String name) {
        this.context = context;
        this.uuid = uuid;
        this.name = name;
    }

    @Override
    public void run() {
        Group group = context.getGroupRepository().findByUuid(uuid);
        // An unknown uuid makes the task do nothing, and no error is set.
        if (group != null) {
            group.setName(name);
            group.setModified(true);
            context.getGroupRepository().save(group);
            context.getAnnotationService().updateSyncState();
        }
    }
}
