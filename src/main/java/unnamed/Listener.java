package unnamed;

/** A listener type with no callbacks of its own. */
public interface Listener {
}
