package unnamed;

/**
 * Logging interface. createSession returns a LogSession with its own start, end, debug and warn
 * calls.
 */
public interface AppLogger {

    public static interface LogSession {

        void debug(String str, Object... objArr);

        void end();

        void start();

        void warn(String str, Object... objArr);
    }

    LogSession createSession(String str, Object... objArr);

    void debug(String str, Object... objArr);

    void error(String str, Throwable th, Object... objArr);

    void fatal(String str, Throwable th, Object... objArr);

    void info(String str, Object... objArr);

    boolean isEnabled();

    boolean isVerbose();

    void trace(String str);

    void verbose(String str, Object... objArr);

    void warn(String str, Object... objArr);
}
