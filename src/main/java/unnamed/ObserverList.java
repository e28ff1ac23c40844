/*
 * Collects change listeners for components of type T in a copy-on-write list; adding the same
 * listener twice stores it twice.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Change listeners shared by several components.
 */
public class ObserverList<T extends StatefulComponent> {
    private final List<ChangeListener<T>> observers = new CopyOnWriteArrayList<>();

    public void addObserver(ChangeListener<T> observer) {
        observers.add(observer);
    }
}
