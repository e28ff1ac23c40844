/*
 * Provider that returns the instance passed to its constructor on every get, including null if
 * null was given.
 */
package unnamed;

import com.google.firebase.inject.Provider;
import java.io.Serializable;

/** Always provides the same instance. */
final class ConstantProvider<T> implements Provider<T>, Serializable {
    private final T instance;

    ConstantProvider(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
