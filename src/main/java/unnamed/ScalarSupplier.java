/*
 * Observable that emits one fixed value to each subscriber and then completes; as a Callable, the
 * same value can also be read directly without subscribing.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.internal.operators.observable.ObservableScalarXMap.ScalarDisposable;
import java.util.concurrent.Callable;

public final class ScalarSupplier<T> extends Observable<T> implements Callable<T> {
    private final T value;

    public ScalarSupplier(T value) {
        this.value = value;
    }

    @Override
    public T call() {
        return value;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        ScalarDisposable<T> disposable = new ScalarDisposable<T>(observer, value);
        observer.onSubscribe(disposable);
        // Called after onSubscribe, so the observer can dispose before the value arrives.
        disposable.run();
    }
}
