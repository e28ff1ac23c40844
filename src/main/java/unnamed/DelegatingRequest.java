package unnamed;

abstract class DelegatingRequest<T, U> extends ml0<U> {

    protected final rl0<T> delegate;

    /**
     * Wraps a request of type T while itself producing U.
     */
    DelegatingRequest(rl0<T> delegate) {
        this.delegate = delegate;
    }

}
