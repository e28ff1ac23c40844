/*
 * Marks each annotation placed in the version as deleted in the annotation store. It then marks
 * all their places deleted in one batch and finally refreshes the annotation sync state.
 */
package unnamed;

import com.softproduct.mylbw.model.AnnotationPlace;

import java.util.ArrayList;
import java.util.List;

/** Deletes the annotations of one book (version id); the deletions go to the server with the next sync. */
public class UnlinkBookTask extends Request {
    private final RequestContext context;
    private final String versionId;

    public UnlinkBookTask(RequestContext context, String versionId) {
        this.context = context;
        this.versionId = versionId;
    }

    @Override
    public void run() {
        List<String> annotations = new ArrayList<>();
        // versionId is a decimal string; a non-numeric one throws NumberFormatException before
        // anything is marked.
        for (AnnotationPlace place : context.getAnnotationPlaceDao().findByVersion(Long.parseLong(versionId))) {
            annotations.add(place.getAnnotationUuid());
            context.getAnnotationStore().markDeleted(place.getAnnotationUuid());
        }
        // With no places, the batch call is skipped.
        if (!annotations.isEmpty()) {
            context.getAnnotationPlaceDao().markDeleted(annotations);
        }
        context.getAnnotationService().updateSyncState();
    }
}
