/*
 * A blocking FIFO queue shared by producer and consumer threads, with all state guarded by the
 * items list's monitor. put appends an item and wakes one waiting reader. getNext waits until an
 * item exists and returns null only once the queue is both empty and closed, or when the thread is
 * interrupted. close wakes every waiter so that each can see the closed flag.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class SyncQueue<T> implements QueueReader<T>, QueueWriter<T> {
    private final AppLogger logger = AppLoggers.forClass(SyncQueue.class);
    private boolean closed = false;

    private final List<T> items = new LinkedList<>();

    @Override
    public void close() {
        synchronized (items) {
            closed = true;
            // notifyAll, so that every blocked reader wakes and returns null once nothing is left.
            items.notifyAll();
        }
    }

    @Override
    public T getNext() {
        synchronized (items) {
            // The loop re-checks after each wake-up. Items still queued at close are handed out
            // before null is returned.
            while (items.size() <= 0) {
                if (closed) {
                    return null;
                }
                try {
                    items.wait();
                } catch (InterruptedException e) {
                    logger.error("exception while wating for an item", e);
                    // An interrupt yields null and stays set on the thread for the caller to see.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return items.remove(0);
        }
    }

    @Override
    public void put(T item) {
        synchronized (items) {
            items.add(item);
            // notify wakes a single waiter, which matches the single item that was added.
            items.notify();
        }
    }
}
