package unnamed;

/** Services the app's data layer is built from. */
public interface ServiceContext {
    ConnectionPool getConnectionPool();

    Preferences getPreferences();

    // repositories of the library (issue 6)
    DocumentRepository getDocumentRepository();

    VersionRepository getVersionRepository();

    VersionInfoRepository getVersionInfoRepository();

    EmbeddedMediaRepository getMediaRepository();

    PageRepository getPageRepository();

    PagePositionRepository getPagePositionRepository();

    DownloadRepository getDownloadRepository();
}
