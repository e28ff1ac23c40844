package unnamed;

/** A migration step failed; the schema stays at the last step that completed. */
public class MigrationException extends Exception {
    public MigrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
