package unnamed;

/** Services the app's data layer is built from. */
public interface ServiceContext {
    ConnectionPool getConnectionPool();

    Preferences getPreferences();
}
