package unnamed;

/** Told when a request cleans up, whatever its outcome. */
public abstract class RequestCallback {

    public abstract void onCleanup();
}
