package unnamed;

/** The value GlobalRegistry holds. */
public interface RegistryEntry {
}
