package unnamed;

import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the library's document and versions of a library item, and tells its listeners of the
 * library's changes with the document and version they concern.
 */
public class DocumentResolver {
    public interface Listener {
        void onDocumentsChanged();

        /** A change of the document itself comes with a null version. */
        void onVersionChanged(Document document, Version version);
    }

    /** A {@link Listener} that ignores every event; override what you need. */
    public static class SimpleListener implements Listener {
        @Override
        public void onDocumentsChanged() {
        }

        @Override
        public void onVersionChanged(Document document, Version version) {
        }
    }

    private final LibraryServiceApi library;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private final LibraryServiceApi.DocumentWriter libraryListener = new DocumentWriterAdapter() {
        @Override
        public void onDocumentsChanged() {
            for (Listener listener : listeners) {
                listener.onDocumentsChanged();
            }
        }

        @Override
        public void onDocumentChanged(long documentId) {
            tell(library.getDocument(documentId), null);
        }

        @Override
        public void onVersionChanged(long versionId) {
            Version version = library.getVersion(versionId);
            if (version != null) {
                tell(library.getDocument(version.getDocumentId()), version);
            }
        }
    };

    public DocumentResolver(LibraryServiceApi library) {
        this.library = library;
    }

    public Document resolve(SortableItem item) {
        return library.getDocument(item.getDocumentId());
    }

    public List<Version> getVersions(SortableItem item) {
        List<Version> versions = new ArrayList<>();
        for (Long versionId : item.getVersionIds()) {
            Version version = library.getVersion(versionId);
            if (version != null) {
                versions.add(version);
            }
        }
        return versions;
    }

    /** Whether the library holds documents yet (its first sync has filled it). */
    public boolean isLoaded() {
        return !library.getDocuments().isEmpty();
    }

    /** The resolver hears the library while it has listeners. */
    public void addListener(Listener listener) {
        if (listeners.isEmpty()) {
            library.addListener(libraryListener);
        }
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            library.removeListener(libraryListener);
        }
    }

    private void tell(Document document, Version version) {
        if (document != null) {
            for (Listener listener : listeners) {
                listener.onVersionChanged(document, version);
            }
        }
    }
}
