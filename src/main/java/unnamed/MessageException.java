/*
 * Exception that carries only a message, which it passes to BaseException.
 */
package unnamed;

public class MessageException extends BaseException {

    public MessageException(String message) {
        super(message);
    }
}
