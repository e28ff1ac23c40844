package unnamed;

/** A measurement runtime flag. */
public interface RuntimeFlags {
    boolean isEnabled();
}
