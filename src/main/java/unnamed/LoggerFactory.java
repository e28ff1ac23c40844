package unnamed;

/** Hands out loggers named after their class. */
public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static SessionLogger getLogger(Class<?> type) {
        return new SessionLogger(type);
    }
}
