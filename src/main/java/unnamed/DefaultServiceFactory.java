package unnamed;

/** The factory FactoryHolder holds by default. */
final class DefaultServiceFactory implements ServiceFactory {
}
