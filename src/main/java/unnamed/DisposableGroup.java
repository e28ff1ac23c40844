/*
 * Holds disposables until the group itself is disposed, then disposes all of them at once. A
 * volatile flag is checked before taking the lock and again inside it, so an already disposed
 * group never locks. Once the group is disposed, its list is dropped and any later add disposes
 * its argument at once.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Container for disposables.
 *
 */
public final class DisposableGroup implements Disposable, DisposableContainer {

    List<Disposable> disposables;
    volatile boolean disposed;

    @Override
    public boolean add(Disposable disposable) {

        ObjectHelper.requireNonNull(disposable, "d is null");
        // Example: after dispose, add(x) skips the lock, falls through, disposes x and returns
        // false.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> d = disposables;
                    if (d == null) {
                        // The list is created on the first add, so a group that was never added to
                        // holds null.
                        d = new LinkedList<Disposable>();
                        disposables = d;
                    }

                    d.add(disposable);
                    return true;
                }
            }
        }
        disposable.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {

        // Only an item still in the group is disposed. An unknown or already deleted item is left
        // alone and false is returned.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }

        return false;
    }

    @Override
    public boolean delete(Disposable disposable) {

        ObjectHelper.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> d = disposables;
            if (d != null && d.remove(disposable)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void dispose() {

        if (disposed) {
            return;
        }
        List<Disposable> d;
        // The list is swapped out under the lock but disposed outside it. A disposable that calls
        // back into add or delete then sees the flag set and returns without waiting on this lock.
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            d = disposables;
            disposables = null;
        }

        disposeAll(d);
    }

    /**
     * Every item is disposed even if some throw. A single failure is rethrown wrapped; several are
     * rethrown together as a CompositeException.
     */
    void disposeAll(List<Disposable> disposables) {

        if (disposables == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Disposable d : disposables) {
            try {
                d.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
