/*
 * Component that reports an enum state and registers or removes change listeners.
 */
package unnamed;

public interface StatefulComponent<T extends StatefulComponent, E extends Enum> {

    void addListener(ChangeListener<T> listener);

    void removeListener(final ChangeListener<T> listener);

    E getState();
}
