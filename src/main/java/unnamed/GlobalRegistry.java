package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds only one value.
 */
public final class GlobalRegistry {
    private static final AtomicReference<RegistryEntry> instance =
            new AtomicReference<>(null);

    /**
     * Registers only if not registered.
     *
     * @param entry Registry entry
     */
    public static void registerOnce(RegistryEntry entry) {
        // Only the first non-null entry sticks; later calls leave it unchanged, and passing null
        // leaves it empty.
        instance.compareAndSet(null, entry);
    }
}
