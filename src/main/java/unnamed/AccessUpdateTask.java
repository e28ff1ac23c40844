package unnamed;

/** Fetches the media of the contents queued in {@link MediaSync}. */
public class AccessUpdateTask extends Request {
    private final RequestContext context;

    public AccessUpdateTask(RequestContext context, long accessTime) {
        this.context = context;
    }

    @Override
    public void run() {
        for (String uuid : context.getMediaSync().takeAll()) {
            new MediaUploadTask(context, uuid).run();
        }
    }
}
