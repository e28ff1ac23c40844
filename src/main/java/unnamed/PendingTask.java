package unnamed;

import java.util.concurrent.Executor;

/** A result or failure that comes later; listeners run on the given executor once it is there. */
public abstract class PendingTask<ResultT> {

    public abstract boolean isComplete();

    /** True once completed without an exception. */
    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    public abstract Exception getException();

    public abstract PendingTask<ResultT> addSuccessListener(Executor executor, ResultCallback listener);

    public abstract PendingTask<ResultT> addFailureListener(Executor executor, ResultCallback listener);
}
