/*
 * Wraps android.util.Log behind the AppLogger interface: forClass makes a new LogcatLogger on each
 * call, tagged with the class's simple name, and each logging method first expands placeholders
 * with format. Levels map one to one onto Log's methods, with fatal going to Log.wtf. Sessions
 * from createSession put their formatted title before every line and time the span between start
 * and end.
 */
package unnamed;

import android.util.Log;

/**
 * Creates the {@link AppLogger} of a class: messages with "{}" placeholders go to android.util.Log
 * under the class's simple name; a trailing Throwable argument is logged with its stack trace.
 */
public final class AppLoggers {
    private AppLoggers() {
    }

    public static AppLogger forClass(Class<?> cls) {
        return new LogcatLogger(cls.getSimpleName());
    }

    /**
     * Replaces each "{}" in turn with the next argument's string form, scanning left to right from
     * just past the last match. Extra placeholders stay as typed and extra arguments are dropped:
     * format("a {} b {}", 1) appends "a 1", moves from to 4, runs out of arguments and then
     * appends " b {}" unchanged.
     */
    static String format(String msg, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = msg.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(msg, from, at).append(arg);
            from = at + 2;
        }
        return sb.append(msg.substring(from)).toString();
    }

    /**
     * Only the last argument counts as the Throwable; one placed earlier is still written into the
     * text but gets no stack trace.
     */
    static Throwable thrown(Object... args) {
        return args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }

    private static final class LogcatLogger implements AppLogger {
        private final String tag;

        LogcatLogger(String tag) {
            this.tag = tag;
        }

        @Override
        public LogSession createSession(String name, Object... args) {
            String title = format(name, args);
            return new LogSession() {
                private long start;

                @Override
                public void start() {
                    // end reports the milliseconds since this call, so start must run before end;
                    // the title is formatted once, when the session is created.
                    start = System.currentTimeMillis();
                    Log.d(tag, title + " started");
                }

                @Override
                public void end() {
                    Log.d(tag, title + " took " + (System.currentTimeMillis() - start) + "ms");
                }

                @Override
                public void debug(String message, Object... args) {
                    Log.d(tag, title + ": " + format(message, args));
                }

                @Override
                public void warn(String message, Object... args) {
                    Log.w(tag, title + ": " + format(message, args));
                }
            };
        }

        @Override
        public void debug(String message, Object... args) {
            Log.d(tag, format(message, args), thrown(args));
        }

        @Override
        public void error(String message, Throwable throwable, Object... args) {
            Log.e(tag, format(message, args), throwable);
        }

        @Override
        public void fatal(String message, Throwable throwable, Object... args) {
            Log.wtf(tag, format(message, args), throwable);
        }

        @Override
        public void info(String message, Object... args) {
            Log.i(tag, format(message, args), thrown(args));
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean isVerbose() {
            // Answers from the level set for the tag; verbose and trace log without consulting it.
            return Log.isLoggable(tag, Log.VERBOSE);
        }

        @Override
        public void trace(String message) {
            Log.v(tag, message);
        }

        @Override
        public void verbose(String message, Object... args) {
            Log.v(tag, format(message, args), thrown(args));
        }

        @Override
        public void warn(String message, Object... args) {
            Log.w(tag, format(message, args), thrown(args));
        }
    }
}
