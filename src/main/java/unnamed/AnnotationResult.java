package unnamed;

/**
 * The failure of a request: an error code (e.g. "offline", "wrong.credentials") as message and
 * the key of the request that failed.
 */
public class AnnotationResult extends Exception {
    private final String key;
    private final Request request;

    public AnnotationResult(Request request, String message) {
        super(message);
        this.key = request == null ? null : request.getKey();
        this.request = request;
    }

    public AnnotationResult(Request request, String message, Throwable cause) {
        super(message, cause);
        this.key = request == null ? null : request.getKey();
        this.request = request;
    }

    public String getKey() {
        return key;
    }

    /** The request that failed. */
    public Request getRequest() {
        return request;
    }
}
