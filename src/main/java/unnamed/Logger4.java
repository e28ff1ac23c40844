package unnamed;

/**
 * The logger that the data layer's files name: "{}" placeholders, written through the app's one
 * {@link AppLogger}.
 */
public class Logger4 {
    private final AppLogger logger;

    Logger4(Class<?> type) {
        this.logger = AppLoggers.forClass(type);
    }

    /** Timed log entry of one operation, finished with its outcome. */
    public class LogSession {
        private final AppLogger.LogSession session;

        LogSession(AppLogger.LogSession session) {
            this.session = session;
            session.start();
        }

        public void finish(String outcome) {
            session.debug(outcome);
            session.end();
        }
    }

    public boolean isEnabled() {
        return logger.isEnabled();
    }

    public boolean isVerbose() {
        return logger.isVerbose();
    }

    public LogSession startSession(String format, Object... args) {
        return new LogSession(logger.createSession(format, args));
    }

    public void verbose(String format, Object... args) {
        logger.verbose(format, args);
    }

    public void debug(String format, Object... args) {
        logger.debug(format, args);
    }

    public void d(String format, Object... args) {
        logger.debug(format, args);
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void i(String format, Object... args) {
        logger.info(format, args);
    }

    public void error(String message, Throwable t) {
        logger.error(message, t);
    }
}
