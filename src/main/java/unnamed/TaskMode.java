package unnamed;

/**
 * What a task needs: no network, a light HTTP request, or a heavy download (not run on a limited
 * connection).
 */
public enum TaskMode {
    LOCAL,
    LIGHT_HTTP,
    HEAVY_HTTP
}
