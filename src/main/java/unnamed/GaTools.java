package unnamed;

/**
 * The tools of the graphic annotation action mode.
 */
public final class GaTools {

    private GaTools() {
    }

    /**
     * The persistent flag decides whether GaAnnotationController.onToolChanged stores the tool as
     * the drawing type. The constructor without arguments sets it to true.
     */
    public enum GaTool {
        DRAWING_1,
        DRAWING_2,
        TEXT,
        MULTISELECT(false),
        ERASER(false);

        final boolean persistent;

        GaTool() {
            persistent = true;
        }

        GaTool(boolean persistent) {
            this.persistent = persistent;
        }
    }
}
