package unnamed;

/** An app component named by its package; subclasses give the tag it goes by. */
public abstract class ComponentBase {
    private final String name;

    protected ComponentBase(String name) {
        this.name = name;
    }

    protected abstract String getTag();
}
