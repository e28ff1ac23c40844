package unnamed;

/** A {@link MediaSyncService.DocumentWriter} that ignores every event; override what you need. */
public abstract class DocumentWriterBase implements MediaSyncService.DocumentWriter {
    @Override
    public void onMediaQueued(long accessTime) {
    }
}
