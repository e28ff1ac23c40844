package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Thread-safe list of listeners; {@link #toArray()} gives a copy to iterate while others change it. */
public abstract class ListenerList<T> {
    private final List<T> listeners = new ArrayList<>();

    public synchronized void add(T listener) {
        listeners.add(listener);
    }

    public synchronized void remove(T listener) {
        listeners.remove(listener);
    }

    public synchronized T[] toArray() {
        return listeners.toArray(createArray(listeners.size()));
    }

    protected abstract T[] createArray(int size);
}
