package unnamed;

import java.util.List;

/**
 * An item of the library list: a document, or one version of it, with the ids of the versions it
 * stands for (a version item: its own id first).
 */
public class SortableItem {
    public enum Kind {
        DOCUMENT,
        VERSION
    }

    private final Kind kind;
    private final Long documentId;
    private final List<Long> values;

    public SortableItem(Kind kind, Long documentId, List<Long> values) {
        this.kind = kind;
        this.documentId = documentId;
        this.values = values;
    }

    public Kind getKind() {
        return kind;
    }

    public Long getDocumentId() {
        return documentId;
    }

    /** The ids of the item's versions. */
    public List<Long> getValues() {
        return values;
    }
}
