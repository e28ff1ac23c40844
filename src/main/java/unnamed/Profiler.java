package unnamed;

/**
 * Logs the time from its creation to named checkpoints of a task.
 */
public class Profiler {
    private static final AppLogger LOG = AppLoggers.forClass(Profiler.class);
    private final String name;
    private final long start = System.currentTimeMillis();

    public Profiler(String name) {
        this.name = name;
    }

    public void checkpoint(String label) {
        LOG.debug("{}: {} after {}ms", name, label, System.currentTimeMillis() - start);
    }
}
