/*
 * Pairs a FailureType category with the Throwable that caused it; both are fixed at construction.
 */
package unnamed;

public class LoadFailure {

    public enum FailureType {
        IO_ERROR,
        DECODING_ERROR,
        NETWORK_DENIED,
        OUT_OF_MEMORY,
        UNKNOWN;
    }

    private final FailureType kind;
    private final Throwable cause;

    public LoadFailure(FailureType kind, Throwable cause) {
        this.kind = kind;
        this.cause = cause;
    }
}
