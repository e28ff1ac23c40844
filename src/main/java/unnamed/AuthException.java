package unnamed;

/**
 * A request failed on the server side or could not reach it; the message is the error code.
 */
public class AuthException extends AnnotationResult {
    public AuthException(Request request, String message) {
        super(request, message);
    }

    public AuthException(Request request, String message, Throwable cause) {
        super(request, message, cause);
    }
}
