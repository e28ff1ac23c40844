/*
 * Process-wide singleton that runs each registered Runnable on the caller's thread when
 * notifyListeners is called.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners that the annotations changed (after every save). */
public final class ChangeEvents {
    private static final ChangeEvents INSTANCE = new ChangeEvents();
    /**
     * Copy-on-write lets a listener add or remove listeners while it is being notified without
     * breaking the loop.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public static ChangeEvents getInstance() {
        return INSTANCE;
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
