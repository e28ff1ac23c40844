/*
 * Hosts three panels for one version: page thumbnails, bookmarks and annotations. All three
 * fragments come from the layout and are switched by hiding and showing them, and a sliding side
 * menu is attached. A radio-button click stores the section through Prefs, and initContent reads
 * it back on the next launch. showFragment alone swaps the visible fragment and copies the checked
 * button's label into the action bar subtitle. Picking a page finishes with a Destination result,
 * and tapping the title cancels.
 */
package de.welralia.lookup.ui.activity.administration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.softproduct.mylbw.model.Group;
import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.AnnotationsFragment;
import de.welralia.lookup.ui.fragment.BookmarksFragment;
import de.welralia.lookup.ui.fragment.ThumbnailsFragment;

import java.util.List;

import unnamed.AnnotationItem;
import unnamed.Destination;
import unnamed.SlidingMenuHost;
import unnamed.PdfHost;
import unnamed.Prefs;

public class AdministrationActivity extends AdministrationBaseActivity implements PdfHost.Callback, SlidingMenuHost {

    public static enum Section {
        OVERVIEW(1), BOOKMARKS(2), ANNOTATIONS(3);

        /**
         * Unknown codes fall back to the default, so fromCode(7) returns OVERVIEW, while
         * fromCode(2) returns BOOKMARKS.
         */
        public static Section fromCode(int code) {
            for (Section section : values()) {
                if (section.code == code) {
                    return section;
                }
            }
            return getDefault();
        }

        public static Section getDefault() {
            return OVERVIEW;
        }

        public final int code;

        Section(int code) {
            this.code = code;
        }
    }

    /**
     * Both page numbers come from the launching intent and are -1 when the caller did not supply
     * them.
     */
    private int currentPageNumber;
    private int actualPageNumber;

    private TextView titleView;
    private TextView subtitleView;
    private RadioGroup sectionGroup;

    private ThumbnailsFragment thumbnailsFragment;
    private BookmarksFragment bookmarksFragment;
    private AnnotationsFragment annotationsFragment;

    private Fragment currentFragment;

    private SlidingMenu slidingMenu;

    /**
     * Called from onCreate after setContentView; getSlidingMenu and onBackPressed depend on the
     * field set here.
     */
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
     * The fragments are looked up by id in the inflated layout, so this must run after
     * setContentView.
     */
    private void bindViews() {
        View customView = getCustomActionBar().getCustomView();
        titleView = customView.findViewById(R.id.title);
        subtitleView = customView.findViewById(R.id.subtitle);
        sectionGroup = findViewById(R.id.sections);

        thumbnailsFragment = (ThumbnailsFragment) getSupportFragmentManager().findFragmentById(R.id.frag_thumbnails);
        bookmarksFragment = (BookmarksFragment) getSupportFragmentManager().findFragmentById(R.id.frag_bookmarks);
        annotationsFragment = (AnnotationsFragment) getSupportFragmentManager().findFragmentById(R.id.frag_annotations);
    }

    private final View.OnClickListener titleClickListener = v -> onCancelClick(v);

    /**
     * All three fragments are hidden first so that only the one passed to showFragment ends up
     * visible; currentFragment is still null here, so showFragment hides nothing itself.
     */
    private void initContent() {
        titleView.setText(getVersion().getTitleshort());
        titleView.setOnClickListener(titleClickListener);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(bookmarksFragment);
        transaction.hide(annotationsFragment);
        transaction.hide(thumbnailsFragment);
        transaction.commit();

        Section section = Prefs.getAdministrationSection();

        if (section == Section.OVERVIEW) {
            // The button is checked before showFragment because showFragment reads the checked
            // button's text for the subtitle.
            sectionGroup.check(R.id.btn_thumbnails);
            showFragment(thumbnailsFragment);
            // Only the thumbnails section receives the page numbers, written into the fragment's
            // existing arguments bundle.
            Bundle args = thumbnailsFragment.getArguments();
            args.putInt("EXTRA_CURRENT_PAGE_NUMBER", currentPageNumber);
            args.putInt("EXTRA_ACTUAL_PAGE_NUMBER", actualPageNumber);
        } else if (section == Section.BOOKMARKS) {
            sectionGroup.check(R.id.btn_bookmarks);
            showFragment(bookmarksFragment);
        } else if (section == Section.ANNOTATIONS) {
            sectionGroup.check(R.id.btn_annotations);
            showFragment(annotationsFragment);
        }
    }

