package unnamed;

/**
 * Values come back untyped, so callers must check and cast them.
 */
interface ValueLookup {

    /**
     * Returns the {@link Object} associated with the given key.
     *
     * @param key the key to query
     * @return the {@link Object} associated with {@code key}
     */
    Object lookup(String key);
}
