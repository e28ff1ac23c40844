package unnamed;

import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.api.impl.dto.Localization;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.AnnotationStructure;
import com.softproduct.mylbw.model.Group;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Client API for managing book annotations.
 */
public interface AnnotationService {
	
	/**
	 * Registers service event listener
	 */
	void addListener(AnnotationServiceListener listener);
	
	/**
	 * Removes service event listener
	 */
	void removeListener(AnnotationServiceListener listener);

	/**
	 * Stores the current group
	 * @param groupUuid group
	 */
	void setDefaultGroup(String groupUuid);

	/**
	 * @return current token
	 */
	String getToken();
	
	/**
	 * Stores the user's login and web token
	 */
	void setUserName(String name, String token);
	
	/**
	 * Resets service
	 */
	void reset();
	
	/**
	 * Logs the reader out on this device
	 */
	void logoutLocally();
	
	/**
	 * Unlinks a book
	 * @param versionId Version identifier
	 */
	void unlinkBook(String versionId);
	
	/**
	 * Creates a user
	 */
	void createUser(String email, String password, Localization localization);

	/**
	 * Authorizes a user; takes the same parameters as createUser.
	 */
	void loginUser(String email, String password, Localization localization);
	
	/**
	 * Loads the devices of a reader account
	 */
	void loadGadgets(String email, String password, ReaderLoginProvider provider);
	
	/**
	 * @return user id
	 */
	String getUserId();

	/**
	 * @return user name
	 */
	String getUserName();

	void setUserCredentials(String userName, String token, String credentials);

	/**
	 * Logouts user
	 */
	void logout();
	
	/**
	 * @return true if nothing is left to sync
	 */
	boolean isInSync();

	/**
	 * @return current login provider
	 */
	ReaderLoginProvider getLoginProvider();
	
	/**
	 * Disassociates a device from a reader account
	 * @param mac device id
	 * @param userName  account user name
	 * @param provider account login provider
	 */
	void disassociateGadget(String mac, String userName, String password, ReaderLoginProvider provider);

	/**
	 * Registers user with a login provider
	 * @param token user-token
	 */
	void registerWithProvider(String token, ReaderLoginProvider provider, Localization localization);

    /**
     * Logs in with a login provider; the first argument is the provider's user token.
     */
    void loginWithProvider(String token, ReaderLoginProvider provider, Localization localization);

	void setLocalization(String login, Localization localization);

    /**
     * Mails the reader a password reset, in the language of the Localization.
     */
    void resetPassword(String login, Localization localization);

	/**
	 * Removes annotation place from service
	 * @param placeUuid Place identifier
	 */
	void deleteAnnotationPlace(String placeUuid);
	
	/**
	 * @return the current group, which new annotations go into
	 */
	String getDefaultGroup();
	
	/**
	 * Starts the web login (RABRS) for a key
	 */
	void startRabrsAuth(String key);
	
	/**
	 * Deletes an annotation content with its media file
	 */
	void deleteAnnotationFile(String uuid);

	/**
	 * Gets group with uuid
	 * @param uuid Group uuid
	 */
	Group getGroup(String uuid);
	
	/**
	 * Saves new password
	 * @param newPassword New password
	 */
	void savePassword(String newPassword);

	/**
	 * Creates group, returns its uuid
	 * @param group Group
	 */
	String createGroup(Group group);
	
	/**
	 * Groups of selected annotation
	 */
	List<Group> getGroups();

	/**
	 * Groups of all annotation
	 */
	List<Group> getAllGroups();

	/**
	 * Renames annotation group
	 * @param group Group
	 * @param newGroupName New annotation group name
	 */
	void renameGroup(Group group, String newGroupName);
	
	/**
	 * Requests group share info
	 */
	void requestShareInfo(Group group);
	
	/**
	 * Deletes group
	 */
	void deleteGroup(Group group);

	/**
	 * Marks group as selected
	 */
	void selectGroup(Group group);

	/**
	 * @return true if a reader is logged in
	 */
	boolean isConnected();

    /**
     * Unlinks all annotations.
     */
    void clearAnnotations();

	boolean updateSyncState();

