/*
 * Shows a single fragment, chosen by the intent's EXTRA_FRAGMENT_TYPE: 1 for annotations and 2 for
 * bookmarks. The fragment is placed in android.R.id.content. It is added only on first creation,
 * and afterwards the fragment manager restores it. Loaded data, annotation display and
 * getAnnotationsFragment all look the fragment up by that container id, so they act on whatever
 * fragment sits there. Picking a page finishes with a Destination, and tapping the title cancels.
 */
package de.welralia.lookup.ui.activity.administration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.softproduct.mylbw.model.Group;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.AnnotationsFragment;
import de.welralia.lookup.ui.fragment.BookmarksFragment;

import java.util.List;

import unnamed.AnnotationItem;
import unnamed.Destination;
import unnamed.SlidingMenuHost;
import unnamed.PdfHost;

public class AdministrationSimpleActivity extends AdministrationBaseActivity implements SlidingMenuHost, PdfHost.Callback {

	private SlidingMenu slidingMenu;

	// 1 = annotations, 2 = bookmarks
	private int fragmentType;

	private void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setSlidingEnabled(true);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(2);
		slidingMenu.setBehindWidthRes(R.dimen.menu_width);
		slidingMenu.attachToActivity(this, 0);
		slidingMenu.setMenu(R.layout.sidebar_menu_activity);
	}

	/**
	 * The subtitle is set only for types 1 and 2; any other type leaves it as the layout defines
	 * it. The title click always cancels.
	 */
	private void setupHeader() {
		View customView = getCustomActionBar().getCustomView();
		int stringResId = 0;
		TextView subtitle = customView.findViewById(R.id.subtitle);
		switch (fragmentType) {
			case 1:
				stringResId = R.string.administration_action_bar_annotations;
				subtitle.setText(stringResId);
				break;
			case 2:
				stringResId = R.string.administration_action_bar_bookmarks;
				subtitle.setText(stringResId);
				break;
		}
		customView.findViewById(R.id.title).setOnClickListener(v -> onCancelClick(v));
	}

	private void onCancelClick(View ignored) {
		setResult(RESULT_CANCELED, null);
		finish();
	}

	private void finishWithDestination(int page) {
		finishWithResult(Destination.forPage(getVersion().getVersionId(), page));
	}

	@Override
	public void onDestinationSelected(int page) {
		finishWithDestination(page);
	}

	/**
	 * fragmentType must be 1 or 2; any other value opens the activity with no fragment.
	 */
	public static void start(Activity context, long versionId, int fragmentType, int requestCode) {
		Intent intent = new Intent(context, AdministrationSimpleActivity.class);
		putVersionId(versionId, intent).putExtra("EXTRA_FRAGMENT_TYPE", fragmentType);
		context.startActivityForResult(intent, requestCode);
	}


	@Override
	public void onDataLoaded(List<AnnotationItem> annotations, List<Group> groups, List<AnnotationItem> bookmarks) {
		super.onDataLoaded(annotations, groups, bookmarks);
		// The loaded lists are routed by the fragment's actual class, so only the bookmarks or
		// only the annotations reach the screen.
		Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (f instanceof BookmarksFragment) {
			((BookmarksFragment) f).setBookmarks(bookmarks);
		} else if (f instanceof AnnotationsFragment) {
			((AnnotationsFragment) f).setAnnotations(annotations, groups);
		}
	}

	@Override
	protected void setupActionBar() {
		super.setupActionBar();
		getCustomActionBar().setCustomView(R.layout.administration_action_bar_custom);
	}

	@Override
	public void showAnnotation(AnnotationItem annotation) {
		// Does nothing when the bookmarks fragment is showing.
		Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (f instanceof AnnotationsFragment) {
			((AnnotationsFragment) f).showAnnotation(annotation);
		}
	}

	@Override
	public AnnotationsFragment getAnnotationsFragment() {
		return (AnnotationsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public View getSlidingContent() {
		return findViewById(R.id.content);
	}

	@Override
	public void onBackPressed() {
		// An open side menu is closed first; otherwise back leaves the activity.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras, or without the key, fragmentType stays 0 and no fragment is added.
		if (getIntent().getExtras() != null) {
			fragmentType = getIntent().getExtras().getInt("EXTRA_FRAGMENT_TYPE");
		}
		// After recreation the fragment manager has already restored the fragment, so adding it
		// again here would create a duplicate.
		if (savedInstanceState == null) {
			Fragment fragmentToAdd = null;
			switch (fragmentType){
				case 1:
					fragmentToAdd = new AnnotationsFragment();
					break;
				case 2:
					fragmentToAdd = new BookmarksFragment();
					break;
			}
			if (fragmentToAdd != null) {
				getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, fragmentToAdd)
						.commit();
			}
		}
		// setupHeader runs after fragmentType has been read, because the subtitle depends on it.
		setupSlidingMenu();
		setupHeader();
	}
}
