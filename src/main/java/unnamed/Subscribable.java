package unnamed;

import io.reactivex.Observer;

/**
 * A source that delivers values of type {@code T} to subscribed observers.
 *
 * @param <T> the type in the parameter of the {@link #subscribe(Observer)} method.
 *
 */
public interface Subscribable<T> {

    /**
     * Subscribes the given Observer to receive values from this source.
     *
     * @param subscriber
     *            The observer.
     */
    void subscribe(Observer<? super T> subscriber);
}
