package unnamed;

/** The type LazyProvider provides. */
interface Config {
}
