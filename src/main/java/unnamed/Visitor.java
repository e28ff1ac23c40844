package unnamed;

/** Visits a {@link NodeCollection}. */
public interface Visitor {
}
