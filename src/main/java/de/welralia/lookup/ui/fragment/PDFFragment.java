/*
 * Shows one page of a document version in a PdfView and keeps bookmarks, annotation selection,
 * search highlights, layer views and reading statistics in step with that page. The version and
 * page come from the arguments set by newInstance. onStart registers the local broadcast receiver
 * and starts a background PageDataLoader: its progress callback opens the page in the view, and
 * its final callback brings in the parsed words and refreshes highlights. The AnnotationController
 * created in onActivityCreated is shared by the bookmark listeners, the broadcast receiver and the
 * page callbacks, so those paths rely on it existing before onStart. A reading timer runs from
 * onResume to onPause or onStop and reports whole seconds to the statistics service.
 */
package de.welralia.lookup.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.PageData;
import com.softproduct.mylbw.model.VersionInfo;
import com.softproduct.mylbw.model.docinfo.LinkInfo;
import com.softproduct.mylbw.model.docinfo.Word;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.fragment.base.BaseFragment;
import de.welralia.lookup.ui.view.BookmarkView;
import de.welralia.lookup.ui.view.PdfGaLayersManagerView;
import de.welralia.lookup.ui.view.PdfView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.AnnotationController;
import unnamed.AnnotationEvents;
import unnamed.AnnotationHelper;
import unnamed.AnnotationItem;
import unnamed.GaAnnotationController;
import unnamed.LiveDataUtils;
import unnamed.ObservableState;
import unnamed.PageSearchResult;
import unnamed.SearchMatch;
import unnamed.SearchSession;
import unnamed.TextSearchSession;
import unnamed.VersionHost;
import unnamed.ViewUtils;

/**
 * Serves as data provider for its PdfView and as callback for the bookmark dialog, and listens for
 * annotation changes made on any page from onActivityCreated until onDestroyView.
 */
