package unnamed;

/** Told of a task's result or of its failure. */
public interface ResultCallback {

    void onSuccess(Object result);

    void onFailure(Exception error);
}
