/*
 * Wraps a provider and calls it only once per instance, using double-checked locking: the volatile
 * flag is read without the lock and then checked again under it.
 */
package unnamed;

import com.google.firebase.inject.Provider;
import java.io.Serializable;

/** Memoizes a serializable provider and stays serializable itself. */
final class SerializableProvider<T> implements Provider<T>, Serializable {
    private final Provider<T> delegate;
    /**
     * Transient, so a deserialized copy starts false and calls the delegate again.
     */
    private transient volatile boolean initialized;
    private transient T value;

    SerializableProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = delegate.get();
                    initialized = true;
                }
            }
        }
        return value;
    }
}
