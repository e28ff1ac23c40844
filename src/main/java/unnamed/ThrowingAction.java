package unnamed;

/**
 * A unit of work with no input or result that may fail with an ActionException.
 */
public interface ThrowingAction {
    void run() throws ActionException;
}
