package unnamed;

/**
 * A notice of a task: a message for the user that is not a failure.
 */
public class ErrorInfo {
    private final String message;

    public ErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
