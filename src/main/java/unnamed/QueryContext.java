package unnamed;

/** What a query over running requests looks at: the scheduler holding them and the current one. */
public interface QueryContext {
    TaskScheduler getScheduler();

    Request getCurrent();
}
