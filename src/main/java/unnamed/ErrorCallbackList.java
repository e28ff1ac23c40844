/*
 * Sends one error to every registered ErrorCallback after printing its stack trace to standard
 * output.
 */
package unnamed;

public class ErrorCallbackList extends ListenerList<ErrorCallback> implements ErrorCallback {

    @Override
    public void onError(Request request, Throwable throwable) {
        throwable.printStackTrace(System.out);
        // Loops over the array returned by toArray, in that array's order.
        for (ErrorCallback callback : toArray()) {
            callback.onError(request, throwable);
        }
    }

    @Override
    protected ErrorCallback[] createArray(int size) {
        return new ErrorCallback[size];
    }
}
