/*
 * Turns two consumers into an observer that finishes after its first item or error. Whichever
 * arrives first marks the held disposable as disposed and then calls the matching consumer. A
 * failure thrown by a consumer is not passed back to the caller; it goes to RxJavaPlugins.onError.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.concurrent.atomic.AtomicReference;

public final class CallbackObserver<T> extends AtomicReference<Disposable> implements ResultObserver<T>, Disposable {

    final Consumer<? super T> onSuccess;
    final Consumer<? super Throwable> onError;

    public CallbackObserver(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {

        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onNext(T t) {

        // The observer is marked disposed before the consumer runs. throwIfFatal rethrows fatal
        // errors, and any other consumer failure goes to the global handler.
        lazySet(DisposableHelper.DISPOSED);
        try {
            onSuccess.accept(t);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }
    }

    @Override
    public void onError(Throwable e) {

        lazySet(DisposableHelper.DISPOSED);
        try {
            onError.accept(e);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(new CompositeException(e, ex));
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void dispose() {

        DisposableHelper.dispose(this);
    }

}
