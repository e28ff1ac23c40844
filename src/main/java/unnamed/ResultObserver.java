package unnamed;

/** Receives the subscription handle, then a single result or an error. */
public interface ResultObserver<T> {

    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);
}
