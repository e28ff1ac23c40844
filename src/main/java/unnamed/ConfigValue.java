package unnamed;

/** A measurement flag's value. */
public interface ConfigValue {
    boolean isEnabled();
}
