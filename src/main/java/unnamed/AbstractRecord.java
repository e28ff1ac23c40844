package unnamed;

/**
 * A flag a FlagConfig makes: its name and default value. No phenotype service serves flag values in
 * this app, so get gives the default; transform turns a stored value into the flag's type.
 */
public abstract class AbstractRecord<T> {
    final FlagConfig config;
    final String name;
    private final T defaultValue;

    AbstractRecord(FlagConfig config, String name, T defaultValue, boolean flag) {
        this.config = config;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    abstract T transform(Object stored);

    public final T get() {
        return defaultValue;
    }
}
