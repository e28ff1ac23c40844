/*
 * Fetches the reader's read rights from the library endpoint and mirrors the answer into local
 * storage. Building the request first reconnects paks when that feature is on, then sends the
 * formats and pak logins. On success the response drives, in order, pak validity, the document
 * list, reader validity, the versions of each document, server categories and their document
 * links, removal from the desk of versions that are neither owned nor trial, and read right
 * notifications. The document writer is told about inserted or deleted documents and versions. A
 * not-modified answer only replays the reader validity stored by the last success.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.CategoryDTO;
import com.softproduct.mylbw.api.impl.dto.DocDTO;
import com.softproduct.mylbw.api.impl.dto.DocListUpdateResult;
import com.softproduct.mylbw.api.impl.dto.LibraryDTO;
import com.softproduct.mylbw.api.impl.dto.PakListDocVersUpdateDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.Verification;
import com.softproduct.mylbw.api.impl.dto.VersDTO;
import com.softproduct.mylbw.model.Category;
import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.Pak;
import com.softproduct.mylbw.model.ReadRightNotification;
import com.softproduct.mylbw.model.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReadRightsRequest extends ApiRequest<DocListUpdateResult> {

    private static final AppLogger logger = AppLoggers.forClass(ReadRightsRequest.class);

    private final LibraryServiceApi.DocumentWriter writer;
    private final LibraryServiceApi library;
    private final Preferences settings;

    public ReadRightsRequest(RequestContext context) {

        super(context);
        setApiVersion(ApiConfig.ApiVersion.M4);
        writer = context.getSyncManager();
        library = context.getLibrary();
        settings = getContext().getPreferences();
    }

    /**
     * Requests pak reconnect if it is enabled for current customer
     */
    private void reconnectPaks() {

        // Every throwable, including the AuthException raised on an interrupt, is rethrown
        // unchanged through sneakyThrow, so checked exceptions leave this method without being
        // declared.
        try {
            if (isFeatureEnabled(Feature.READER_PAKS)) {
                TaskScheduler scheduler = getContext().getScheduler();
                ReconnectRequest request = scheduler.prepare(new ReconnectRequest(getContext()));
                try {
                    scheduler.run(request);
                } catch (InterruptedException e) {
                    throw new AuthException(this, "Fail to reconnect paks", e);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Updates information about validity of current reader.
     *
     * @param value validity status optionally is provided
     */
    private void updateReaderValidity(Boolean value) {

        final ReaderLoginDTO readerLogin = getReaderLoginIfAvailable();
        // Stored even when null, so onNotModified can replay it.
        settings.put("UpdateDocumentListTask.isReaderValid", value);
        // A value the server did not provide changes nothing.
        if (readerLogin != null && value != null) {
            // When a reader login is available, notifications are switched on for a valid reader
            // and off for an invalid one.
            if (value) {
                getContext().getReaderPreferences().setNotificationsEnabled(true);
            } else {
                getContext().getReaderPreferences().setNotificationsEnabled(false);
            }
        }
    }

    /** Removes versions which are lost rights for */
    private void cleanUpVersions() {
        for (Version version : this.library.getVersions()) {

            // Each version that is neither owned nor a trial is taken off the desk.
            if (!version.isOwner() && !version.isTrialReading()) {
                this.library.removeFromDesk(version.getVersionId());
            }
        }
    }

    /**
     * A linear search by remote id that returns -1 when no category in the list has that remote
     * id.
     */
    private long findCategoryId(long remoteId, List<Category> categories) {

        for (Category category : categories) {
            if (category.getRemoteId() == remoteId) {
                return category.getId();
            }
        }
        return -1;
    }

    /**
     * Mark paks in database
     *
     * @param verificationList status of each pak provided
     */
    private void markPaks(Verification[] verificationList) {

        PakDao repository = getContext().getPakRepository();

		// make map of paks in database
		Map<String, Pak> allProcessed = new HashMap<>();
		for (Pak processed : repository.getPaks()) {
			// The map is keyed by login, so if two stored paks share a login only the later one is
			// kept and updated below.
			allProcessed.put(processed.getLogin(), processed);
			logger.info("markPaks(): {}", processed.getLogin());
		}

		for (Verification verification : verificationList) {
			String login = verification.getLogin();
			// Valid needs both flags. Example: success false with readright true clears the stored
			// error but still marks the pak invalid; readright false keeps the old error.
			boolean valid = verification.isSuccess() && verification.isReadright();
			// Removing the entry marks the pak as answered. A login not stored locally, or one
			// repeated in the list, finds nothing and is skipped.
			Pak processed = allProcessed.remove(login);
			if (processed != null) {
				if (verification.isReadright()) {
					processed.setError(null);
				}
				processed.setValid(valid);
				repository.updateFields(processed, "is_valid", "error");
			}
		}

		// Paks the server did not mention are marked invalid, and their error field is left
		// unchanged.
		for (Pak processed : allProcessed.values()) {
			processed.setValid(false);
			logger.info("markPaks(): {}=invalid", processed.getLogin());
			repository.updateFields(processed, "is_valid");
		}

		getContext().getScheduler().prepare(new RefreshTask(getContext()));
	}

    /**
     * Replace read right notifications.
     *
     * @param notifications notifications to be set
     */
    private void replaceNotifications(List<ReadRightNotification> notifications) {

        Repository<ReadRightNotification> notificationRepository = getContext().getReadRightNotificationListener();
        // Existing notifications are cleared first, so an empty list removes all of them.
        notificationRepository.clear();
        for (ReadRightNotification notification : notifications) {
            notificationRepository.insert(notification);
        }
    }

    private Category toCategory(CategoryDTO dto) {

        Category category = new Category();
        category.setRemoteId(dto.getId());
        category.setName(dto.getName());
        category.setOrder(dto.getOrderliness());

        return category;
    }

    private void updateCategories(PakListDocVersUpdateDTO entities) {

        CategoryDao categoryDao = getContext().getCategoryDao();

        List<CategoryDTO> allFromServer = new ArrayList<>();

        if (entities.getCategories() != null) {
            allFromServer.addAll(Arrays.asList(entities.getCategories()));
        }

        List<Category> processedOrUpdated = new ArrayList<>();

        // Copied before clearRemoteLinks drops all server-category links. The links are rebuilt from the
        // read rights at the end.
        List<Category>  fromDatabase = new ArrayList<>(categoryDao.getRemoteCategories());
        categoryDao.clearRemoteLinks();

        // remote categories missing on server
        List<Category> toDelete = new ArrayList<>();

        // check database categories whether they exists on server or not
        for (Category fromDb : fromDatabase) {

            boolean keep = false;

            // Each server entry matched to a stored row is removed from allFromServer, so the
            // entries left afterwards are categories not yet stored.
            for (Iterator<CategoryDTO> iterator = allFromServer.iterator(); iterator.hasNext(); ) {

                CategoryDTO fromServer = iterator.next();
                if (fromServer.getId().equals(fromDb.getRemoteId())) {

                    // category found, save all fields
                    fromDb.setName(fromServer.getName());
                    fromDb.setOrder(fromServer.getOrderliness());

                    // The existing row keeps its local id and is written back with the server's
                    // name and order.
                    categoryDao.insert(fromDb);
                    processedOrUpdated.add(fromDb);
                    keep = true;

                    iterator.remove();
                }
            }

            if (!keep) {
                // Stored server categories that are missing from the response are collected here
                // and deleted after the new ones are saved.
                toDelete.add(fromDb);
            }
        }

        // save remaining items
        for (CategoryDTO remaining : allFromServer) {

            Category category = toCategory(remaining);
            categoryDao.insert(category);
            processedOrUpdated.add(category);
        }

        // delete removed elements
        for (Category category : toDelete) {
            // Only the category row is deleted here. In DocumentCategoryDao, the clearRemoteLinks
            // call above already removed the links of every server category.
            categoryDao.deleteEntity(category.getId());
        }

        // update links
        for (DocDTO documentData : entities.getReadrights()) {
            long documentId = documentData.getDoc();

            Long[] ids = documentData.getCategories();
            if (ids == null) {
                // A document with no category ids gets no links.
                ids = new Long[0];
            }

            // unique link ids
            Set<Long> uniqueIds = new HashSet<>(Arrays.asList(ids));
            // The set drops duplicates, so each category is linked once per document. Each id is a
            // server id, mapped to a local id by searching the kept and newly saved categories.
            for (Long processedId : uniqueIds) {
                categoryDao.addDocument(findCategoryId(processedId, processedOrUpdated), documentId);
            }
        }

    }

    /**
     * Update list of versions.
     *
     * @param doc object which holds data related to versions
     */
    private void updateVersions(DocDTO doc) {

        VersionRepository versionRepository = getContext().getVersionRepository();
        long did = doc.getDoc();

        List<Long> versionIds = versionRepository.getVersionIds(did);

        // Set when a version row is created or stale ones are deleted; ownership changes are
        // reported separately.
        boolean insertedOrDeleted = false;
        // versions whose ownership changed
        List<Long> ownershipChanged = new ArrayList<>();
        for (VersDTO version : doc.getVersions()) {
            long vid = version.getVers();

            // vid is a long, which cannot narrow to int, so List.remove(Object) with a boxed Long
            // is chosen and the id is removed by value, not by index. The ids left afterwards are
            // stale.
            versionIds.remove(vid);
            Version item = versionRepository.findById(vid);

            if (item == null) {
                item = new Version();
                item.setVersionId(vid);
                item.setDocumentId(did);
                // Starting at -1 makes the update check below differ unless the server's update
                // number is also -1, so a new version gets its cover flagged for refresh.
                item.setEntityVersion(-1);
                item.setOwner(version.isOwner());
                insertedOrDeleted = true;
            } else if (item.isOwner() != version.isOwner()) {
                item.setOwner(version.isOwner());
                // When ownership flips, a version already on the device is marked for cleanup; one
                // that was never downloaded has nothing to clean.
                if (item.getState() != Version.VersionState.NOT_DOWNLOADED) {
                    item.setState(Version.VersionState.CLEANUP_REQUESTED);
                }

                // Losing ownership also takes the version off the desk.
                if (!version.isOwner()) {
                    this.library.removeFromDesk(item.getVersionId());
                }
                ownershipChanged.add(item.getVersionId());
            }

            if (item.getEntityVersion() != version.getUpdate()) {
                item.setEntityVersion(version.getUpdate());
                item.setNeedUpdateCover(true);
                item.setUpdated(false);
            }


            item.setConcurrentOnly(version.isConcurrentOnly());
            // Shop is set only for a version this reader does not own that the server marks as a
            // product.
            item.setShop(!item.isOwner() && version.isProduct());
            versionRepository.insert(item);
        }

        // remove the rest
        if (!versionIds.isEmpty()) {
            versionRepository.deleteVersions(versionIds);
            insertedOrDeleted = true;
        }

        // inform listeners
        if (insertedOrDeleted) {
            // The document is reported once, and only after every version row has been written.
            this.writer.onDocumentChanged(did);
        }
        for (Long id: ownershipChanged) {
            writer.onVersionChanged(id);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void buildRequest(RequestBuilder builder) {

        // Pak reconnect runs first, before the body and its pak logins are assembled.
        reconnectPaks();

        resultClass = DocListUpdateResult.class;
        cacheKey = "UpdateDocumentListTask.response";

        builder.addSegment("readrights");
        builder.setEndpoint("library");
        // the reader's session, whose validity the answer reports
        setAuthToken(getContext().getAuthToken());

        LibraryDTO dto = new LibraryDTO();
        dto.setFormats(getContext().getFormats());
        dto.setPakLogins(buildPakLogins());
        // The same feature check used by reconnectPaks decides whether the server should use
        // reader paks.
        dto.setUseReaderPaks(isFeatureEnabled(Feature.READER_PAKS));

        builder.setBody(dto);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onNotModified() {

        // update validity of reader
        updateReaderValidity(settings.getBoolean("UpdateDocumentListTask.isReaderValid"));
        // The persisted validity is applied before the base hook runs.
        super.onNotModified();
    }

    @Override
    protected void onSuccess(DocListUpdateResult result) {

        DocumentRepository documentRepository = getContext().getDocumentRepository();
        PakListDocVersUpdateDTO data = result.getPakListDocVersAllUpdate();

        // check results if any exists
        markPaks(data.getVerificationList());

        // Starts as every stored document id. Each id in the response is removed by value, as in
        // updateVersions, leaving the ids the server no longer lists; those are deleted below.
        List<Long> toDelete = documentRepository.getDocumentIds();
        List<ReadRightNotification> notifications = new ArrayList<>(0);

        boolean deletedOrInserted = false;
        for (DocDTO documentData : data.getReadrights()) {

            long did = documentData.getDoc();
            // delete existing document from list
            toDelete.remove(did);

            // insert or update document
            Document document = documentRepository.findById(did);
            int update = documentData.getUpdate();

            if (document == null) {
                document = new Document();
                document.setDocumentId(did);
                deletedOrInserted = true;
            }

            // A changed entity version flags the cover for refresh and marks the document as not
            // updated; the new version is stored either way.
            if (document.getEntityVersion() != update) {
                document.setNeedUpdateCover(true);
                document.setUpdated(false);
            }
            document.setEntityVersion(update);
            document.setShop(documentData.isProduct());
            document.setSort(documentData.getSort());

            // update notifications
            if (documentData.getNotification() != null) {
                ReadRightNotification notification = new ReadRightNotification();
                notification.setDocumentId(did);
                notification.setNotificationType(2);
                notification.setReadRightEndDate(documentData.getNotification());
                // Counts whole days left, truncated toward zero. An end date 36 hours ahead gives
                // 129,600,000 / 86,400,000 = 1, and a past date gives zero or a negative count.
                notification.setRemainingDays((int) ((documentData.getNotification().getTime() - System.currentTimeMillis()) / 24 / 60 / 60 / 1000));

                notifications.add(notification);
            }

            // Only the number of versions is stored on the document; the versions themselves are
            // written later by updateVersions.
            document.setVersionCount(documentData.getVersions().length);
            documentRepository.insert(document);
        }

        // if there are some documents is left meaning they are not exit on server side anymore
        if (!toDelete.isEmpty()) {
            documentRepository.deleteDocuments(toDelete);
            deletedOrInserted = true;
        }

        // update reader data
        updateReaderValidity(data.isVerificationReader());

        // Document listeners are told once, after both inserts and deletions and before any
        // versions are updated.
        if (deletedOrInserted) {
            this.writer.onDocumentsChanged();
        }

        // should be updated after document list received
        for (DocDTO documentData : data.getReadrights()) {
            updateVersions(documentData);
        }

        // check categories
        updateCategories(data);

        // clean up versions
        cleanUpVersions();
        // replace notifications
        replaceNotifications(notifications);
    }

    // rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so the cast is unchecked and the original throwable, checked or
        // not, is thrown as it is. The RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
