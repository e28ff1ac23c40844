package unnamed;

/** Makes a group the selected and current one: new annotations go into it. */
public class SelectGroupTask extends Request {
    private final RequestContext context;
    private final String uuid;

    public SelectGroupTask(RequestContext context, String uuid) {
        this.context = context;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        context.getGroupRepository().setSelectedGroup(uuid);
        context.getAnnotationStore().setDefaultGroup(uuid);
    }
}
