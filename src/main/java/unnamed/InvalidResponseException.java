/*
 * An IOException subtype, carrying only a message, for an unusable response.
 */
package unnamed;

import java.io.IOException;

public final class InvalidResponseException extends IOException {
    public InvalidResponseException(String message) {
        super(message);
    }
}
