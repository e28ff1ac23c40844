package unnamed;

/** Removes every annotation, place and content from this device (the server keeps its copy). */
public class ClearAnnotationsTask extends Request {
    private final RequestContext context;

    public ClearAnnotationsTask(RequestContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        context.getAnnotationPlaceDao().clear();
        context.getAnnotationStore().clear();
        context.getAnnotationRepository().clear();
        context.getAnnotationService().updateSyncState();
    }
}
