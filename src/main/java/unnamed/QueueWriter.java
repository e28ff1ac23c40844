package unnamed;

/**
 * Producer side of a queue: puts items and closes the queue when no more will come.
 */
public interface QueueWriter<T> {
    void put(T item);

    void close();
}
