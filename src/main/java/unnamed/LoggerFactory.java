package unnamed;

/** Hands out loggers named after their class. */
public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger4 getLogger(Class<?> type) {
        return new Logger4(type);
    }
}
