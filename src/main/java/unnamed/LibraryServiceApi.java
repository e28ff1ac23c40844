/*
 * Declares the library operations the app calls: listing documents, versions, categories, media
 * and pages, changing custom categories and the desk, and starting downloads, cleanup and sync.
 * Listeners added through addListener implement DocumentWriter, whose callbacks report changed
 * documents and versions, cleared version data, denied access and sync requests.
 */
package unnamed;

import com.softproduct.mylbw.model.Category;
import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.EmbeddedMedia;
import com.softproduct.mylbw.model.PageData;
import com.softproduct.mylbw.model.ReadRightNotification;
import com.softproduct.mylbw.model.Version;
import com.softproduct.mylbw.model.VersionInfo;

import java.io.File;
import java.util.List;

/** The library: documents, versions, pages, desk, downloads, custom categories and sync. */
public interface LibraryServiceApi {

    /** Told of changes to the library's documents and versions. */
    interface DocumentWriter {
        /**
         * Reports that the set of documents as a whole changed, while the next two callbacks name
         * a single document or version by id.
         */
        void onDocumentsChanged();

        void onDocumentChanged(long documentId);

        void onVersionChanged(long versionId);

        /** The version's local data is to be cleared. */
        void onVersionCleared(long versionId);

        /** The server denied access to the version. */
        void onAccessDenied(long versionId, AuthException ex);

        void onSyncRequested();
    }

    /**
     * A registered listener keeps receiving the DocumentWriter callbacks until it is passed to
     * removeListener.
     */
    void addListener(DocumentWriter listener);

    void removeListener(DocumentWriter listener);

    /**
     * The category changes below take a Category object, which findCategory can look up by name.
     */
    void removeFromCategory(Category category, long documentId);

    void deleteCategory(Category category);

    void renameCategory(Category category, String name);

    void addToCategory(Category category, long documentId);

    Category findCategory(String categoryName);

    void reindex();

    void refreshAll();

    void scheduleSync(boolean remove, LoadCallback callback);

    /**
     * Pages are addressed by a version id together with a page number.
     */
    PageData getPageData(long versionId, int pageNumber);

    List<Integer> getVersionPages(long versionId);

    List<Integer> getDocumentPageIds(long documentId);

    List<Integer> getPageNumbers(long versionId);

    String getPageLabel(long versionId, int pageNumber);

    void cleanupVersion(long versionId);

    void requestCleanupAll();

    void downloadVersion(long versionId);

    void setVersionState(long versionId, int state);

    VersionInfo getVersionInfo(long versionId);

    File getMediaFile(long mediaId);

    void syncDocuments();

    void placeOnDesk(long versionId);

    void removeFromDesk(long versionId);

    void downloadDocument(Long category);

    void abortDownload(long versionId);

    void refreshVersionsAndCategories();

    Version getVersion(long id);

    List<Version> getVersionsByDocument(long documentId);

    Document getDocument(long id);

    List<Document> getDocuments();

    List<Document> getDocumentsByCategory(Long category);

    EmbeddedMedia getMedia(long id);

    List<Version> getAllVersions();

    List<Version> getVersions();

    List<Category> getCategoriesOf(Long documentId);

    List<Category> listCustomCategories();

    List<Category> listCategories();

    List<Category> listDefaultCategories();

    boolean hasCategoriesFor(long documentId);

    int countPages(long versionId, int pageNumber);

    int getVersionStateValue(long versionId);

    List<ReadRightNotification> getReadRightNotifications();

    /** The library's extra names, one PostprocessingTaskRunner request each. */
    List<String> getNames();
}
