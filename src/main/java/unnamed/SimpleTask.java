package unnamed;

/** Local work queued on the scheduler: one step, {@link #execute()}. */
public abstract class SimpleTask extends UpdateTask {
    @Override
    protected abstract void execute();
}
