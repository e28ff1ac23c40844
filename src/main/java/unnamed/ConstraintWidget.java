package unnamed;

import java.util.HashMap;

/** A layout widget; subclasses add their own state. */
public class ConstraintWidget {

    /**
     * Copies the state of source into this widget; map gives the copy of each widget. A plain widget
     * holds no state, so there is nothing to copy here.
     */
    public void copyFrom(ConstraintWidget source, HashMap<ConstraintWidget, ConstraintWidget> map) {
    }
}
