package unnamed;

/** Defaults for AnnotationAdapter's rows. */
final class ListItemDefaults {

    private ListItemDefaults() {
    }

    /** A row without partial updates: no payload, so a changed row is bound in full. */
    static Object getChangePayload(AnnotationAdapter.ListItem item, AnnotationAdapter.ListItem newItem) {
        return null;
    }
}
