package unnamed;

/** A {@link MediaSyncService.QueueListener} that ignores every event; override what you need. */
public abstract class DocumentWriterBase implements MediaSyncService.QueueListener {
    @Override
    public void onMediaQueued(long accessTime) {
    }
}
