package unnamed;

/** A unit of work queued on a service connection; execute does it. */
abstract class QueuedTask {

    public abstract void execute();
}
