package unnamed;

import com.google.firebase.inject.Provider;

/** Memoizes a provider: the first get asks it once, later gets return that value. */
final class ProviderWrapper<T> implements Provider<T> {
    private volatile Provider<T> delegate;
    private T value;

    ProviderWrapper(Provider<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T get() {
        if (delegate != null) {
            synchronized (this) {
                if (delegate != null) {
                    value = delegate.get();
                    delegate = null;
                }
            }
        }
        return value;
    }
}
