package unnamed;

import com.google.firebase.inject.Deferred.DeferredHandler;
import com.google.firebase.inject.Provider;

/**
 * {@link Provider} That delegates to another provider instance.
 * {@link #setDelegatedProvider(Provider)} can be called only once.
 *
 */
class DelegateProvider<T> implements Provider<T> {
    /**
     * UNINITIALIZED marks an unset delegate and makes get return null. NOOP_SETTER is the handler
     * notified when a provider is set.
     */
    private static final DeferredHandler<Object> NOOP_SETTER = DelegateProvider::noOpSetter;
    private static final Provider<Object> UNINITIALIZED = DelegateProvider::uninitializedDelegate;

    private DeferredHandler<T> setter;
    private volatile Provider<T> delegate;

    private DelegateProvider(DeferredHandler<T> setter, Provider<T> delegate) {
        this.setter = setter;
        this.delegate = delegate;
    }

    /** Returns a new {@link DelegateProvider}. */
    static <T> DelegateProvider<T> create() {
        return new DelegateProvider<>((DeferredHandler<T>) NOOP_SETTER, (Provider<T>) UNINITIALIZED);
    }

    private static void noOpSetter(Provider provider) {
    }

    private static Object uninitializedDelegate() {
        return null;
    }

    /**
     * Sets the delegated {@link Provider}. Can be called only once.
     *
     * @throws IllegalStateException If called more than once.
     */
     void setDelegatedProvider(Provider<T> provider) {
        // The identity check against the sentinel is what limits this to one call.
        if (delegate != UNINITIALIZED) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        DeferredHandler<T> listener;
        synchronized (this) {
            // setter is swapped out under the lock and called outside it, so the handler runs
            // without holding this monitor.
            listener = setter;
            setter = null;
            delegate = provider;
        }
        listener.handle(provider);
    }

    /**
     * Gets the {@link #setDelegatedProvider(Provider) delegated} component, null while none is set.
     */
    @Override
    public T get() {
        // Not synchronized; the delegate field is volatile.
        return delegate.get();
    }
}
