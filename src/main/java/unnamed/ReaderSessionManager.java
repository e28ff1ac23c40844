/*
 * Keeps a reader's annotations, places, contents and groups in local stores and sends account and
 * server work to tasks through execute. Adding or changing an annotation, place or content stamps
 * a time truncated to whole seconds and sets a new or modified flag before saving. After each of
 * these saves updateSyncState runs, as it also does after deletes and group saves. updateSyncState
 * recomputes inSync from unsynced counts and the sync counters in ReaderPreferences, and it
 * signals the session store only when the value flips. Login fields live in ReaderPreferences.
 * Login outcomes, token refreshes and session events come back through the listeners registered in
 * the constructor.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.Localization;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;
import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.AnnotationStructure;
import com.softproduct.mylbw.model.Group;
import com.softproduct.mylbw.model.MimeType;
import com.softproduct.mylbw.model.ReaderInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class ReaderSessionManager extends AbstractActionLogger
		implements AnnotationService, SessionConfig {
	private static final AppLogger LOG = AppLoggers.forClass(ReaderSessionManager.class);
	private final GadgetStore readerSession;
	private final AnnotationPlaceDao placeStore;
	private final AnnotationStore annotationStore;
	private final GroupRepository groupStore;
	private final ContentStore contentStore;
	private final ReaderPreferences loginState;
	private final MediaSync mediaSync;
	/**
	 * Starts true and is assigned only in updateSyncState, so the first recompute that finds
	 * pending work flips it and fires notifySyncStarted.
	 */
	private boolean inSync = true;
	/**
	 * Reacts to session-store events by acting on the stores and preferences directly. The
	 * constructor registers it.
	 */
	private final AnnotationService.AnnotationServiceListener syncListener = new GadgetListener() {
		@Override
		public void onFinished() {
			// The wipe holds the manager's monitor, which an annotation sync holds while it stores
			// its answer, so the two never interleave.
			synchronized (ReaderSessionManager.this) {
				wipe();
			}
		}

		private void wipe() {
			// Wipes the place, annotation, content and group stores, the media directory and the
			// stored login fields. The sync and pending-media counters drop to 0, so a later
			// updateSyncState starts from empty values.
			placeStore.clear();
			annotationStore.clear();
			annotationStore.setDefaultGroup(null);
			contentStore.clear();
			groupStore.clear();
			loginState.setLoginToken(null);
			loginState.setNotificationsEnabled(false);
			ReaderSessionManager.this.cleanupMediaDirectory();
			ReaderSessionManager.this.saveReaderInfo(null);
			ReaderSessionManager.this.setLoginUser(null);
			ReaderSessionManager.this.setLoginProvider(ReaderLoginProvider.EMPTY);
			ReaderSessionManager.this.setLoginToken(null);
			loginState.setLastSync(0);
			loginState.setSyncCount(0);
			loginState.setPendingMedia(0);
			mediaSync.clear();
		}

		@Override
		public void onStarted() {
			// A started session clears media sync state, the group selection and the annotation
			// store's data through clearAll. Unlike the wipe, it leaves the login fields and the
			// place, content and group stores untouched.
			mediaSync.clear();
			groupStore.clearSelection();
			annotationStore.clearAll();
		}

		@Override
		public void onReset() {
			ReaderSessionManager.this.updateSyncState();
		}

		@Override
		public void onUrlResolved(String url) {
			// The resolved url is not read; only the annotation store's clearAll runs.
			annotationStore.clearAll();
		}

		@Override
		public void onWarning(String groupName) {
			// The default group is dropped only when it matches the warned group and is not
			// personal. A default of work with a warning for work becomes null, a default of
			// personal stays, and a warning for another group changes nothing.
			String currentGroup = annotationStore.getDefaultGroup();
			if (!"personal".equals(currentGroup) && Objects.equals(currentGroup, groupName)) {
				annotationStore.setDefaultGroup(null);
			}
			ReaderSessionManager.this.updateSyncState();
		}

		@Override
		public void onTokenRefreshed(String oldToken) {
			// Group cleanup is queued through execute as a GroupWipeTask that receives the old
			// token.
			ReaderSessionManager.this.execute(
					new GroupWipeTask(ReaderSessionManager.this.getContext(), oldToken));
		}

		@Override
		public void onDownloadFailed(String token) {
			// This is the manager's own setter, which writes ReaderPreferences.setToken;
			// loginState.setLoginToken is a different field.
			ReaderSessionManager.this.setLoginToken(token);
		}
	};
	private final MediaSyncService.DocumentWriter accessListener = new DocumentWriterBase() {
		@Override
		public void onMediaQueued(long accessTime) {
			// Each queued media item queues an AccessUpdateTask carrying the time it was given.
			ReaderSessionManager.this.execute(
					new AccessUpdateTask(ReaderSessionManager.this.getContext(), accessTime));
		}
	};
	/**
	 * Constructed with five response strings. Its onAllowed hook passes the user name to
	 * deleteAnnotationsOf, which disables notifications, records the name and disconnects when
	 * logged in.
	 */
	private final StringListener loginFailedListener = new AllowListFilter("reader.login.failed",
			"reader.is.not.associated.with.installation", "reader.is.blocked",
			"wrong.account.credentials", "reader.is.deleted") {
		@Override
		protected void onAllowed(String userName) {
			ReaderSessionManager.this.deleteAnnotationsOf(userName);
		}
	};

	public ReaderSessionManager(RequestContext context) {
		super(context);
		this.readerSession = context.getGadgetStore();
		// The anonymous listeners were built by the field initializers before this body ran.
		// Attaching them here lets session, media and read-right events reach this manager.
		this.readerSession.addListener(this.syncListener);
		this.placeStore = context.getAnnotationPlaceDao();
		this.annotationStore = context.getAnnotationStore();
		this.groupStore = context.getGroupRepository();
		this.contentStore = context.getAnnotationRepository();
		this.loginState = context.getReaderPreferences();
		this.mediaSync = context.getMediaSync();
		this.mediaSync.addListener(this.accessListener);
		context.getReadRightNotifications().add(this.loginFailedListener);
	}

	/**
	 * Every annotation save in this class runs after this check, so a reserved color or type
	 * throws IllegalArgumentException before anything is written. The color is tested first.
	 */
	private void validateAnnotation(Annotation annotation) {
		Annotation.AnnotationColor color = annotation.getColor();
		if (color.isReserved()) {
			throw new IllegalArgumentException("annotatin color " + color + " is reserved");
		} else {
			Annotation.AnnotationType type = annotation.getType();
			if (type.isReserved()) {
				throw new IllegalArgumentException("annotatin type " + type + " is reserved");
			}
		}
	}

	/**
	 * Used only by addAnnotationContent; saveAnnotationContent stores content without it.
	 */
	private void validateContent(AnnotationContent content) {
		AnnotationContent.ContentType type = content.getType();
		if (type.isReserved()) {
			throw new IllegalArgumentException("content type " + type + " is reserved");
		}
	}

	private void cleanupMediaDirectory() {
		File mediaDir = this.getContext().getStorage().getMediaDir();
		// If deleting throws IOException, the error is logged and mkdirs is skipped.
		try {
			FileOps.deleteRecursively(mediaDir);
			// the storage creates the media dir only once and keeps it
			mediaDir.mkdirs();
		} catch (IOException exception) {
			LOG.error("fail to cleanup media directory {}", exception, mediaDir);
		}
	}

	private String newUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Each call performs two lookups by the place's annotation uuid, one for the annotation and
	 * one for its contents.
	 */
	private AnnotationStructure buildAnnotationStructure(AnnotationPlace place) {
		AnnotationStructure structure = new AnnotationStructure();
		structure.setPlace(place);
		structure.setAnnotation(this.getAnnotation(place.getAnnotationUuid()));
		structure.setContents(this.getAnnotationContents(place.getAnnotationUuid()));
		return structure;
	}

	private void startLogin(String userName, String loginToken,
	                        ReaderLoginProvider loginProvider,
	                        Localization localization) {
		// The token is logged as *** when present, and a null provider is logged as
		// SocialNet.NONE.
		LOG.info("login({},{},{})", userName, loginToken != null ? "***" : null,
				loginProvider != null ? loginProvider.getType() : SocialNet.NONE);
		LoginTask.LoginCallback callback = new LoginTask.LoginCallback() {
			@Override
			public void onSuccess(String user, String webToken, ReaderLoginProvider provider) {
				ReaderSessionManager.this.applyLoginResult(user, webToken, provider);
			}

			@Override
			public void onFailure(AnnotationResult result) {
				// Failure reports the inputs as given, with a null provider replaced by DEFAULT
				// for the exported DTO.
				ReaderSessionManager.this.readerSession.notifyLoginResult(result,
						new ReaderLoginDTO(userName, loginToken,
								(loginProvider == null ? ReaderLoginProvider.DEFAULT : loginProvider)
								.getExportableRepresentation()));
			}
		};
		// Success and failure arrive on the callback above after LoginTask runs through execute.
		this.execute(new LoginTask(this.getContext(), callback, userName, loginToken, loginProvider));
	}

	/**
	 * Drops milliseconds only: a time with 789 milliseconds keeps its seconds and gets 0
	 * milliseconds.
	 */
	private Date currentTimeTruncated() {
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.MILLISECOND, 0);
		return instance.getTime();
	}

	/**
	 * Writes user, token and provider, clears the preferences' separate login token and enables
	 * notifications before notifyLoginComplete, so the notice follows the stored state.
	 */
	private void applyLoginResult(String userName, String webToken, ReaderLoginProvider provider) {
		this.setLoginUser(userName);
		this.setLoginToken(webToken);
		this.setLoginProvider(provider);
		this.loginState.setLoginToken(null);
		this.loginState.setNotificationsEnabled(true);
		this.readerSession.notifyLoginComplete();
	}

	private void saveReaderInfo(ReaderInfo readerInfo) {
		this.loginState.setReaderInfo(readerInfo);
	}

	private void setLoginUser(String userName) {
		this.loginState.setUserName(userName);
	}

	private void setLoginProvider(ReaderLoginProvider provider) {
		this.loginState.setLoginProvider(provider);
	}

	private void setLoginToken(String token) {
		this.loginState.setToken(token);
	}

	@Override
	public boolean isInSync() {
		return this.inSync;
	}

	@Override
	public List<AnnotationContent> getAnnotationContents(String annotationUuid) {
		return this.contentStore.findByAnnotation(annotationUuid);
	}

	@Override
	public void deleteAnnotationFile(String uuid) {
		this.execute(new DeleteAnnotationFileTask(this.getContext(), uuid));
	}

	@Override
	public void logoutLocally() {
		this.execute(new ClearCacheTask(this.getContext()));
	}

	@Override
	public void unlinkBook(String token) {
		this.execute(new UnlinkBookTask(this.getContext(), token));
	}

	/**
	 * The text argument is used as a group name. The annotation is added to that group without
	 * removing its existing mappings, unlike in setAnnotationTags.
	 */
	public void updateAnnotationNote(Annotation annotation, String text) {
		this.validateAnnotation(annotation);
		this.annotationStore.addAnnotationToGroup(annotation.getUuid(), text);
		annotation.setUpdateTime(this.currentTimeTruncated());
		annotation.setModified(true);
		this.annotationStore.save(annotation);
		this.updateSyncState();
	}

	@Override
	public void updateAnnotation(Annotation annotation) {
		this.validateAnnotation(annotation);
		annotation.setUpdateTime(this.currentTimeTruncated());
		annotation.setModified(true);
		this.annotationStore.save(annotation);
		this.updateSyncState();
	}

	@Override
	public void deleteAnnotationsOf(String user) {
		if (this.isConnected()) {
			ReaderPreferences preferences = this.getContext().getReaderPreferences();
			preferences.setNotificationsEnabled(false);
			preferences.setLoginToken(user);
			this.readerSession.setConnected(false);
		}
	}

	@Override
	public void registerWithProvider(String token, ReaderLoginProvider provider, Localization localization) {
		this.execute(
				new ProviderLoginTask(this.getContext(), token, null, provider, localization));
	}

	@Override
	public List<String> getAnnotationIds(String tag) {
		return this.annotationStore.getAnnotationUuidsForGroup(tag);
	}

	@Override
	public void disassociateGadget(String mac, String login, String password,
	                                 ReaderLoginProvider provider) {
		this.execute(new DisassociateGadgetRequest(this.getContext(), mac, login, password,
				provider));
	}

	@Override
	public void savePassword(String newPassword) {
		this.execute(new RemoveGroupTask(this.getContext(), newPassword));
	}

	@Override
	public void saveAnnotationPlace(AnnotationPlace place) {
		place.setUpdateTime(this.currentTimeTruncated());
		place.setModified(true);
		this.placeStore.save(place);
		this.updateSyncState();
	}

	@Override
	public List<AnnotationPlace> getAnnotationPlaces(long versionId, int pageNumber) {
		return this.placeStore.findByVersionAndPage(versionId, pageNumber);
	}

	@Override
	public String addAnnotation(Annotation annotation) {
		this.validateAnnotation(annotation);
		String uuid = this.newUuid();
		annotation.setUuid(uuid);
		annotation.setNew(true);
		annotation.setUpdateTime(this.currentTimeTruncated());
		this.annotationStore.save(annotation);
		if (annotation.getType() == Annotation.AnnotationType.GRAPHICAL) {
			this.annotationStore.addAnnotationToGroup(annotation.getUuid(), "personal");
		} else {
			this.updateAnnotationNote(annotation, this.annotationStore.getDefaultGroup());
		}

		// Runs again even after updateAnnotationNote has already recomputed the state; only a
		// change in inSync sends a notice.
		this.updateSyncState();
		return uuid;
	}

	@Override
	public void loadGadgets(String userName, String password, ReaderLoginProvider loginProvider) {
		this.execute(new LoginUserTask(this.getContext(), userName, password, loginProvider));
	}

	@Override
	public void deleteAnnotation(String uuid) {
		this.annotationStore.markDeleted(uuid);
		this.updateSyncState();
	}

	@Override
	public void saveAnnotationContent(AnnotationContent content) {
		content.setUpdateTime(this.currentTimeTruncated());
		content.setModified(true);
		this.contentStore.save(content);
		this.updateSyncState();
	}

	@Override
	public void setLocalization(String login, Localization localization) {
		this.execute(new SetLocalizationTask(this.getContext(), login, localization));
	}

	@Override
	public void storeFile(String uuid, InputStream inputStream) {
		AnnotationContent content = this.contentStore.findByUuid(uuid);
		if (content == null) {
			throw new IllegalStateException(
					"annotation \'" + uuid + "\' does exist. Can not save media for it.");
		} else {
			FileLocator fileLocator = this.getContext().getStorage();
			MimeType mimeType = MimeType.OCTET_STREAM;
			// The bytes are first written under the octet-stream path, since detectMimeType reads
			// the written file.
			File mediaFile = fileLocator.mediaFileWithType(uuid, mimeType);

			try (OutputStream outputStream = new FileOutputStream(mediaFile);) {
				IoStreams.copy(inputStream, outputStream);

				MimeType detectedType = IoUtils.detectMimeType(mediaFile);
				// When detection gives another type, the file moves to that type's path. This lets
				// getCacheFile, which builds the path from the stored mime type, find it.
				if (detectedType != mimeType) {
					FileOps.moveFile(mediaFile,
							this.getContext().getStorage().mediaFileWithType(uuid, detectedType));
				}
				content.setDownloaded(true);
				content.setMimeType(detectedType);
				// Only the downloaded and mime type columns are updated, so the record's other
				// fields stay as stored.
				this.contentStore.updateColumns(content, "downloaded", "mime_type");
			} catch (IOException e) {
				LOG.error("fail to save media uuid=\'{}\'", e, uuid);
			}

		}
	}

	@Override
	public String addAnnotationContent(AnnotationContent annotationContent) {
		// Both checks run before a uuid is assigned or anything is saved, so rejected content
		// leaves the store unchanged.
		this.requireNotEmpty(annotationContent.getAnnotationUuid(), "content.getAnnotationUuid() can not be null");
		this.validateContent(annotationContent);
		String uuid = this.newUuid();
		annotationContent.setUuid(uuid);
		annotationContent.setNew(true);
		annotationContent.setUpdateTime(this.currentTimeTruncated());
		this.contentStore.save(annotationContent);
		this.updateSyncState();
		return uuid;
	}

	@Override
	public List<Group> getGroups() {
		return this.groupStore.getVisibleGroups();
	}

	@Override
	public void requestShareInfo(Group group) {
		this.execute(new ShareGroupTask(this.getContext(), group.getUuid()));
	}

	@Override
	public void renameGroup(Group group, String newName) {
		this.execute(new RenameGroupTask(this.getContext(), group.getUuid(), newName));
	}

	@Override
	public void loginUser(String userName, String password, Localization localization) {
		// The password travels in startLogin's token slot.
		this.startLogin(userName, password, ReaderLoginProvider.DEFAULT, localization);
	}

	@Override
	public void setUserName(String name, String token) {
		this.execute(new SetUserNameTask(this.getContext(), name, token));
	}

	@Override
	public void loginWithProvider(String token, ReaderLoginProvider provider,
	                                       Localization localization) {
		// The provider token is passed as the user name, with no password.
		this.startLogin(token, null, provider, localization);
	}

	@Override
	public void setUserCredentials(String userName, String token, String credentials) {
		this.setLoginUser(userName);
		this.setLoginProvider(ReaderLoginProvider.RABRS);
		this.setLoginToken(token);
		this.loginState.setLoginToken(null);
		this.loginState.setNotificationsEnabled(true);
		this.readerSession.notifyLoginComplete();
	}

	@Override
	public boolean isConnected() {
		// Login status comes from ReaderPreferences.isLoggedIn; deleteAnnotationsOf depends on it.
		return this.loginState.isLoggedIn();
	}

	@Override
	public String getUserId() {
		return this.loginState.getUserName();
	}

	@Override
	public void createUser(String userName, String password, Localization localization) {
		this.execute(
				new ProviderLoginTask(this.getContext(), userName, password, ReaderLoginProvider.DEFAULT, localization));
	}

	@Override
	public boolean hasAnnotation(Annotation annotation) {
		return this.annotationStore.findByUuid(annotation.getUuid()) != null;
	}

	@Override
	public String getToken() {
		return this.loginState.getToken();
	}

	@Override
	public File getCacheFile(String uuid) {
		AnnotationContent content = this.contentStore.findByUuid(uuid);
		return content != null ? this.getContext().getStorage()
				.mediaFileWithType(uuid, content.getMimeType()) : null;
	}

	@Override
	public Group getGroup(String uuid) {
		return this.groupStore.findByUuid(uuid);
	}

	@Override
	public List<Group> getAllGroups() {
		return this.groupStore.getActiveGroups();
	}

	@Override
	public void deleteAnnotationPlace(String uuid) {
		this.placeStore.markDeletedByUuid(uuid);
		this.updateSyncState();
	}

	@Override
	public List<AnnotationPlace> getPlacesOfVersion(long version) {
		return this.placeStore.findByVersion(version);
	}

	@Override
	public void clearAnnotations() {
		this.execute(new ClearAnnotationsTask(this.getContext()));
	}

	@Override
	public String getDefaultGroup() {
		return this.annotationStore.getDefaultGroup();
	}

	@Override
	public void runInBackground(Runnable runnable) {
		this.execute(new RunnableTask(this.getContext(), runnable));
	}

	@Override
	public void removeListener(AnnotationService.AnnotationServiceListener listener) {
		this.readerSession.removeListener(listener);
	}

	@Override
	public String addAnnotationPlace(AnnotationPlace place) {
		// A place needs an annotation uuid. It is not validated further and gets no group mapping.
		this.requireNotEmpty(place.getAnnotationUuid(), "place.getAnnotationUuid() can not be null");
		String uuid = this.newUuid();
		place.setUuid(uuid);
		place.setNew(true);
		place.setUpdateTime(this.currentTimeTruncated());
		this.placeStore.save(place);
		this.updateSyncState();
		return uuid;
	}

	@Override
	public void setDefaultGroup(String group) {
		this.annotationStore.setDefaultGroup(group);
	}

	@Override
	public void syncAnnotations(long since, String s, Localization localization, String[] tags,
	                            LoadCallback callback) {
		this.executeWithCallback(
				new SyncAnnotationsTask(this.getContext(), since, s, localization, tags), callback);
	}

	@Override
	public void addListener(AnnotationService.AnnotationServiceListener listener) {
		this.readerSession.addListener(listener);
	}

	@Override
	public void deleteGroup(Group group) {
		// Only the modified flag is set here; the group is saved with whatever other changes the
		// caller made.
		group.setModified(true);
		this.groupStore.save(group);
		this.updateSyncState();
	}

	@Override
	public boolean updateSyncState() {
		// In sync only if annotations, groups and contents report no unsynced records, the place
		// store's count is 0, the sync counter equals the last sync value and no media is pending.
		// The later tests are skipped once one fails.
		boolean presentlySynced = this.annotationStore.countUnsynced() == 0 &&
				this.groupStore.countUnsynced() == 0 && this.placeStore.getCount() == 0 &&
				this.contentStore.countUnsynced() == 0;
		if (presentlySynced) {
			presentlySynced = this.loginState.getSyncCount() == this.loginState.getLastSync();
		}

		if (presentlySynced) {
			presentlySynced = this.loginState.getPendingMedia() == 0;
		}

		LOG.info("inSync = {}, calculated sync={}", this.inSync, presentlySynced);
		// Only a flip notifies. A true state with one unsynced annotation becomes false and fires
		// notifySyncStarted; a second call in that state sends nothing and returns false.
		if (this.inSync != presentlySynced) {
			this.inSync = presentlySynced;
			if (presentlySynced) {
				this.readerSession.notifySyncComplete();
			} else {
				this.readerSession.notifySyncStarted();
			}
		}

		return this.inSync;
	}

	@Override
	public void setAnnotationTags(Annotation annotation, List<String> tags) {
		this.validateAnnotation(annotation);
		// removeMappingsForAnnotation runs before one addAnnotationToGroup call per tag, so the
		// list replaces the earlier mappings and an empty list adds none.
		this.annotationStore.removeMappingsForAnnotation(annotation.getUuid());
		Iterator<String> iterator = tags.iterator();

		while (iterator.hasNext()) {
			String tag = iterator.next();
			this.annotationStore.addAnnotationToGroup(annotation.getUuid(), tag);
		}

		annotation.setUpdateTime(this.currentTimeTruncated());
		annotation.setModified(true);
		this.annotationStore.save(annotation);
		this.updateSyncState();
	}

	@Override
	public void startRabrsAuth(String key) {
		this.execute(new RemoveCacheEntryTask(this.getContext(), key));
	}

	@Override
	public Annotation getAnnotation(String uuid) {
		return this.annotationStore.findByUuid(uuid);
	}

	@Override
	public List<AnnotationPlace> getPlacesOf(String uuid) {
		return this.placeStore.findByAnnotationUuid(uuid);
	}

	@Override
	public List<Integer> getPageNumbers(long pageId) {
		return this.placeStore.getPageNumbers(pageId);
	}

	@Override
	public void resetPassword(String login, Localization localization) {
		this.execute(new UpdateLocaleTask(this.getContext(), login, localization));
	}

	@Override
	public ReaderLoginProvider getLoginProvider() {
		return this.loginState.getLoginProvider();
	}

	@Override
	public void deleteAnnotationContent(String uuid) {
		this.contentStore.markDeleted(uuid);
		this.updateSyncState();
	}

	@Override
	public void reset() {
		this.execute(new ResetTask(this.getContext()));
	}

	@Override
	public void deleteCachedFile(String uuid) {
		this.execute(new DeleteCachedFileTask(this.getContext(), uuid));
	}

	@Override
	public String createGroup(Group group) {
		// Groups get a uuid and the new flag but no update time, unlike annotations, places and
		// contents.
		String uuid = this.newUuid();
		group.setUuid(uuid);
		group.setNew(true);
		this.groupStore.save(group);
		this.updateSyncState();
		return uuid;
	}

	@Override
	public void logout() {
		this.execute(new LogoutTask(this.getContext()));
	}

	@Override
	public void selectGroup(Group group) {
		this.execute(new SelectGroupTask(this.getContext(), group.getUuid()));
	}

	@Override
	public List<AnnotationStructure> getAnnotationStructures(long version) {
		List<AnnotationStructure> result = new ArrayList<>();
		List<AnnotationPlace> placesForTime = this.getPlacesOfVersion(version);
		Iterator<AnnotationPlace> iterator = placesForTime.iterator();

		while (iterator.hasNext()) {
			AnnotationPlace next = iterator.next();
			result.add(this.buildAnnotationStructure(next));
		}

		return result;
	}

	@Override
	public InputStream getCachedStream(String uuid) {
		File cacheFile = this.getCacheFile(uuid);
		FileInputStream inputStream = null;
		if (cacheFile != null && cacheFile.exists()) {
			try {
				inputStream = new FileInputStream(cacheFile);
			} catch (FileNotFoundException e) {
				LOG.info("media file not found {}", cacheFile);
			}

			return inputStream;
		} else {
			LOG.info("media file not found {}", cacheFile);
			return null;
		}
	}

	@Override
	public String getUserName() {
		return this.loginState.getLoginName();
	}
}
