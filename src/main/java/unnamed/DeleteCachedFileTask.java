package unnamed;

import com.softproduct.mylbw.model.AnnotationContent;

/** Deletes the cached media file of a content; the content is marked as not downloaded. */
public class DeleteCachedFileTask extends Request {
    private final RequestContext context;
    private final String uuid;

    public DeleteCachedFileTask(RequestContext context, String uuid) {
        this.context = context;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        AnnotationContent content = context.getAnnotationRepository().findByUuid(uuid);
        if (content != null) {
            context.getStorage().mediaFileWithType(uuid, content.getMimeType()).delete();
            content.setDownloaded(false);
            context.getAnnotationRepository().updateColumns(content, "downloaded");
        }
    }
}
