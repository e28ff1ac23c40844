/*
 * Library facade over documents, versions, categories, pages, embedded media and read-right
 * notifications, built from repositories that ServiceContext supplies. Longer work such as sync,
 * downloads, cleanup, reindexing and refreshes is queued as tasks through submit. A writer
 * listener registered with the sync manager turns a cleared version or an access denial into a
 * cleanup request, and turns a sync request into a settings flag. A second listener on the
 * annotation service resets the category sync timestamp when that service finishes. Category edits
 * apply only to custom categories, and each one marks categories dirty and asks for a sync. Page
 * content is read by decrypting and unpacking a page archive file.
 */
package unnamed;

import com.softproduct.mylbw.model.Category;
import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.EmbeddedMedia;
import com.softproduct.mylbw.model.Page;
import com.softproduct.mylbw.model.PageData;
import com.softproduct.mylbw.model.PagePosition;
import com.softproduct.mylbw.model.ReadRightNotification;
import com.softproduct.mylbw.model.Version;
import com.softproduct.mylbw.model.VersionInfo;
import com.softproduct.mylbw.model.docinfo.SimplePageInfo;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LibraryService extends BaseService implements
        LibraryServiceApi {

    /**
     * Receives the sync-required flag when the sync manager reports a sync request.
     */
    private final SettingsStore preferences;
    private final DocumentRepository documentRepo;
    private final VersionRepository versionRepo;
    private final VersionInfoRepository versionInfoRepo;
    private final EmbeddedMediaRepository mediaRepo;
    private final CategoryDao categoryRepo;
    private final PagePositionRepository pagePositionRepo;
    private final PageRepository pageRepo;
    /**
     * Resolves files on disk for both page archives and embedded media.
     */
    private final FileLocator mediaFileStore;
    private final SyncManager syncManager;
    /**
     * Used here only as the source of the stored read-right notifications.
     */
    private final ReadRightNotificationListener readRightRepo;

    public LibraryService(ServiceContext context) {
        super(context);

        preferences = context.getSettings();
        documentRepo = context.getDocumentRepository();
        versionRepo = context.getVersionRepository();
        versionInfoRepo = context.getVersionInfoRepository();
        mediaRepo = context.getMediaRepository();
        categoryRepo = context.getCategoryDao();
        pagePositionRepo = context.getPagePositionRepository();
        pageRepo = context.getPageRepository();
        mediaFileStore = context.getStorage();
        syncManager = context.getSyncManager();
        readRightRepo = context.getReadRightNotificationListener();

        // Field initialisers run right after super(), so both listener fields are already set
        // here. This call must stay after syncManager is assigned, because addListener forwards to
        // it.
        addListener(listener);
        getContext().getAnnotationService().addListener(lifecycleListener);
    }

    private final LibraryServiceApi.DocumentWriter listener = new DocumentWriterAdapter() {
        @Override
        public void onVersionCleared(long versionId) {
            LibraryService.this.cleanupVersion(versionId);
        }
        @Override
        public void onAccessDenied(long versionId, AuthException ex) {
            // A denial is recognised by the exact message "access.denied" or by an HTTP status in
            // the cause chain. In either case the version is marked for cleanup and a sync request
            // is submitted as a task.
            if ("access.denied".equals(ex.getMessage()) || isAccessDenied(ex)) {
                LibraryService.this.cleanupVersion(versionId);
                LibraryService.this.submit(new SimpleTask() {
                    @Override
                    protected void execute() {
                        LibraryService.this.getContext().getSyncManager().notifySyncRequested();
                    }
                });
            }
        }

        private boolean isAccessDenied(final AuthException ex) {
            // A 401, 403 or 405 counts as denial. With no HttpException found, the result is
            // false.
            HttpException httpEx = CryptoUtils.findCause(ex, HttpException.class);
            return httpEx != null && (
                    httpEx.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED ||
                            httpEx.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN ||
                            httpEx.getStatusCode() == HttpURLConnection.HTTP_BAD_METHOD);
        }

        @Override
        public void onSyncRequested() {
            // Only records that a sync is wanted; nothing is queued here.
            preferences.setSyncRequired(true);
        }
    };

    private final AnnotationService.AnnotationServiceListener lifecycleListener = new GadgetListener() {
        @Override
        public void onFinished() {
            // Sets the stored category sync timestamp to zero once the annotation service reports
            // that it has finished.
            categoryRepo.setSyncTimestamp(0L);
        }
    };

    /**
     * Every category change ends here: the categories are flagged as changed locally, then the
     * sync manager is asked to sync.
     */
    private void markDirty() {
        categoryRepo.setDirty(true);
        syncManager.requestSync();
    }

    @Override
    public void removeFromCategory(final Category category,
                                              final long documentId) {
        // A non-custom category is left untouched and triggers no sync, so the call does nothing.
        if (category.isCustom()) {
            categoryRepo.removeDocument(category.getId(), documentId);
            markDirty();
        }
    }

    @Override
    public void deleteCategory(final Category category) {
        if (category.isCustom()) {
            categoryRepo.delete(category.getId());
            markDirty();
        }
    }

    @Override
    public void renameCategory(final Category category, final String name) {
        if (category.isCustom()) {
            // The name is set on the caller's own Category object before the update, so that
            // object already shows the new name.
            category.setName(name);
            categoryRepo.update(category);
            markDirty();
        }
    }

    @Override
    public void addToCategory(final Category category,
                                         final long documentId) {
        if (category.isCustom()) {
            categoryRepo.addDocument(category.getId(), documentId);
            markDirty();
        }
    }

    @Override
    public Category findCategory(final String categoryName) {
        Category category = null;
        // A null or empty name returns null without touching the repository. A custom category
        // that comes back from findOrCreate always marks categories dirty, even when it already
        // existed.
        if (categoryName != null && categoryName.length() > 0) {
            category = categoryRepo.findOrCreate(categoryName);
            if (category != null && category.isCustom()) {
                markDirty();
            }
        }
        return category;
    }


    public void scheduleCleanup() {
        submit(new VersionCleanupTask(getContext()));
    }

    public File getPageFile(long pageId) {
        final Page page = getContext().getPageRepository().findById(pageId);
        File file = null;

        // Null when the page is unknown or not yet downloaded. The returned file may still be
        // missing on disk, which loadPageData checks.
        if (page != null && page.isDownloaded()) {
            file = mediaFileStore.pageArchiveFile(page.getDocumentId(), pageId);
        }
        return file;
    }

    /**
     * Returns null when the page file is missing. Otherwise it returns a PageData whose box and
     * label come from the position's JSON info, plus words and PDF bytes unpacked from the
     * archive. A read error is logged and leaves a partly filled PageData, not null.
     */
    private PageData loadPageData(final PagePosition pp) {
        final long pageId = pp.getPageId();
        final File pageFile = getPageFile(pageId);
        PageData pageData = null;
        InputStream stream = null;
        if (pageFile != null && pageFile.exists()) {
            AppLogger.LogSession logSession = AppLog.startSession("getPageData({})", pageId);
            pageData = new PageData();
            final Page page = pageRepo.findById(pageId);

            // This JSON parse sits outside the try below, so a failure here is not caught by it.
            final SimplePageInfo pageInfo =
                    JsonUtils.fromJson(pp.getInfo(), SimplePageInfo.class);
            logSession.debug("pageInfo");
            pageData.setBox(pageInfo.getBox());
            pageData.setLabel(pageInfo.getLabel());
            try {
                stream = new FileInputStream(pageFile);
                stream = new BufferedInputStream(stream);
                // the page file is an encrypted archive holding the words and the PDF data
                TarArchiveInputStream source = IoUtils.openArchive(
                        AesStreams.createCipherStream(
                                stream, 2, getContext().getKeyProvider().getKey(), pageId));
                logSession.debug("create unpack stream");

                // Reads entries until getNextEntry returns null. Unrecognised names are skipped, and
                // if two entries match, the later one wins.
                while (true) {
                    // getNextEntry moves the archive to the next entry, so the reads below consume
                    // only that entry's bytes.
                    ArchiveEntry entry = source.getNextEntry();
                    if (entry == null) {
                        break;
                    }
                    String entryName = entry.getName();
                    if (entryName.endsWith("-words.json")) {
                        pageData.setWordsData(StreamUtils.readString(source));
                        logSession.debug("read words.json");
                    } else if (entryName.endsWith(".pdf")) {
                        // The buffer is sized from the size in the entry header, and readFully
                        // fills it from the current entry.
                        byte[] pdfData = new byte[(int) entry.getSize()];
                        StreamUtils.readFully(source, pdfData);
                        logSession.debug("read data");
                        pageData.setData(pdfData);
                    }
                }
            } catch (Exception e) {
                AppLog.warn("Error reading file", e.getMessage());
            } finally {
                // Runs on both success and failure, and closes the buffered stream with the file
                // under it.
                StreamUtils.closeQuietly(stream);
            }
        }
        return pageData;
    }

    @Override
    public void reindex() {
        submit(new ReindexTask(getContext()));
    }

    @Override
    public void refreshAll() {
        submit(new RefreshTask(getContext(), false));
    }

    @Override
    public void scheduleSync(final boolean remove, LoadCallback callback) {
        submitWithCallback(new ScheduledSyncTask(getContext(), remove), callback);
    }

    @Override
    public PageData getPageData(final long versionId,
                                            final int pageNumber) {
        PageData pageData = null;
        // Finds the page placed at pageNumber in this version. The result is null when there is no
        // such position or no file.
        final PagePosition pp =
                pagePositionRepo.findByPageNumber(versionId, pageNumber);
        if (pp != null) {
            pageData = loadPageData(pp);
        }

        return pageData;
    }

    @Override
    public List<Integer> getVersionPages(final long versionId) {
        final Version version = versionRepo.findCurrent(versionId);
        List<Integer> pages;
        // No current version gives an empty list. Otherwise pages are looked up by both the given
        // id and the current version's own id.
        if (version == null) {
            pages = Collections.emptyList();
        } else {
            pages = pageRepo.findPagesForVersion(versionId, version.getVersionId());
        }

        return pages;
    }

    @Override
    public List<Integer> getDocumentPageIds(final long documentId) {
        // Uses the document's latest version, and gives an empty list when the document has none.
        final Version version = versionRepo.findLatest(documentId);
        List<Integer> pages;
        if (version == null) {
            pages = Collections.emptyList();
        } else {
            pages = pageRepo.findPagesInVersion(version.getVersionId(), documentId);
        }

        return pages;
    }

    @Override
    public List<Integer> getPageNumbers(final long versionId) {
        return pagePositionRepo.findPageNumbers(versionId);
    }

    @Override
    public String getPageLabel(final long versionId, final int pageNumber) {
        String pageLabel = null;
        final PagePosition pagePosition =
                pagePositionRepo.findByPageNumber(versionId, pageNumber);
        // Null when no page sits at that number. Otherwise the label comes from the position's
        // JSON info.
        if (pagePosition != null) {
            final SimplePageInfo pageInfo =
                    JsonUtils.fromJson(pagePosition.getInfo(), SimplePageInfo.class);
            pageLabel = pageInfo.getLabel();
        }

        return pageLabel;
    }

    @Override
    public void cleanupVersion(final long versionId) {
        // Cleanup is two steps: mark the version CLEANUP_REQUESTED, then queue the cleanup task.
        // The access-denied listener relies on this too.
        versionRepo.setState(versionId, Version.VersionState.CLEANUP_REQUESTED);
        scheduleCleanup();
    }

    @Override
    public void requestCleanupAll() {
        // Every version is marked at once, and a single cleanup task is queued.
        versionRepo.setStateForAll(Version.VersionState.CLEANUP_REQUESTED);
        scheduleCleanup();
    }

    @Override
    public void downloadVersion(final long id) {
        final int dbValue = versionRepo.getState(id).getDbValue();
        final Version.VersionState state = Version.VersionState.DOWNLOAD_REQUESTED;
        // The state only moves forward. A version whose stored value is equal to or higher than
        // DOWNLOAD_REQUESTED's is left alone, so repeated calls queue no second download task.
        if (dbValue < state.getDbValue()) {
            versionRepo.setState(id, state);
            submit(new VersionDownloadTask(getContext(), id));
        }
    }

    @Override
    public void setVersionState(final long id, final int state) {
        // Writes the raw int state with no check against the known states.
        versionRepo.setStateValue(id, state);
    }

    @Override
    public VersionInfo getVersionInfo(final long id) {
        return versionInfoRepo.findById(id);
    }

    /**
     * The page numbers a trial reader may open: the trial description stores only how many pages
     * it lists (trial_page_count), so these are the version's first that many pages.
     */
    public List<Integer> getTrialPages(final long versionId) {
        final Version version = versionRepo.findById(versionId);
        final List<Integer> pages = new ArrayList<>();
        // Page numbers start at 0, so a trial count of 3 gives [0, 1, 2]. A missing version or a
        // count of 0 gives an empty list.
        for (int i = 0; version != null && i < version.getTrialPageCount(); i++) {
            pages.add(i);
        }
        return pages;
    }

    /** The library keeps no extra names: nothing in the app gives it one. */
    @Override
    public List<String> getNames() {
        return Collections.emptyList();
    }

    @Override
    public File getMediaFile(final long id) {
        // The media record is read only to get its document id, which locates the file.
        EmbeddedMedia media = mediaRepo.findById(id);
        return mediaFileStore.mediaFile(media.getDocumentId(), id);
    }

    @Override
    public void syncDocuments() {
        submit(new DocumentSyncTask(getContext()));
    }

    @Override
    public void removeFromDesk(final long versionId) {
        final Version version = getVersion(versionId);
        // Only an actual change is saved and reported to the sync manager. Removing a version that
        // is not on the desk does nothing.
        if (version.isOnDesk()) {
            version.setOnDesk(false);
            versionRepo.update(version);
            syncManager.onRemovedFromDesk(versionId);
        }
    }

    @Override
    public void downloadDocument(final Long category) {
        submit(new DocumentSyncTask(getContext(), category));
    }

    @Override
    public void abortDownload(final long versionId) {
        final TaskScheduler scheduler = getContext().getScheduler();
        boolean found = false;
        // Every queued download whose version id equals versionId is cancelled, not just the
        // first.
        for (final VersionDownloadTask download : scheduler
                                    .getTasksOfType(
                                    VersionDownloadTask.class)) {
            if (versionId == download.getVersionId()) {
                AppLog.info("abortVersionDownload({})", versionId);
                scheduler.cancel(download);
                found = true;
            }
        }
        // When nothing matched in the scheduler, the abort is passed to the sync manager instead.
        if (!found) {
            syncManager.abortDownload(versionId);
        }
    }

    @Override
    public void refreshVersionsAndCategories() {
        // Versions are queued before categories.
        submit(new VersionRefreshTask(getContext()));
        submit(new CategoryRefreshTask(getContext()));
    }

    @Override
    public final void addListener(final LibraryServiceApi.DocumentWriter listener) {
        syncManager.addListener(listener);
    }

    @Override
    public final void removeListener(final LibraryServiceApi.DocumentWriter listener) {
        syncManager.removeListener(listener);
    }

    @Override
    public void placeOnDesk(final long versionId) {
        final Version version = getVersion(versionId);
        // Only an actual change is saved and reported. Placing a version that is already on the
        // desk does nothing.
        if (!version.isOnDesk()) {
            version.setOnDesk(true);
            versionRepo.update(version);
            syncManager.onPlacedOnDesk(versionId);
        }
    }

    @Override
    public Version getVersion(final long id) {
        return versionRepo.findById(id);
    }

    @Override
    public List<Version> getVersionsByDocument(long documentId) {
        return versionRepo.findByDocument(documentId);
    }

    @Override
    public Document getDocument(final long id) {
        return documentRepo.findById(id);
    }

    @Override
    public List<Document> getDocuments() {
        return documentRepo.findAll();
    }

    @Override
    public List<Document> getDocumentsByCategory(final Long category) {
        final List<Document> docs;
        // A null category selects the documents that belong to no category.
        if (category != null) {
            docs = documentRepo.findByCategory(category);
        } else {
            docs = documentRepo.findWithoutCategory();
        }
        return docs;
    }

    @Override
    public EmbeddedMedia getMedia(final long id) {
        return mediaRepo.findById(id);
    }

    @Override
    public List<Version> getAllVersions() {
        return versionRepo.listAll();
    }

    @Override
    public List<Version> getVersions() {
        return versionRepo.findAll();
    }

    @Override
    public List<Category> getCategoriesOf(final Long documentId) {
        return categoryRepo.findByDocument(documentId);
    }

    @Override
    public List<Category> listCustomCategories() {
        return categoryRepo.findCustom();
    }

    @Override
    public List<Category> listCategories() {
        return categoryRepo.findAll();
    }

    @Override
    public List<Category> listDefaultCategories() {
        return categoryRepo.getRemoteCategories();
    }

    @Override
    public boolean hasCategoriesFor(final long documentId) {
        final long count = categoryRepo.countForDocument(documentId);
        // True when at least one category holds the document.
        return count > 0;
    }

    @Override
    public int countPages(final long versionId, final int pageNumber) {
        return pagePositionRepo.countPages(versionId, pageNumber);
    }

    @Override
    public int getVersionStateValue(final long versionId) {
        return versionRepo.getStateValue(versionId);
    }

    @Override
    public List<ReadRightNotification> getReadRightNotifications() {
        return readRightRepo.findAll();
    }

}
