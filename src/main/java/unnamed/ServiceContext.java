package unnamed;

/** Services the app's data layer is built from. */
public interface ServiceContext {
    ConnectionPool getConnectionPool();

    Preferences getPreferences();

    // repositories of the library
    DocumentRepository getDocumentRepository();

    VersionRepository getVersionRepository();

    VersionInfoRepository getVersionInfoRepository();

    EmbeddedMediaRepository getMediaRepository();

    PageRepository getPageRepository();

    PagePositionRepository getPagePositionRepository();

    DownloadRepository getDownloadRepository();

    // what the library service is built from
    SettingsStore getSettings();

    FileLocator getStorage();

    CategoryDao getCategoryDao();

    ReadRightNotificationListener getReadRightNotificationListener();

    SyncManager getSyncManager();

    KeyProvider getKeyProvider();

    TaskScheduler getScheduler();

    AnnotationService getAnnotationService();
}
