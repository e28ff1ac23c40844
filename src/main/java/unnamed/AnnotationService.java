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
	 * Stores current user token
	 * @param userToken token
	 */
	void setToken(String userToken);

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
	 * Clears cache
	 * @param dto DTO identifier 
	 */
	void clearCache();
	
	/**
	 * Unlinks a book
	 * @param bookId Book identifier
	 */
	void unlinkBook(String bookId);
	
	/**
	 * Creates a user
	 */
	void createUser(String email, String password, Localization localization);

	/**
	 * Takes the same parameters as createUser.
	 */
	void registerUser(String email, String password, Localization localization);
	
	/**
	 * Authorizes a user
	 */
	void loginUser(String email, String password, ReaderLoginProvider provider);
	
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
	 * @return true if user logged in
	 */
	boolean isLoggedIn();

	/**
	 * @return current login provider
	 */
	ReaderLoginProvider getLoginProvider();
	
	/**
	 * Registers user with a login provider
	 * @param url registration url
	 * @param userName  desired user name
	 * @param provider current login provider
	 */
	void registerWithProvider(String url, String userName, String email, ReaderLoginProvider provider);

	/**
	 * Logs in with a login provider
	 * @param url user-url
	 */
	void loginWithProvider(String url, ReaderLoginProvider provider, Localization localization);

    /**
     * Unlike loginWithProvider, the first argument is a book identifier rather than a url.
     */
    void loginWithProviderLocalized(String bookId, ReaderLoginProvider provider, Localization localization);

	void setLocalization(String url, Localization provider);

    /**
     * Takes a language string together with a Localization.
     */
    void updateLocale(String language, Localization provider);

	/**
	 * Removes user from service
	 * @param userId User identifier
	 */
	void removeUser(String userId);
	
	/**
	 * @return the current group, which new annotations go into
	 */
	String getSessionId();
	
	/**
	 * Starts the web login (RABRS) for a key
	 */
	void removeCacheEntry(String key);
	
	/**
	 * Deletes an annotation content with its media file
	 */
	void deleteAnnotationFile(String uuid);

	/**
	 * Gets group with name
	 * @param name Group name
	 */
	Group getGroup(String name);
	
	/**
	 * Removes group with name
	 * @param name Group name
	 */
	void removeGroupByName(String name);

	/**
	 * Gets group name 
	 * @param group Group
	 */
	String getGroupName(Group group);
	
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
	 * Adds group
	 */
	void addGroup(Group group);
	
	/**
	 * Deletes group
	 */
	void deleteGroup(Group group);

	/**
	 * Marks group as selected
	 */
	void selectGroup(Group group);

	/**
	 * @return true if service connected to internet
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
	 * @param fileId File name
	 */
	List<String> getAnnotationIds(String fileId);
	
	/**
	 * Return list of page numbers with annotations
	 * @param fileId File identifier
	 */
	List<Integer> getPageNumbers(long fileId);
	
	/**
	 * Gets annotation by name
	 * @param name Annotation name
	 */
	Annotation getAnnotation(String name);
	
	/**
	 * Checks if annotation exists
	 * @param name Annotation
	 */
	boolean hasAnnotation(Annotation name);

	/**
	 * Updates or saves annotation 
	 * @param myAnnotation Annotation 
	 */
	void updateAnnotation(Annotation myAnnotation);

	/**
	 * Deletes annotation
	 * @param name Annotation name
	 */
	void deleteAnnotation(String name);
	
	/**
	 * Gets annotation contents
	 * @param name Annotation name
	 */
	List<AnnotationContent> getAnnotationContents(String name);

	/**
	 * Gets annotation text
	 */
	String getAnnotationText(Annotation annotation);

	/**
	 * Gets annotation content text
	 */
	String getContentText(AnnotationContent content);
	
	/**
	 * Return list of places with annotations on a page
	 * @param fileId File identifier
	 */
	List<AnnotationPlace> getAnnotationPlaces(long fileId, int pageNumber);
	
	
	/**
	 * Return list of places with annotations of specified book
	 * @param fileId File name
	 */
	List<AnnotationPlace> getPlacesOf(String fileId);
	
	/**
	 * Return list of places with annotations
	 * @param time Time
	 */
	List<AnnotationPlace> getPlacesForTime(long time);
	
	/**
	 * Saves annotation place
	 * @param place Place
	 */
	void saveAnnotationPlace(AnnotationPlace place);

	/**
	 * Gets place text
	 * @param name Annotation place
	 */
	String getPlaceText(AnnotationPlace name);

	/**
	 * Gets list of structure of specified book
	 * @param fileName File identifier
	 */
	List<AnnotationStructure> getAnnotationStructures(long fileName);

	/**
	 * Gets cached file
	 * @param file File name
	 */
	File getCacheFile(String file);
	
	/**
	 * Stores file in cache
	 * @param file File name
	 * @param inputStream Stream 
	 */
	void storeFile(String file, InputStream inputStream);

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
	 * @param cacheName File name
	 */
	void deleteCachedFile(String cacheName);
	
	/**
	 * Gets input stream for cached file 
	 * @param file File name
	 */
	InputStream getCachedStream(String file);
	
	/**
	 * Removes persistent data 
	 * @param id User id
	 */
	void clearSession(String id);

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
		 * Group changed
		 */
		void onGroupChanged(AnnotationResult result);
		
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
