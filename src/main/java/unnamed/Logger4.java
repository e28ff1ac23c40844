package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Logger with "{}" placeholders; writes through java.util.logging. */
public class Logger4 {
    private final Logger logger;

    Logger4(String name) {
        this.logger = Logger.getLogger(name);
    }

    /** Timed log entry of one operation, finished with its outcome. */
    public class LogSession {
        private final String message;
        private final long start = System.currentTimeMillis();

        LogSession(String message) {
            this.message = message;
        }

        public void finish(String outcome) {
            logger.fine(message + " -> " + outcome + " (" + (System.currentTimeMillis() - start) + " ms)");
        }
    }

    public boolean isEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public boolean isVerbose() {
        return logger.isLoggable(Level.FINEST);
    }

    public LogSession startSession(String format, Object... args) {
        return new LogSession(format(format, args));
    }

    public void verbose(String format, Object... args) {
        log(Level.FINEST, format, args);
    }

    public void debug(String format, Object... args) {
        log(Level.FINE, format, args);
    }

    public void d(String format, Object... args) {
        log(Level.FINE, format, args);
    }

    public void info(String format, Object... args) {
        log(Level.INFO, format, args);
    }

    public void i(String format, Object... args) {
        log(Level.INFO, format, args);
    }

    public void error(String message, Throwable t) {
        logger.log(Level.SEVERE, message, t);
    }

    private void log(Level level, String format, Object... args) {
        if (logger.isLoggable(level)) {
            logger.log(level, format(format, args));
        }
    }

    private static String format(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int argIndex = 0;
        int at;
        while ((at = format.indexOf("{}", from)) >= 0 && args != null && argIndex < args.length) {
            sb.append(format, from, at).append(args[argIndex++]);
            from = at + 2;
        }
        return sb.append(format.substring(from)).toString();
    }
}
