/*
 * Holds a fixed name plus a label that starts as null and can be set later.
 */
package unnamed;

public class NamedValue {
    private String name;
    private String label;

    public NamedValue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
