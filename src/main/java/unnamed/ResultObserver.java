package unnamed;

/** Receives the subscription handle, then a single result or an error. */
public interface ResultObserver<T> {

    void onSubscribe(Disposable2 d);

    void onNext(T t);

    void onError(Throwable e);
}
