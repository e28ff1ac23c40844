package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open pages that an annotation was changed on a given page, so pages the annotation
 * spans besides that one can reload it.
 */
public class AnnotationEvents {

    public interface Listener {
        void onAnnotationPageChanged(AnnotationItem annotation, int triggerPageNumber);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyPageChanged(AnnotationItem annotation, int triggerPageNumber) {
        for (Listener listener : listeners) {
            listener.onAnnotationPageChanged(annotation, triggerPageNumber);
        }
    }
}
