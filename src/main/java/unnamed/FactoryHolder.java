package unnamed;

/**
 * Holds the factory in use.
 */
public final class FactoryHolder {
  private static final ServiceFactory DEFAULT_FACTORY = new DefaultServiceFactory();

  /** The factory used. */
  private static volatile ServiceFactory factory = DEFAULT_FACTORY;

  /**
   * Reads a volatile field, so callers on any thread see the latest assigned factory.
   */
  public static ServiceFactory getFactory() {
    return factory;
  }
}
