package unnamed;

/** A search the reader runs over the open version. */
public interface SearchSession {
}
