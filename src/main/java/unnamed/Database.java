/*
 * Builds the app's storage from one directory: the file layout, a connection pool on the database
 * file, the properties-backed preferences, and a DaoContext that shares the pool with the text
 * source. Each DAO is created on first request and cached, so every later call returns the same
 * instance. The getters are synchronized so that two threads cannot build two DAOs.
 */
package unnamed;

import java.io.File;

/**
 * The app's embedded H2 database and settings in one directory (the app's files dir): database
 * file "db", settings "application.properties".
 */
public class Database {
    private final Files files;
    private final ConnectionPool connectionPool;
    private final Preferences preferences;
    private final DaoContext daoContext;
    private AnnotationPlaceDao annotationPlaceDao;
    private ReaderProviderRepository readerProviderRepository;
    private NewsDao newsDao;

    public Database(File dir, TextSource textSource) {
        this.files = new Files(dir);
        this.connectionPool = new ConnectionPool(files.getDatabaseFile());
        this.preferences = new Preferences(new File(dir, "application.properties"));
        // The DaoContext is built last because it needs the pool created above.
        this.daoContext = new DaoContext(connectionPool, textSource);
    }

    /** Files kept beside the database. */
    public static class Files {
        private final File dir;

        Files(File dir) {
            this.dir = dir;
        }

        public File getDatabaseFile() {
            return new File(dir, "db");
        }

        public File getDseFile(String language) {
            // The path is built from the language code without checking that the file exists; for
            // example "de" gives external_assets/dse/de.html.
            return new File(dir, "external_assets/dse/" + language + ".html");
        }

        public File getImpressumFile(String language) {
            return new File(dir, "external_assets/impressum/" + language + ".html");
        }

        /** Document info of a version (data.json in the version's folder). */
        public File getDocInfoFile(long documentId, long versionId) {
            // For example, document 12 and version 3 give documents/12/version-3/data.json under
            // the directory.
            return new File(dir, "documents/" + documentId + "/version-" + versionId + "/data.json");
        }
    }

    public Files getFiles() {
        return files;
    }

    /**
     * Returns the same Files object as getFiles.
     */
    public Files getStorage() {
        return files;
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public synchronized AnnotationPlaceDao getAnnotationPlaceDao() {
        if (annotationPlaceDao == null) {
            // PlaceDao gets only the DaoContext, while the other two DAOs get the whole Database.
            annotationPlaceDao = new PlaceDao(daoContext);
        }
        return annotationPlaceDao;
    }

    public synchronized ReaderProviderRepository getReaderProviderRepository() {
        if (readerProviderRepository == null) {
            readerProviderRepository = new ReaderProviderDao(this);
        }
        return readerProviderRepository;
    }

    public synchronized NewsDao getNewsDao() {
        if (newsDao == null) {
            newsDao = new NewsDao(this);
        }
        return newsDao;
    }
}