	/**
	 * Requests annotations of book from server
	 * @param fileId File identifier
	 * @param annotationFileId annotation file id
	 * @param localization Localization
	 * @param annotationIds Annotations identifiers
	 * @param resultHandler Result listener
	 */	
	void syncAnnotations(long fileId, String annotationFileId, Localization localization, String[] annotationIds, LoadCallback resultHandler);
	
	/**
	 * Returns list of annotation identifiers
	 * @param groupUuid Group uuid
	 */
	List<String> getAnnotationIds(String groupUuid);
	
	/**
	 * Return list of page numbers with annotations
	 * @param versionId Version identifier
	 */
	List<Integer> getPageNumbers(long versionId);
	
	/**
	 * Gets annotation by uuid
	 * @param uuid Annotation uuid
	 */
	Annotation getAnnotation(String uuid);
	
	/**
	 * Checks if annotation exists
	 * @param annotation Annotation
	 */
	boolean hasAnnotation(Annotation annotation);

	/**
	 * Updates or saves annotation 
	 * @param myAnnotation Annotation 
	 */
	void updateAnnotation(Annotation myAnnotation);

	/**
	 * Deletes annotation
	 * @param uuid Annotation uuid
	 */
	void deleteAnnotation(String uuid);
	
	/**
	 * Gets annotation contents
	 * @param annotationUuid Annotation uuid
	 */
	List<AnnotationContent> getAnnotationContents(String annotationUuid);

	/**
	 * Saves new annotation, returns its uuid
	 */
	String addAnnotation(Annotation annotation);

	/**
	 * Saves new annotation content, returns its uuid
	 */
	String addAnnotationContent(AnnotationContent content);
	
	/**
	 * Return list of places with annotations on a page
	 * @param versionId Version identifier
	 */
	List<AnnotationPlace> getAnnotationPlaces(long versionId, int pageNumber);
	
	
	/**
	 * Return list of places of specified annotation
	 * @param annotationUuid Annotation uuid
	 */
	List<AnnotationPlace> getPlacesOf(String annotationUuid);
	
	/**
	 * Return list of places with annotations
	 * @param versionId Version
	 */
	List<AnnotationPlace> getPlacesOfVersion(long versionId);
	
	/**
	 * Saves annotation place
	 * @param place Place
	 */
	void saveAnnotationPlace(AnnotationPlace place);

	/**
	 * Saves new place, returns its uuid
	 * @param place Annotation place
	 */
	String addAnnotationPlace(AnnotationPlace place);

	/**
	 * Gets list of structure of specified book
	 * @param versionId Version identifier
	 */
	List<AnnotationStructure> getAnnotationStructures(long versionId);

	/**
	 * Gets cached file
	 * @param contentUuid Content uuid
	 */
	File getCacheFile(String contentUuid);
	
	/**
	 * Stores file in cache
	 * @param contentUuid Content uuid
	 * @param inputStream Stream 
	 */
	void storeFile(String contentUuid, InputStream inputStream);

	/**
	 * Stores annotation content
	 * @param content AnnotationContent 
	 */
	void saveAnnotationContent(AnnotationContent content);
	
	/**
	 * Sets annotation tags
	 * @param annotation Annotation 
	 * @param tags List of tags 
	 */
	void setAnnotationTags(Annotation annotation, List<String> tags);

	/**
     * Runs runnable in service's thread
	 * @param runnable Runnable
	 */
	void runInBackground(Runnable runnable);
	
	/**
	 * Removes cached file
	 * @param contentUuid Content uuid
	 */
	void deleteCachedFile(String contentUuid);
	
	/**
	 * Gets input stream for cached file 
	 * @param contentUuid Content uuid
	 */
	InputStream getCachedStream(String contentUuid);
	
	/**
	 * Deletes annotation content 
	 * @param contentUuid Content uuid
	 */
	void deleteAnnotationContent(String contentUuid);

	/**
	 * Listener for service events
	 */
	public interface AnnotationServiceListener {

		/**
		 * User authorized
		 */
		void onAuthorized(String userId, String sessionId, String email);
		
		/**
		 * Token refreshed
		 */
		void onTokenRefreshed(String newToken);
		
		/**
		 * Current user changed
		 */
		void onUserChanged(String userId, String userName);
		
