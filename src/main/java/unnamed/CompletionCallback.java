package unnamed;

/** Told when a request has ended, whether it succeeded or failed. */
public interface CompletionCallback {

    void onComplete();
}
