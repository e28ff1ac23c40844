/*
 * Gives every callback of the library service's document writer an empty body, so a subclass
 * overrides only the events it cares about and the others do nothing.
 */
package unnamed;

/** A {@link LibraryServiceApi.DocumentWriter} that ignores every event; override what you need. */
public class DocumentWriterAdapter implements LibraryServiceApi.DocumentWriter {
    @Override
    public void onDocumentsChanged() {
    }

    @Override
    public void onDocumentChanged(long documentId) {
    }

    @Override
    public void onVersionChanged(long versionId) {
    }

    @Override
    public void onVersionCleared(long versionId) {
    }

    @Override
    public void onAccessDenied(long versionId, AuthException ex) {
    }

    @Override
    public void onSyncRequested() {
    }
}
