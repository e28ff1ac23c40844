/*
 * Looks up the content by uuid, deletes its media file (found by uuid and mime type), then removes
 * the content row.
 */
package unnamed;

import com.softproduct.mylbw.model.AnnotationContent;

import java.io.File;

/** Deletes an annotation content together with its media file. */
public class DeleteAnnotationFileTask extends Request {
    private final RequestContext context;
    private final String uuid;

    public DeleteAnnotationFileTask(RequestContext context, String uuid) {
        this.context = context;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        AnnotationContent content = context.getAnnotationRepository().findByUuid(uuid);
        // An unknown uuid does nothing. A missing media file does not stop the row from being
        // removed.
        if (content != null) {
            File file = context.getStorage().mediaFileWithType(uuid, content.getMimeType());
            file.delete();
            context.getAnnotationRepository().removeById(uuid);
        }
    }
}