public class PDFFragment extends BaseFragment implements PdfView.PdfDataProvider, BookmarkDialogFragment.Callback,
        AnnotationEvents.Listener {
    private static final String logTag = PDFFragment.class.getSimpleName();
    //<editor-fold desc="Listeners">
    public interface LinkSelectionListener {
        void onLinkSelected(LinkInfo link);
    }

    public interface SearchContentProvider {
        SearchSession getSearchContent();
    }

    public interface PdfFragmentListener {
        void onFragmentStarted(PDFFragment fragment);

        void onFragmentResumed(PDFFragment fragment, PageData data);

        void onPageDataReady(PageData data);

        void onFragmentPaused(PDFFragment fragment);

        void onFragmentStopped(PDFFragment fragment);
    }

    public interface PageDataCallback {
        void onPageDataProgress(PageData data);

        void onPageDataLoaded(PageData data);
    }
    //</editor-fold>

    private VersionHost versionHost;
    /**
     * Host-supplied search state; while it is null, no highlights are computed.
     */
    private SearchContentProvider searchSource;
    //<editor-fold desc="States">
    private long versionId = -1L;
    /**
     * Compared directly with LinkInfo sources and annotation places, but reported as pageNumber +
     * 1 to search results and statistics.
     */
    private int pageNumber;
    /**
     * Created in onActivityCreated and released in onDestroyView; the broadcast receiver, bookmark
     * listener and loader callbacks all dereference it, so they depend on it being set first.
     */
    private AnnotationController annotationController;
    /**
     * Set by markNeedsRefresh and consumed by onStart, but only when the page's words are already
     * loaded; otherwise the reload in onStart takes its place.
     */
    private boolean pendingRefresh = false;
    //</editor-fold>

    private BookmarkView bookmarkView;
    private PdfGaLayersManagerView gaLayersView;

    private PdfView pdfView;
    private PdfFragmentListener listener;
    //<editor-fold desc="Data">
    private PageData pageData;
    /**
     * Starts false and is recomputed from isBookmarkAllowed whenever one of the three observed
     * view states changes.
     */
    private final ObservableState<Boolean> bookmarkEnabledData = new ObservableState<>(false);
    //</editor-fold>

    //<editor-fold desc="Reader activity's actions">
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are dropped here, because a switch on a null String would
            // throw.
            if (intent.getAction() == null)
                return;

            switch (intent.getAction()) {
                case "ACTION_INVALIDATE_PAGE":
                    refreshSearchHighlights();
                    break;
                case "ACTION_DESELECT_ANNOTATION":
                    // Drops the controller's selection first, then the view's, and redraws.
                    annotationController.deselect();
                    pdfView.clearSelection();
                    pdfView.invalidate();
                    break;
                case "ACTION_GA_VISIBILITY_CHANGED":
                    // Visibility is read from the activity's shared controller, so each fragment
                    // receiving the broadcast applies the same value.
                    boolean visible = getGaController().isVisible();
                    getGaLayersView().setGaVisibility(visible);
                    break;
                case "ACTION_GA_CHANGED":
                    gaLayersView.reloadLayers();
                    break;
            }
        }
    };
    //</editor-fold>
    private LinkSelectionListener linkListener;
    private final PdfView.LinkListener pdfLinkHandler = new PdfView.LinkListener() {
        @Override
        public void onLinkTapped(LinkInfo link) {
            if (linkListener != null) {
                linkListener.onLinkSelected(link);
            }
        }
    };
    private final BookmarkView.BookmarkViewListener bookmarkListener = new BookmarkView.BookmarkViewListener() {

        @Override
        public boolean onAddBookmark() {
            // A bookmark starts and ends on the current page with both offsets 0; it then gets an
            // empty text content and becomes the selected annotation.
            AnnotationItem bookmark = AnnotationHelper.createAnnotation(Annotation.AnnotationType.AnnotTypeBookmark,
                    getVersionId(),
                    getCurrentPageIndex(), getCurrentPageIndex(), 0, 0);
            AnnotationHelper.addContent(bookmark, AnnotationContent.ContentType.Text, "", null);
            annotationController.selectAnnotation(bookmark.getAnnotation().getUuid());
            ((ReaderActivity) requireActivity()).onBookmarkAdded();
            return false;
        }

        @Override
        public boolean onRemoveBookmark() {
            String uuid = annotationController.getSelectedUuid();
            // a text edit still pending is stored first, so it can't bring the bookmark back
            annotationController.deselect();
            // Deletion goes through the first stored place of the selected uuid.
            AnnotationPlace place = App.getAnnotationRepository().getPlacesOf(uuid).get(0);
            AnnotationHelper.deleteBookmarkAt(versionId, place);
            bookmarkView.setActivated(false);
            return false;
        }

        @Override
        public boolean onEditBookmark() {
            String uuid = annotationController.getSelectedUuid();
            BookmarkDialogFragment dialogFragment = new BookmarkDialogFragment();
            Bundle args = new Bundle();
            args.putString("EXTRA_BOOKMARK_UUID", uuid);
            dialogFragment.setArguments(args);
            dialogFragment.show(getParentFragmentManager(), logTag);
            // Marks the bookmark as selected while the dialog is open; clearBookmarkSelection
            // resets this.
            bookmarkView.setSelected(true);
            return false;
        }
    };

    //<editor-fold desc="Other data">
    private long readStartTime;
    //</editor-fold>

    //<editor-fold desc="Page data loader">
    private final PageDataCallback pageDataListener = new PageDataCallback() {
        @Override
        public void onPageDataProgress(PageData data) {
            // Runs on the main thread after publishProgress and before the words are parsed, so
            // the page renders early.
            pageData = data;
            applyPageData();
            annotationController.onPageContentLoaded();
            // The page is always applied, but the host only hears about it when it is the resumed page.
            if (isResumed()) {
                if (listener != null) {
                    listener.onPageDataReady(pageData);
                }
            }
        }

        @Override
        public void onPageDataLoaded(PageData data) {
            // The final result can be null when the repository had no page; getSearchWords then
            // returns null, so no word highlights remain.
            pageData = data;
            annotationController.onPageWordsLoaded();
            // Cleared so that cancelLoading no longer targets a finished task.
            loadTask = null;
            refreshSearchHighlights();
        }
    };
    private PageDataLoader loadTask;

    /**
     * The arguments are read back in onCreate, so they are kept when the fragment is recreated.
     */
    public static PDFFragment newInstance(long versionId, int pageNumber) {
        Bundle args = new Bundle();
        args.putLong("EXTRA_VERSION_ID", versionId);
        args.putInt("EXTRA_PAGE_NUMBER", pageNumber);

        PDFFragment fragment = new PDFFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Its single parameter says whether to publish the page before its words are parsed; progress
     * and result are the same PageData object.
     */
    private static class PageDataLoader extends AsyncTask<Boolean, PageData, PageData> {
        private final int pageNumber;

        //<editor-fold desc="Listener">
        private PageDataCallback callback;
        //</editor-fold>
        private final long versionId;

        PageDataLoader(long versionId, int pageNumber, PageDataCallback callback) {
            this.versionId = versionId;
            this.pageNumber = pageNumber;
            this.callback = callback;
        }

        @Override
        protected PageData doInBackground(Boolean... args) {
            // Only args[0] is read; loadPageData always passes exactly one value.
            boolean progress = args[0];
            PageData data = App.getPageRepository().getPageData(versionId, pageNumber);
            if (data == null) {
                return null;
            }
            if (progress) {
                publishProgress(data);
            }
            // Parsing runs off the main thread and after the progress publish, so the page can be
            // shown before its words exist.
            data.parseWordsData();
            return data;
        }

        @Override
        protected void onPostExecute(PageData data) {
            // A task cancelled by onStop must not reach the fragment, whose views may already be
            // gone.
            if (isCancelled())
                return;

            callback.onPageDataLoaded(data);
        }

        @Override
        protected void onProgressUpdate(PageData... values) {
            if (isCancelled())
                return;

            callback.onPageDataProgress(values[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Dropping the callback releases the fragment's anonymous listener and everything it
            // references.
            callback = null;
        }
    }
    //</editor-fold>

    private static IntentFilter createReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_INVALIDATE_PAGE");
        filter.addAction("ACTION_DESELECT_ANNOTATION");
        filter.addAction("ACTION_GA_VISIBILITY_CHANGED");
        filter.addAction("ACTION_GA_CHANGED");
        return filter;
    }

    /**
     * Keeps only links whose source equals this fragment's page number; returns an empty list when
     * the host or its version info is absent.
     */
    private List<LinkInfo> getPageLinks() {
        List<LinkInfo> localLinks = new ArrayList<>();
        if (versionHost != null) {
            VersionInfo versionInfo = versionHost.getVersionInfo();
            if (versionInfo != null) {
                for (LinkInfo link : versionInfo.getLinkInfoList()) {
                    if (link.getSrc() == pageNumber) {
                        localLinks.add(link);
                    }
                }
            }
        }
        return localLinks;
    }

    @Override
    public void clearBookmarkSelection() {
        bookmarkView.setSelected(false);
    }

    @Override
    public PageData getCurrentPage() {
        return pageData;
    }

    @Override
    public int getCurrentPageIndex() {
        return pageNumber;
    }

    public PdfView getPdfView() {
        return pdfView;
    }

    public long getVersionId() {
        return versionId;
    }

    /**
     * The bookmark sits below the toolbar when panel 1 or 2 is shown and at the top edge
     * otherwise; this needs an attached ReaderActivity.
     */
    private void updateBookmarkPosition() {
        ReaderActivity activity = (ReaderActivity) requireActivity();
        ReaderActivity.PanelState panelState = activity.getPanelState();
        boolean topShown = panelState.isShown(1) || panelState.isShown(2);
        setBookmarkMargin(topShown ? ViewUtils.getToolbarHeight(activity) : 0);
    }

    /**
     * Runs in onCreateView, before the annotation controller exists, so only the fragment's own
     * link handler and the page's links are set here; the bookmark starts hidden.
     */
    private void setupPdfView() {
        pdfView.setPDFDataProvider(this);
        pdfView.addLinkListener(pdfLinkHandler);
        List<LinkInfo> localLinks = getPageLinks();
        pdfView.setLinks(localLinks);

        bookmarkView.setVisibility(View.GONE);
    }

    /**
     * These three observers ignore the passed value and recompute from all the current states
     * together.
     */
    private void onScrollableChanged(Boolean scrollable) {
        updateBookmarkEnabled();
    }

    private void onDefaultStateChanged(Boolean defaultState) {
        updateBookmarkEnabled();
    }

    private void onGaLayersChanged(Boolean gaLayersEnabled) {
        updateBookmarkEnabled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, versionId stays -1 and pageNumber stays 0; a missing page-number key
        // also yields 0.
        Bundle args = getArguments();
        if (args != null) {
            versionId = args.getLong("EXTRA_VERSION_ID", -1);
            pageNumber = args.getInt("EXTRA_PAGE_NUMBER");
        }
    }

    @Override
    public AnnotationController getPdfHost() {
        return annotationController;
    }

    @Override
    public void onAnnotationPageChanged(AnnotationItem annotation, int triggerPageNumber) {
        // Reacts only to changes made on another page whose annotation range covers this one. For
        // a place spanning pages 3 to 5 that was changed from page 3, the fragments for pages 4
        // and 5 refresh and the one for page 3 does not. Pages without loaded words are skipped;
        // they run the annotation hooks when their loading finishes.
        if (pageNumber != triggerPageNumber) {
            AnnotationPlace place = annotation.getPlace();
            if (place.getStartPage() <= pageNumber && pageNumber <= place.getEndPage()) {
                if (pageData != null && pageData.getWords() != null && !pageData.getWords().isEmpty()) {
                    bookmarkView.setState(BookmarkView.State.CLOSED, false);
                    annotationController.onPageContentLoaded();
                    annotationController.onPageWordsLoaded();
                }
            }
        }
    }

    /**
     * Returns null unless the host's search is a text search with a result for this page; result
     * page numbers are one-based, hence pageNumber + 1. Each match is scanned separately, so
     * overlapping matches can add the same word twice.
     */
    private List<Word> getSearchWords() {
        List<Word> searchWords = null;
        if (pageData != null && searchSource != null) {
            SearchSession searchSession = searchSource.getSearchContent();
            if (searchSession instanceof TextSearchSession) {
                PageSearchResult pageSearchResult = ((TextSearchSession) searchSession).getPageResult();
                if (pageSearchResult != null && pageSearchResult.getPageNumber() == pageNumber + 1) {
                    searchWords = new ArrayList<>();
                    for (SearchMatch match : pageSearchResult.getMatches()) {
                        // pos counts characters as if the words were joined by single spaces: each
                        // word adds its length, then one more. A word is taken once its end
                        // reaches match.position, and the scan stops when pos passes the match
                        // end. Example: words "ab", "cde", "f" and a match at 3 with length 2 (end
                        // 5): "ab" ends at 2 and is skipped, pos becomes 3; "cde" ends at 6 and is
                        // taken, pos becomes 7; at "f", 7 > 5 stops the scan.
                        int pos = 0;
                        int end = match.position + match.length;
                        for (Word word : pageData.getWords()) {
                            if (pos > end) {
                                break;
                            }
                            pos += word.getWord().length();
                            if (pos >= match.position) {
                                searchWords.add(word);
                            }
                            pos += 1;
                        }
                    }
                }
            }
        }
        return searchWords;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered to the annotation controller.
        annotationController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each host interface is cast on its own. A host that lacks one throws ClassCastException,
        // which is caught, so that field stays null while the others are still set.
        try {
            linkListener = (LinkSelectionListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            searchSource = (SearchContentProvider) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            versionHost = (VersionHost) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            listener = (PdfFragmentListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this fragment with the activity's shared layer controller, then brings the layers
     * view in line with the controller's visibility and layers.
     */
    public void attachGaLayers() {
        GaAnnotationController gaController = getGaController();
        gaController.attachFragment(this);
        getGaLayersView().setGaVisibility(gaController.isVisible());
        getGaLayersView().reloadLayers();
    }

    private void bindViews(View root) {
        gaLayersView = root.findViewById(R.id.gaLayersView);
        pdfView = root.findViewById(R.id.pdfView);
        bookmarkView = root.findViewById(R.id.bookmarkView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here rather than in onCreate because it is wired to pdfView and bookmarkView,
        // which exist only after onCreateView; the activity must implement
        // AnnotationController.Host.
        annotationController = new AnnotationController(this);
        annotationController.setHost((AnnotationController.Host) getActivity());
        // Receives the state written by onSaveInstanceState, or null on first creation.
        annotationController.restoreState(savedInstanceState);

        //<editor-fold desc="Hooks">
        bookmarkView.setBookmarkViewListener(bookmarkListener);
        pdfView.addSelectionListener(annotationController);
        pdfView.addLinkListener(annotationController);

        // after listener linking
        updateBookmarkPosition();
        //</editor-fold>

        // listen for annotation changes
        AnnotationController.getAnnotationEvents().addListener(this);
    }

    /**
     * Cancels with interruption; the task's own isCancelled checks keep late results away from the
     * fragment.
     */
    private void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pdf, container, false);
        bindViews(root);
        setupPdfView();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The selection listener and the document are dropped before the controller is released
        // and unsubscribed from annotation events, undoing the wiring of onActivityCreated.
        if (pdfView != null) {
            pdfView.removeSelectionListener(annotationController);
            pdfView.closeDocument();
        }
        annotationController.release();
        AnnotationController.getAnnotationEvents().removeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After detach these are null, so the null checks on the host callbacks skip them.
        listener = null;
        linkListener = null;
        searchSource = null;
        versionHost = null;
    }

    /**
     * Enables/disables annotations
     */
    public void setAnnotationsEnabled(boolean enabled) {
        if (annotationController != null) {
            annotationController.setEnabled(enabled);
        }
    }

    @SuppressLint("RtlHardcoded")
    public void setBookmarkMargin(int margin) {
        // Replaces the layout params entirely, pinning the bookmark to the top-right corner with
        // only a top margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margin, 0, 0);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        bookmarkView.setLayoutParams(params);
    }

    /**
     * Loads the page data in the background
     */
    private void loadPageData(boolean forceProgress) {
        // Each call replaces loadTask; onStart is the only caller, and onStop cancels the current
        // task.
        loadTask = new PageDataLoader(versionId, pageNumber, pageDataListener);
        loadTask.execute(forceProgress);
    }

    public void markNeedsRefresh() {
        // Takes effect at the next onStart.
        pendingRefresh = true;
    }

    @Override
    public void onBookmarkTextChanged(String text) {
        // Typing starts an edit session only once; the view is activated only while the text is
        // non-empty.
        if (!annotationController.isEditing()) {
            annotationController.startEditing();
        }
        bookmarkView.setActivated(!text.isEmpty());
    }

    /**
     * A reading counts as a trial only when the user is not the owner and the version is in trial
     * reading. Time is truncated to whole seconds, so 2500 ms is logged as 2, and the page is
     * logged one-based.
     */
    private void logPageReading(long ms) {
        // read time
        boolean isTrialReading = !versionHost.getVersion().isOwner() &&
                versionHost.getVersion().isTrialReading();
        App.getStatistics().logPageReading(versionId, pageNumber + 1, (int) (ms / 1000), isTrialReading);
        new StringBuilder().append("Log pageReading: v=").append(versionId).append(", page=")
                .append(pageNumber + 1).append(", isTrial=").append(isTrialReading);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer and logs the reading time for the period that just ended.
        stopReadingTimer();
        if (listener != null) {
            listener.onFragmentPaused(this);
        }
    }

    public void refreshSearchHighlights() {
        List<Word> highlights = getSearchWords();
        // Highlights change only when the host has a text search: they are shown while it is
        // highlighting and cleared otherwise. The view is redrawn in every case.
        if (searchSource != null && searchSource.getSearchContent() instanceof TextSearchSession) {
            if (((TextSearchSession) searchSource.getSearchContent()).isHighlighting()) {
                pdfView.setSearchHighlights(highlights);
            } else {
                pdfView.setSearchHighlights(null);
            }
        }
        pdfView.invalidate();
    }

    /**
     * Refused when there is no view, or when the view is in its default state, not scrollable and
     * the layers mode is DISABLED; every other combination allows bookmarks. Both LiveData values
     * must be set, since requireNonNull throws on null.
     */
    public boolean isBookmarkAllowed() {
        View v = getView();
        if (v == null) {
            return false;
        }

        if (pdfView.getState() == PdfView.ViewState.DEFAULT) {
            Boolean scrollable = pdfView.getScrollableData().getValue();
            Objects.requireNonNull(scrollable);
            if (!scrollable) {
                PdfGaLayersManagerView.Mode mode = gaLayersView.getMode();
                Objects.requireNonNull(mode);
                if (mode == PdfGaLayersManagerView.Mode.DISABLED) {
                    return false;
                }
            }
        }

        return true;
    }

    public PdfGaLayersManagerView getGaLayersView() {
        return gaLayersView;
    }

    public BookmarkView getBookmarkView() {
        return bookmarkView;
    }

    //<editor-fold desc="LiveData Methods">
    public LiveData<Boolean> getBookmarkEnabledData() {
        return bookmarkEnabledData;
    }
    //</editor-fold>

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            // pageData can still be null here if loading has not published yet; onPageDataReady
            // follows once it does.
            listener.onFragmentResumed(this, pageData);
        }
        startReadingTimer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        annotationController.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(actionReceiver, createReceiverFilter());

        // A missing page is loaded with progress, so it renders before its words are parsed. A
        // page without words needs only its words, so nothing is published and the view is not
        // reopened. A complete page re-runs the annotation hooks only after markNeedsRefresh.
        if (pageData == null) {
            loadPageData(true);
        } else if ((pageData.getWords() == null) || pageData.getWords().isEmpty()) {
            loadPageData(false);
        } else if (pendingRefresh) {
            pendingRefresh = false;

            bookmarkView.setState(BookmarkView.State.CLOSED, false);
            annotationController.onPageContentLoaded();
            annotationController.onPageWordsLoaded();
        }

        if (listener != null) {
            listener.onFragmentStarted(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the registration in onStart, so a stopped fragment ignores broadcasts.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(actionReceiver);
        cancelLoading();
        annotationController.onStop();
        // A zero readStartTime means no timer is running.
        if (readStartTime != 0) {
            stopReadingTimer();
        }
        if (listener != null) {
            listener.onFragmentStopped(this);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers are bound to the view lifecycle, so they are removed together with the view.
        pdfView.getScrollableData().observe(getViewLifecycleOwner(), this::onScrollableChanged);
        pdfView.getDefaultStateData().observe(getViewLifecycleOwner(), this::onDefaultStateChanged);
        gaLayersView.getModeEnabled().observe(getViewLifecycleOwner(), this::onGaLayersChanged);
    }

    /**
     * Resetting readStartTime before logging keeps a second call from logging the same period
     * again.
     */
    private void stopReadingTimer() {
        if (readStartTime == 0) {
            return;
        }
        // send statistics
        long readEndTime = System.currentTimeMillis();
        long timeSpentReading = readEndTime - readStartTime;
        readStartTime = 0;

        logPageReading(timeSpentReading);
    }

    private void startReadingTimer() {
        readStartTime = System.currentTimeMillis();
    }

    private void updateBookmarkEnabled() {
        boolean enabled = isBookmarkAllowed();
        LiveDataUtils.setValue(bookmarkEnabledData, enabled);
    }

    /**
     * A null page is only logged; the view keeps whatever it showed before.
     */
    private void applyPageData() {
        if (pageData == null) {
            Log.e(logTag, "versionId = " + versionId + ", pageNumber = " + pageNumber + ": page data is null!");
        } else {
            pdfView.openDocument(pageData.getData());
        }
    }

    /**
     * Requires the fragment to be attached to a ReaderActivity.
     */
    private GaAnnotationController getGaController() {
        return ((ReaderActivity) requireActivity()).getGaController();
    }
}
