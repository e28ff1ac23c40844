package unnamed;

/**
 * The kinds of lanes: one per {@link TaskMode} and one for runners that wait on other tasks, so a
 * waiting runner never holds the slot its own tasks need.
 */
public enum LaneType {
    LOCAL("local", 1),
    LIGHT_HTTP("light-http", 4),
    HEAVY_HTTP("heavy-http", 2),
    RUNNER("runner", 8);

    private final String name;
    private final int poolSize;

    LaneType(String name, int poolSize) {
        this.name = name;
        this.poolSize = poolSize;
    }

    public String getName() {
        return name;
    }

    /** How many of the lane's tasks run at once. */
    public int getPoolSize() {
        return poolSize;
    }

    /** A lane holding this many tasks takes no more. */
    public int getMaxQueueSize() {
        return 1000;
    }

    static LaneType of(TaskMode mode) {
        switch (mode) {
            case LIGHT_HTTP:
                return LIGHT_HTTP;
            case HEAVY_HTTP:
                return HEAVY_HTTP;
            default:
                return LOCAL;
        }
    }
}
