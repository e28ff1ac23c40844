package unnamed;

/** Fetching of annotation media from the backend. */
public interface MediaSyncService {

    /** Told when media of annotation contents is waiting to be fetched. */
    interface DocumentWriter {
        void onMediaQueued(long accessTime);
    }
}
