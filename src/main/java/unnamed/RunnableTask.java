package unnamed;

/** Runs a runnable on the scheduler, in order with the session's other work. */
public class RunnableTask extends Request {
    private final Runnable runnable;

    public RunnableTask(RequestContext context, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
