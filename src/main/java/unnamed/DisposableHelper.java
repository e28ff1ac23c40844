package unnamed;

import io.reactivex.exceptions.ProtocolViolationException;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.concurrent.atomic.AtomicReference;

/** Atomic handling of a Disposable field; DISPOSED marks a field as disposed for good. */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    @Override
    public void dispose() {
        // The marker itself holds nothing.
    }

    /** Sets the field once; a second set disposes d and reports, unless the field was disposed. */
    public static boolean setOnce(AtomicReference<Disposable> field, Disposable d) {
        if (field.compareAndSet(null, d)) {
            return true;
        }
        d.dispose();
        if (field.get() != DISPOSED) {
            RxJavaPlugins.onError(new ProtocolViolationException("Disposable already set!"));
        }
        return false;
    }

    /** Swaps in DISPOSED and disposes what the field held; false if it was already disposed. */
    public static boolean dispose(AtomicReference<Disposable> field) {
        Disposable current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        return false;
    }
}
