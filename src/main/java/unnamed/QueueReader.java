package unnamed;

/**
 * Consumer side of a queue: the next item, waiting for it; null once the queue is closed and
 * empty.
 */
public interface QueueReader<T> {
    T getNext();
}
