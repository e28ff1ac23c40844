package unnamed;

/**
 * A graphic annotation on one page: a hand drawing or a text box. Once saved it belongs to a
 * GRAPHICAL annotation item (the parent) as the content with contentUuid, which also serves as
 * its id; unsaved ones have neither.
 */
public abstract class GraphicAnnotation {

    /**
     * The kind of a graphic annotation; its value is what parcels store (-1 for none).
     */
    public enum AnnotationType {
        PATH,
        TEXT;

        public static int toValue(AnnotationType type) {
            return type == null ? -1 : type.ordinal();
        }

        public static AnnotationType fromValue(int value) {
            return value < 0 || value >= values().length ? null : values()[value];
        }
    }

    private AnnotationItem parent;
    private String contentUuid;

    public abstract AnnotationType getType();

    /**
     * True when nothing is left of the annotation, so erasing removes it altogether.
     */
    public boolean isErasable() {
        return false;
    }

    public AnnotationItem getParent() {
        return parent;
    }

    public void setParent(AnnotationItem parent) {
        this.parent = parent;
    }

    public String getContentUuid() {
        return contentUuid;
    }

    public void setContentUuid(String contentUuid) {
        this.contentUuid = contentUuid;
    }
}
