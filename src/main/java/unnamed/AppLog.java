package unnamed;

/** The app's static log: messages with "{}" placeholders go to the app logger. */
public final class AppLog {
    private static final AppLogger LOG = AppLoggers.forClass(AppLog.class);

    private AppLog() {
    }

    public static void info(String format, Object... args) {
        LOG.info(format, args);
    }

    public static void warn(String format, Object... args) {
        LOG.warn(format, args);
    }

    /** A Throwable among the arguments is logged with its stack trace. */
    public static void error(String format, Object... args) {
        Throwable thrown = null;
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                thrown = (Throwable) arg;
            }
        }
        LOG.error(format, thrown, args);
    }

    public static AppLogger.LogSession startSession(String format, Object... args) {
        AppLogger.LogSession session = LOG.createSession(format, args);
        session.start();
        return session;
    }
}
