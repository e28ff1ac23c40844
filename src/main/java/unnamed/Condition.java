package unnamed;

/**
 * A simple interface to check whether condition is satisfied.
 */
public interface Condition {
    /**
     * Returns true when the condition holds at the moment of the call.
     */
    boolean isMet();
}
