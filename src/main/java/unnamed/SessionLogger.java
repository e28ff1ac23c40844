package unnamed;

/**
 * A class's logger, handed out by {@link LoggerFactory}: "{}" placeholders, written through the
 * app's {@link AppLogger}; a session logs one timed operation and its outcome.
 */
public class SessionLogger {
    private final AppLogger logger;

    SessionLogger(Class<?> type) {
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
