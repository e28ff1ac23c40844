/*
 * Callback receiving a request together with the throwable raised while handling it.
 */
package unnamed;

public interface ErrorCallback {
    void onError(Request request, Throwable throwable);
}
