package unnamed;

/**
 * A failure that passes by itself (server away, timeout, no network); handled like offline.
 */
public class TransientException extends HttpException {
    public TransientException(String message) {
        super(message);
    }

    public TransientException(Throwable cause) {
        super(cause);
    }
}
