package unnamed;

import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the library's document and versions of a library item.
 */
public class DocumentResolver {
    private final LibraryServiceApi library;

    public DocumentResolver(LibraryServiceApi library) {
        this.library = library;
    }

    public Document resolve(SortableItem item) {
        return library.getDocument(item.getDocumentId());
    }

    public List<Version> getVersions(SortableItem item) {
        List<Version> versions = new ArrayList<>();
        for (Long versionId : item.getValues()) {
            versions.add(library.getVersion(versionId));
        }
        return versions;
    }
}
