/*
 * Base Observable emitting U that keeps an upstream ObservableSource of T for subclasses.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

abstract class DelegatingRequest<T, U> extends Observable<U> {

    protected final ObservableSource<T> delegate;

    DelegatingRequest(ObservableSource<T> delegate) {
        this.delegate = delegate;
    }

}
