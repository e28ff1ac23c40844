/*
 * Base for sources that also act as an atomic counter and refuse offer() by throwing.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

abstract public class NonOfferableQueue<T> extends AtomicInteger implements Source<T> {
    @Override
    public final boolean offer(T item) {
        throw new UnsupportedOperationException("Should not be called");
    }

}
