/*
 * Unchecked exception for file storage failures, with a message and an optional cause.
 */
package unnamed;

public final class FileStorageException extends RuntimeException {
    public FileStorageException(String message) {
        super(message);
    }

    public FileStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
