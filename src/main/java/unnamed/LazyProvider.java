package unnamed;

/**
 * Adds no members of its own to Provider<Config>.
 */
final class LazyProvider implements Provider<Config> {
}
