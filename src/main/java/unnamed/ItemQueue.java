/*
 * Queue contract whose offer reports acceptance as a boolean and whose poll may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ItemQueue<T> {
    void clear();

    boolean isEmpty();

    boolean offer(T t);

    T poll() throws IOException;
}
