/*
 * Loads on a background thread one version's items, split into markings, bookmarks and the group
 * list. For each place of the version, it skips places marked deleted and places whose annotation
 * is missing or deleted. It builds an item from the annotation, its contents (each paired with its
 * cache file) and the uuids of its groups. Bookmarks and markings go to separate lists, and any
 * other annotation type is dropped. On the main thread, onPostExecute hands the three lists to the
 * callback unless cancellation has cleared it.
 */
package unnamed;

import android.os.AsyncTask;

import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.Group;

import de.welralia.lookup.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the annotations (markings), the visible groups and the bookmarks of a version off the main
 * thread, from the app's annotation store; each list of items is in place order.
 */
public class AnnotationLoadTask extends AsyncTask<Void, Void, Void> {

    public interface Callback {
        void onDataLoaded(List<AnnotationItem> annotations, List<Group> groups, List<AnnotationItem> bookmarks);
    }

    private final long versionId;
    private Callback callback;

    private final List<AnnotationItem> annotations = new ArrayList<>();
    private final List<AnnotationItem> bookmarks = new ArrayList<>();
    private List<Group> groups;

    public AnnotationLoadTask(long versionId, Callback callback) {
        this.versionId = versionId;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AnnotationService service = App.getAnnotationService();
        AnnotationStore store = App.getRequestContext().getAnnotationStore();
        // One item for each place of the version whose annotation is still there.
        for (AnnotationPlace place : service.getPlacesOfVersion(versionId)) {
            // A deleted place skips the annotation lookup, so null here covers both a deleted
            // place and an annotation the service does not return.
            Annotation annotation = place.isDeleted() ? null : service.getAnnotation(place.getAnnotationUuid());
            if (annotation == null || annotation.isDeleted()) {
                continue;
            }
            List<AnnotationItem.ContentItem> contents = new ArrayList<>();
            for (AnnotationContent content : service.getAnnotationContents(annotation.getUuid())) {
                contents.add(new AnnotationItem.ContentItem(content, service.getCacheFile(content.getUuid())));
            }
            List<String> tags = new ArrayList<>(store.getGroupUuidsForAnnotation(annotation.getUuid()));
            AnnotationItem item = new AnnotationItem(annotation, place, contents, tags, true);
            if (annotation.getType() == Annotation.AnnotationType.AnnotTypeBookmark) {
                bookmarks.add(item);
            } else if (annotation.getType() == Annotation.AnnotationType.MARKING) {
                annotations.add(item);
            }
        }
        // Both lists are sorted after the loop rather than on insert, since places arrive in the
        // service's order.
        Collections.sort(annotations);
        Collections.sort(bookmarks);
        groups = service.getGroups();
        return null;
    }

    @Override
    protected void onCancelled() {
        // Clearing the callback means a task cancelled after its work began delivers nothing.
        callback = null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.onDataLoaded(annotations, groups, bookmarks);
        }
    }
}
