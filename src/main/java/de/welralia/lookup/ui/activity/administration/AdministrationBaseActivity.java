/*
 * Resolves a version and its document from the repository, using the version id in the launching
 * intent. It then loads that version's annotations, groups and bookmarks with an
 * AnnotationLoadTask started in onPostCreate, after subclasses have set their content in onCreate.
 * The running task is kept in loadTask, cleared by onDataLoaded and cancelled in onDestroy.
 * Subclasses report a chosen page through finishWithResult, and the caller reads it back with
 * getDestinationFromResult.
 */
package de.welralia.lookup.ui.activity.administration;

import android.content.Intent;
import android.os.Bundle;

import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.Group;
import com.softproduct.mylbw.model.Version;
import com.softproduct.mylbw.model.VersionInfo;

import de.welralia.lookup.App;
import de.welralia.lookup.ui.activity.ConcurrentReadingActivity;
import de.welralia.lookup.ui.fragment.AnnotationsFragment;

import java.util.List;

import unnamed.AnnotationItem;
import unnamed.AnnotationLoadTask;
import unnamed.Destination;
import unnamed.VersionHost;

/**
 * Common base of the activities that show the annotations and bookmarks of a version.
 */
public abstract class AdministrationBaseActivity extends ConcurrentReadingActivity implements VersionHost, AnnotationLoadTask.Callback {

	private Version version;
	private Document document;

	private List<Integer> trialPageNumbers;

	private AnnotationLoadTask loadTask;

	public static Destination getDestinationFromResult(Bundle result) {
		return result.getParcelable("RESULT_EXTRA_DESTINATION");
	}

	protected static long getVersionIdFromIntent(Intent intent) {
		// Returns 0 when the intent carries no version id.
		return intent.getLongExtra("ARG_VERSION_ID", 0L);
	}

	protected static Intent putVersionId(long versionId, Intent intent) {
		return intent.putExtra("ARG_VERSION_ID", versionId);
	}

	/**
	 * This is called AFTER the content view is set.
	 */
	protected void startLoading() {
		startLoadTask(version.getVersionId(), this);
	}

	/**
	 * Called when the load started by {@link #startLoading()} has finished - to be overwritten, if required
	 */
	@Override
	public void onDataLoaded(List<AnnotationItem> annotations, List<Group> groups, List<AnnotationItem> bookmarks) {
		loadTask = null;
	}

	/**
	 * Shows the given annotation.
	 */
	public abstract void showAnnotation(AnnotationItem annotation);

	/**
	 * @return the AnnotationsFragment of this activity
	 */
	public abstract AnnotationsFragment getAnnotationsFragment();

	/**
	 * Checks, if a page can be accessed.
	 */
	@Override
	public boolean isPageAvailable(int pageNumber) {
		// Owners can open any page below the page count, so with 10 pages, page 9 is available and
		// page 10 is not. Trial readers get only the pages in the repository's trial list, queried
		// on each call, and everyone else gets none.
		if (version.isOwner()) {
			return pageNumber < version.getPageCount();
		} else if (version.isTrialReading()) {
			return App.getRepository().getTrialPages(getVersion().getVersionId()).contains(pageNumber);
		} else {
			return false;
		}
	}

	/**
	 * The Destination is stored under the same key that getDestinationFromResult reads.
	 */
	protected void finishWithResult(Destination destination) {
		Intent result = new Intent();
		result.putExtra("RESULT_EXTRA_DESTINATION", destination);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected boolean shouldStopOnPause() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		long versionId = getVersionIdFromIntent(getIntent());
		version = App.getRepository().getVersion(versionId);
		// A non-owner in trial reading also gets the trial page list read once here.
		document = App.getRepository().getDocument(version.getDocumentId());
		if (!version.isOwner()) {
			if (version.isTrialReading()) {
				trialPageNumbers = App.getRepository().getTrialPages(versionId);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelLoadTask();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		startLoading();
	}

	@Override
	public Version getVersion() {
		return version;
	}

	@Override
	public VersionInfo getVersionInfo() {
		return App.getRepository().getVersionInfo(version.getVersionId());
	}


	/**
	 * The activity itself is the callback, so onDataLoaded runs when the task finishes.
	 */
	private void startLoadTask(long versionId, AnnotationLoadTask.Callback callback) {
		loadTask = new AnnotationLoadTask(versionId, callback);
		loadTask.execute();
	}

	private void cancelLoadTask() {
		// Clearing the reference after cancelling makes a second call, or a call after
		// onDataLoaded, do nothing.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

}
