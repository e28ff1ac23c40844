package unnamed;

/**
 * A unit of work with no arguments and no result.
 */
public interface Task3 {
    void run();
}
