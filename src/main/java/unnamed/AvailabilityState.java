package unnamed;

/** Whether the account functions of the licence can be used. */
public enum AvailabilityState {
    AVAILABLE,
    /** Usable only while a reader account is logged in. */
    READER_REQUIRED
}