		/**
		 * Credentials updated
		 */
		void onCredentialsUpdated(String key, String iv, String previous);
		
		/**
		 * Current user logout complete
		 */
		void onLogout();
		
		/**
		 * Book annotations are selected 
		 * @param fileName File name
		 */
		void onFileReady(String fileName);
		
		/**
		 * Syncing state changed
		 */
		void onSyncChanged(boolean isSyncing);

		/**
		 * Visibility changed
		 */
		void onVisibilityChanged(boolean displayable);

		/**
		 * Operation started 
		 */
		void onStarted();

		/**
		 * Operation retried
		 */
		void onRetry();
		
		/**
		 * Connectivity changed 
		 * @param state True for connected
		 */
		void onOnlineChanged(boolean state);

		/**
		 * Warning
		 */
		void onWarning(String warning);
		
		/**
		 * Operation finished 
		 */
		void onFinished();

		/**
		 * Cancelled 
		 */
		void onCancelled();
		
		/**
		 * Annotation contents loaded
		 * @param annotationName Annotation name
		 */
		void onContentLoaded(String annotationName, AnnotationResult result);
		
		/**
		 * Annotation updated
		 */
		void onAnnotationUpdated(AnnotationResult resultCode);

        /**
         * Annotation saved
         */
        void onAnnotationSaved(AnnotationResult resultCode);

		/**
		 * Annotation deleted
		 */
		void onAnnotationDeleted(AnnotationResult resultCode);

		/**
		 * Annotation changed
		 */
		void onAnnotationChanged(AnnotationResult resultCode);
		
		/**
		 * Page synced
		 */
		void onPageSynced(String group, AnnotationResult resultCode);

		/**
		 * Place loaded
		 * @param annotationId Annotation name
		 */
		void onPlaceLoaded(String annotationId);
	
		/**
		 * Place saved or updated
		 * @param action Action code
		 */
		void onPlaceUpdated(String action, AnnotationResult resultCode);

		/**
		 * Place deleted
		 */
		void onPlaceDeleted(AnnotationResult resultCode);
	
		/**
		 * Structure updated
		 */
		void onStructureUpdated(String group, AnnotationResult resultCode);
	
		/**
		 * Groups loaded 
		 */
		void onGroupsLoaded(AnnotationResult resultCode);
		
		/**
		 * Structure loaded 
		 */
		void onStructureLoaded(String group, AnnotationResult resultCode);
		/**
		 * Places loaded 
		 */
		void onPlacesLoaded(String group, AnnotationResult resultCode);

		/**
		 * Tags updated
		 */
		void onTagsUpdated(String annotationName, AnnotationResult resultCode);
		
		/**
		 * Message is received
		 * @param message Message
		 */
		void onMessage(String message);
		
		/**
		 * User provider linked
		 */
	    void onProviderLinked(String url, ReaderLoginProvider provider);
		/**
		 * The login e-mail could not be resent
		 */
		void onLoginEmailFailed(AnnotationResult result);
		
		/**
		 * Sync started
		 */
		void onSyncStarted();

		/**
		 * Counterpart of onSyncStarted. Listener methods have no defaults, so every implementer
		 * must provide each one.
		 */
		void onSyncFinished();

		/**
		 * Failed operation
		 * @param error Message
		 */
		void onError(String error);
		
		/**
		 * Content is stored
		 */
		void onContentSaved(AnnotationResult result);

		/**
		 * Known url
		 */
		void onUrlResolved(String url);

        /**
         * Download failed
         */
        void onDownloadFailed(String downloadFailed);

		/**
		 * Devices to connect
		 */
		void onDevicesFound(List<GadgetNameAndMac> gadgetNameAndMacs);

		/**
		 * Device logged in
		 */
		void onLoginResult(AnnotationResult result, ReaderLoginDTO readerLoginDTO);

	    /**
	     * Reports a single annotation by id together with its result.
	     */
	    void onAnnotationLoaded(String annotationId, AnnotationResult resultCode);

		/**
		 * Overload of onStructureLoaded without a group argument. Implementers must provide both
		 * versions.
		 */
		void onStructureLoaded(AnnotationResult resultCode);
	}
}