    private void onCancelClick(View ignored) {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    /**
     * Launches for a result: RESULT_OK with a Destination when a page is chosen, or
     * RESULT_CANCELED from the title click.
     */
    public static void start(Activity context, Version version, int requestCode, int currentPageNumber, int actualPageNumber) {
        Intent intent = new Intent(context, AdministrationActivity.class);
        putVersionId(version.getVersionId(), intent)
                .putExtra("ARG_PAGE_NUMBER", currentPageNumber)
                .putExtra("ARG_ACTUAL_PAGE_NUMBER", actualPageNumber);
        context.startActivityForResult(intent, requestCode);
    }

    private void finishWithDestination(int page) {
        finishWithResult(Destination.forPage(getVersion().getVersionId(), page));
    }

    /**
     * Does nothing if the fragment is already current, so repeated clicks on the same tab cause no
     * transaction and no subtitle update.
     */
    private void showFragment(Fragment fragment) {
        if (fragment != currentFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.show(fragment);
            currentFragment = fragment;
            transaction.commit();
            // The subtitle mirrors the checked radio button, so callers must check the matching
            // button before calling this.
            final int id = sectionGroup.getCheckedRadioButtonId();
            TextView view = sectionGroup.findViewById(id);
            subtitleView.setText(view.getText());
        }
    }

    @Override
    public void onDataLoaded(List<AnnotationItem> annotations, List<Group> groups, List<AnnotationItem> bookmarks) {
        super.onDataLoaded(annotations, groups, bookmarks);
        bookmarksFragment.setBookmarks(bookmarks);
        annotationsFragment.setAnnotations(annotations, groups);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        getCustomActionBar().setCustomView(R.layout.administration_action_bar_custom);
    }
    
    @Override
    public void onDestinationSelected(int page) {
        finishWithDestination(page);
    }

    @Override
    public void showAnnotation(AnnotationItem annotation) {
        annotationsFragment.showAnnotation(annotation);
    }

    @Override
    public AnnotationsFragment getAnnotationsFragment() {
        return annotationsFragment;
    }


    @Override
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public View getSlidingContent() {
        return findViewById(R.id.content);
    }

    /**
     * Back closes an open side menu first; only when it is closed does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.administration_activity);
        setupSlidingMenu();
        currentPageNumber = getIntent().getIntExtra("ARG_PAGE_NUMBER", -1);
        actualPageNumber = getIntent().getIntExtra("ARG_ACTUAL_PAGE_NUMBER", -1);

        bindViews();
        initContent();
    }


    /**
     * The base class's onPostCreate is what starts loading annotations and bookmarks.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Each branch stores the section in Prefs so initContent opens the same tab next time. For
     * thumbnails, onTabSelected runs on every click, but onTabSwitchedTo runs only when coming
     * from another tab.
     */
    public void onRadioButtonClick(View v) {
        Fragment newFragment = null;
        Section section = null;
        switch (v.getId()) {
            case R.id.btn_thumbnails:
                thumbnailsFragment.onTabSelected();
                if (currentFragment != thumbnailsFragment) {
                    thumbnailsFragment.onTabSwitchedTo();
                }
                newFragment = thumbnailsFragment;
                section = Section.OVERVIEW;
                Prefs.setAdministrationSection(section);
                break;
            case R.id.btn_bookmarks:
                newFragment = bookmarksFragment;
                section = Section.BOOKMARKS;
                Prefs.setAdministrationSection(section);
                break;
            case R.id.btn_annotations:
                newFragment = annotationsFragment;
                section = Section.ANNOTATIONS;
                Prefs.setAdministrationSection(section);
                break;
        }
        showFragment(newFragment);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The index maps 0, 1 and 2 to thumbnails, bookmarks and annotations, and a missing key
        // gives 0; any other value leaves the current fragment as it is.
        int fragmentIndex = savedInstanceState.getInt("STATE_CURRENT_FRAGMENT_INDEX", 0);
        Fragment fragment = null;
        switch (fragmentIndex) {
            case 0:
                fragment = thumbnailsFragment;
                break;
            case 1:
                fragment = bookmarksFragment;
                break;
            case 2:
                fragment = annotationsFragment;
                break;
        }
        if (fragment != null) {
            showFragment(fragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        final int id = sectionGroup.getCheckedRadioButtonId();
        View button = sectionGroup.findViewById(id);
        // The index is the checked button's position among the group's children, so the mapping in
        // onRestoreInstanceState holds only while the buttons keep the order thumbnails,
        // bookmarks, annotations.
        int fragmentIndex = sectionGroup.indexOfChild(button);
        outState.putInt("STATE_CURRENT_FRAGMENT_INDEX", fragmentIndex);
    }
}
