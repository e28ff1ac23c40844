/*
 * Logging contract with level methods taking a message and format arguments, plus named sessions
 * that group messages between start and end calls.
 */
package unnamed;

public interface AppLogger {

    /**
     * Session returned by createSession; start and end bracket the debug and warn messages logged
     * through it.
     */
    public static interface LogSession {

        void debug(String message, Object... args);

        void end();

        void start();

        void warn(String message, Object... args);
    }

    LogSession createSession(String name, Object... args);

    void debug(String message, Object... args);

    void error(String message, Throwable throwable, Object... args);

    void fatal(String message, Throwable throwable, Object... args);

    void info(String message, Object... args);

    boolean isEnabled();

    boolean isVerbose();

    void trace(String message);

    void verbose(String message, Object... args);

    void warn(String message, Object... args);
}
