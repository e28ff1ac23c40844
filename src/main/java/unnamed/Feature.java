package unnamed;

/**
 * Switchable features of the app.
 */
public enum Feature {
    /** Paks come from the reader account instead of being sent one by one. */
    READER_PAKS
}
