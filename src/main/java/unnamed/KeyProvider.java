package unnamed;

/** Gives the key page archives are encrypted with. */
public interface KeyProvider {
    String getKey();
}
