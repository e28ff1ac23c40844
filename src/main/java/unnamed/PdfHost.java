package unnamed;

import java.util.List;

/** What a page view asks of the annotations of its version. */
public interface PdfHost {

    /** True once the annotations are loaded. */
    boolean isAnnotationsReady();

    List<AnnotationItem> getAnnotations();

    /** A screen that the page lists hand the chosen page to. */
    interface Callback {
        void onDestinationSelected(int page);
    }
}
