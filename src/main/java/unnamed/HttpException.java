/*
 * An exception carrying an HTTP status code and error text. A server reply sets both, while a
 * plain message or a wrapped cause leaves the status at 0 and uses that message as the response
 * text.
 */
package unnamed;

/**
 * An HTTP failure: the status code and the error body the server sent.
 */
public class HttpException extends Exception {
    private final String responseMessage;
    private final int statusCode;

    public HttpException(String responseMessage, int statusCode) {
        super("http code " + statusCode + ": " + responseMessage);
        this.responseMessage = responseMessage;
        this.statusCode = statusCode;
    }

    public HttpException(String message) {
        super(message);
        this.responseMessage = message;
        this.statusCode = 0;
    }

    public HttpException(Throwable cause) {
        super(cause);
        // String.valueOf turns a cause without a message into the text "null", so this constructor
        // never leaves the response message null.
        this.responseMessage = String.valueOf(cause.getMessage());
        this.statusCode = 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
