package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Queue of annotation contents whose media is still to be fetched from the backend. Queuing tells
 * the listeners, which start the fetch.
 */
public class MediaSync implements MediaSyncService {
    private final Set<String> pending = new LinkedHashSet<>();
    private final List<MediaSyncService.DocumentWriter> listeners = new CopyOnWriteArrayList<>();

    public void addListener(MediaSyncService.DocumentWriter listener) {
        listeners.add(listener);
    }

    public void add(String contentUuid) {
        synchronized (pending) {
            pending.add(contentUuid);
        }
        long now = System.currentTimeMillis();
        for (MediaSyncService.DocumentWriter listener : listeners) {
            listener.onMediaQueued(now);
        }
    }

    /** Takes every queued content uuid off the queue. */
    public List<String> takeAll() {
        synchronized (pending) {
            List<String> all = new ArrayList<>(pending);
            pending.clear();
            return all;
        }
    }

    public void clear() {
        synchronized (pending) {
            pending.clear();
        }
    }
}
