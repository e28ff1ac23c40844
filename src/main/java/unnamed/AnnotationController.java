/*
 * Keeps one page's annotation state in step with the page view and the annotation store.
 * onPageContentLoaded reads the page's places, sorts the live annotations into bookmark, graphical
 * parent and markings, and parses the graphical parent's contents for the layers view;
 * onPageWordsLoaded then marks the page ready and shows the saved selection again. The selection
 * is kept as a uuid and resolved through findItem on each use, so it survives a reload and,
 * through saveState and restoreState, a recreated fragment. Changes are stored lazily:
 * startEditing only sets a flag, and finishEditing, run from deselect and onStop, writes them and
 * notifies the other pages. Every view access goes through page.requireView, so these methods need
 * the fragment to have a view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.PageData;
import com.softproduct.mylbw.model.docinfo.LinkInfo;
import com.softproduct.mylbw.model.docinfo.Word;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.GalleryActivity;
import de.welralia.lookup.ui.activity.ImageOverviewActivity;
import de.welralia.lookup.ui.view.BookmarkView;
import de.welralia.lookup.ui.view.PdfGaLayersManagerView;
import de.welralia.lookup.ui.view.PdfView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The text annotations (markings) and the bookmark of one page fragment (a PdfDataProvider whose
 * view holds R.id.pdfView and R.id.bookmarkView). It loads them from the annotation service, keeps
 * the selected one, offers the actions on selected text or a selected marking in the host's action
 * mode and stores the changes through AnnotationHelper and the annotation service.
 */
public class AnnotationController implements PdfHost, PdfView.SelectionListener, PdfView.LinkListener {

    /** The reader screen the page is shown in. */
    public interface Host {
        ActionMode startActionMode(ActionMode.Callback callback);
    }

    /**
     * Static, so the controllers of all pages share one channel for cross-page change notices.
     */
    private static final AnnotationEvents annotationEvents = new AnnotationEvents();
    private static final int REQUEST_ATTACH_IMAGE = 0x0A11;
    /**
     * Keys under which saveState stores the selection and the editing flag for restoreState.
     */
    private static final String STATE_SELECTED_UUID = "STATE_ANNOTATION_SELECTED_UUID";
    private static final String STATE_EDITING = "STATE_ANNOTATION_EDITING";

    private final Fragment page;
    private Host host;
    private final List<AnnotationItem> annotations = new ArrayList<>();
    /**
     * The page's bookmark, or null; findItem resolves its uuid, but it is never in the markings
     * list.
     */
    private AnnotationItem bookmark;
    private AnnotationItem gaParent;
    /** The graphic annotations of the page, read from its graphical annotation's contents. */
    private final List<GraphicAnnotation> gaAnnotations = new ArrayList<>();
    /**
     * Gson with custom deserializers for the two graphic types; onPageContentLoaded picks the type
     * from each content's type.
     */
    private static final Gson GA_NOTES = new GsonBuilder()
            .registerTypeAdapter(HandDrawingAnnotation.class, new PathAnnotationDeserializer())
            .registerTypeAdapter(TextAnnotation.class, new TextAnnotationDeserializer())
            .create();
    /**
     * True from onPageWordsLoaded until the next content load or release, since markings are drawn
     * over the page's words.
     */
    private boolean ready;
    private boolean enabled = true;
    /**
     * Only the uuid is kept, so the selection still resolves after a reload has rebuilt the items.
     */
    private String selectedUuid;
    private boolean editing;
    /**
     * Non-null only while plain text rather than a marking is selected; it decides which menu the
     * action mode offers.
     */
    private List<Word> selectedWords;
    /**
     * The mode this controller started; finishActionMode nulls it before finishing, so
     * onDestroyActionMode can tell a close by the user.
     */
    private ActionMode actionMode;

    public AnnotationController(Fragment page) {
        this.page = page;
    }

    /** Tells the pages about annotations changed on another page. */
    public static AnnotationEvents getAnnotationEvents() {
        return annotationEvents;
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selectedUuid = savedInstanceState.getString(STATE_SELECTED_UUID);
            editing = savedInstanceState.getBoolean(STATE_EDITING);
        }
    }

    public void saveState(Bundle outState) {
        outState.putString(STATE_SELECTED_UUID, selectedUuid);
        outState.putBoolean(STATE_EDITING, editing);
    }

    /** The page is shown: loads its annotations and shows whether it has a bookmark. */
    public void onPageContentLoaded() {
        // Until the words arrive again, isAnnotationsReady is false and no markings are drawn.
        ready = false;
        annotations.clear();
        bookmark = null;
        gaParent = null;
        AnnotationService srv = App.getAnnotationRepository();
        for (AnnotationPlace place : srv.getAnnotationPlaces(getVersionId(), getPageIndex())) {
            // Deleted places, missing annotations and deleted annotations are all skipped.
            Annotation annotation = place.isDeleted() ? null : srv.getAnnotation(place.getAnnotationUuid());
            if (annotation == null || annotation.isDeleted()) {
                continue;
            }
            List<AnnotationItem.ContentItem> contents = new ArrayList<>();
            for (AnnotationContent content : srv.getAnnotationContents(annotation.getUuid())) {
                // Only content types with media get a cache file; the others carry a null file.
                File file = content.getType().hasMedia() ? srv.getCacheFile(content.getUuid()) : null;
                contents.add(new AnnotationItem.ContentItem(content, file));
            }
            AnnotationItem item = new AnnotationItem(annotation, place, contents, new ArrayList<>(), true);
            // With several bookmarks or graphical annotations on a page the last one read wins;
            // other types are dropped.
            switch (annotation.getType()) {
                case AnnotTypeBookmark -> bookmark = item;
                case GRAPHICAL -> gaParent = item;
                case MARKING -> annotations.add(item);
                default -> {
                }
            }
        }
        gaAnnotations.clear();
        if (gaParent != null) {
            for (AnnotationItem.ContentItem content : gaParent.getContents()) {
                // Any content that is not a drawing is parsed as a text annotation.
                Class<? extends GraphicAnnotation> type = content.getContentType() == AnnotationContent.ContentType.GaDrawing
                        ? HandDrawingAnnotation.class : TextAnnotation.class;
                GraphicAnnotation ga = GA_NOTES.fromJson(content.getContent().getNote(), type);
                ga.setParent(gaParent);
                ga.setContentUuid(content.getContent().getUuid());
                gaAnnotations.add(ga);
            }
        }
        // The layers view is reloaded even with no graphic annotations, which replaces the layers
        // of a previous load.
        PdfGaLayersManagerView layers = page.requireView().findViewById(R.id.gaLayersView);
        layers.setGaData(gaAnnotations);
        layers.reloadLayers();
        BookmarkView bookmarkView = getBookmarkView();
        bookmarkView.setActivated(bookmark != null);
        bookmarkView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The page's words are in: the markings can be drawn, and the saved selection is shown again. */
    public void onPageWordsLoaded() {
        ready = true;
        // Shows the uuid restored or set by selectAnnotation; a bookmark uuid stays selected but
        // is not drawn as a marking.
        AnnotationItem selected = findItem(selectedUuid);
        if (selected != null && selected != bookmark) {
            showSelected(selected);
            getPdfView().selectCurrentAnnotation();
        }
        getPdfView().invalidate();
    }

    @Override
    public boolean isAnnotationsReady() {
        // Disabling hides the markings without discarding them.
        return ready && enabled;
    }

    @Override
    public List<AnnotationItem> getAnnotations() {
        return annotations;
    }

    /** The page's graphical annotation, which holds its graphic annotations as contents, or null. */
    public AnnotationItem getGaParent() {
        return gaParent;
    }

    public void setGaParent(AnnotationItem gaParent) {
        this.gaParent = gaParent;
    }

    public List<GraphicAnnotation> getGaAnnotations() {
        return gaAnnotations;
    }

    /**
     * contains depends on GraphicAnnotation's equals; an equal annotation is not added twice.
     */
    public void addGaAnnotation(GraphicAnnotation annotation) {
        if (!gaAnnotations.contains(annotation)) {
            gaAnnotations.add(annotation);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            // Deselecting first stores any pending edit before the controls disappear.
            deselect();
        }
        getBookmarkView().setVisibility(enabled ? View.VISIBLE : View.GONE);
        getPdfView().invalidate();
    }

    /** Selects the annotation (e.g. a bookmark just added) once the page's annotations are read again. */
    public void selectAnnotation(String uuid) {
        // deselect clears selectedUuid, so it must run before the new uuid is set.
        deselect();
        selectedUuid = uuid;
        // Saved because onPageContentLoaded clears ready; the words are applied again only if they
        // had already arrived.
        boolean wordsLoaded = ready;
        onPageContentLoaded();
        if (wordsLoaded) {
            onPageWordsLoaded();
        }
    }

    /**
     * The selected marking, else the page's bookmark (what the bookmark ribbon acts on), else
     * null.
     */
    public String getSelectedUuid() {
        // With a marking selected and a bookmark present the marking's uuid wins; with only a
        // bookmark its uuid is returned even when nothing is selected.
        AnnotationItem selected = findItem(selectedUuid);
        if (selected != null && selected != bookmark) {
            return selectedUuid;
        }
        return bookmark == null ? null : bookmark.getAnnotation().getUuid();
    }

    public boolean isEditing() {
        return editing;
    }

    /** The selected annotation was changed; the change is stored when it is deselected or the page stops. */
    public void startEditing() {
        // With nothing selected this picks the bookmark, so a ribbon change is stored for it.
        if (selectedUuid == null) {
            selectedUuid = getSelectedUuid();
        }
        editing = true;
    }

    /** Stores the change and ends the selection (without touching the page view's own selection). */
    public void deselect() {
        // Stored first, while selectedUuid still finds the item.
        finishEditing();
        AnnotationItem selected = findItem(selectedUuid);
        if (selected != null) {
            selected.setState(AnnotationItem.State.NONE);
        }
        selectedUuid = null;
        selectedWords = null;
        getPdfView().setCurrentAnnotation(null);
        finishActionMode();
        getBookmarkView().setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void onStop() {
        // Stores a pending edit and closes the mode but keeps selectedUuid, so the selection can
        // be shown again later.
        finishEditing();
        finishActionMode();
    }

    public void release() {
        finishActionMode();
        ready = false;
        // The bookmark, the graphical parent and the graphic annotations are left as they are.
        annotations.clear();
    }

    /** An image picked for the selected marking is attached to it as content. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image goes to the marking still selected when the picker returns; with none, the
        // result is ignored.
        AnnotationItem item = findItem(selectedUuid);
        if (requestCode != REQUEST_ATTACH_IMAGE || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || item == null) {
            return;
        }
        // The picked content is copied into one fixed cache file and deleted in the finally block,
        // so AnnotationHelper must be done with the file when addContent returns.
        File file = new File(page.requireContext().getCacheDir(), "annotation_image");
        try (InputStream in = page.requireContext().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            IoStreams.copy(in, out);
            AnnotationHelper.addContent(item, AnnotationContent.ContentType.Image, "", file);
        } catch (IOException e) {
            // Copy and store failures are only printed.
            e.printStackTrace();
        } finally {
            file.delete();
        }
    }

    @Override
    public void onWordsSelected(List<Word> words) {
        deselect();
        // A copy, independent of the list the view passed in.
        selectedWords = new ArrayList<>(words);
        startActionMode();
    }

    @Override
    public void onWordTapped(Word word) {
        // a new text selection begins
        deselect();
    }

    @Override
    public void onAnnotationSelected(@NonNull AnnotationItem item) {
        // its carriages were moved: the new range is stored with the next deselect or stop
        if (!editing) {
            startEditing();
        }
    }

    @Override
    public void onAnnotationTapped(@NonNull AnnotationItem item) {
        // deselect clears selectedUuid, so the tapped item's uuid is set after it.
        deselect();
        selectedUuid = item.getAnnotation().getUuid();
        showSelected(item);
        startActionMode();
    }

    @Override
    public void onAnnotationDeselected(@NonNull AnnotationItem item) {
        deselect();
    }

    @Override
    public void onSelectionCleared() {
        deselect();
    }

    @Override
    public void onLinkTapped(@NonNull LinkInfo link) {
        deselect();
    }

    private void showSelected(AnnotationItem item) {
        item.setState(AnnotationItem.State.WITH_CARRIAGES);
        getPdfView().setCurrentAnnotation(item);
        // the ribbon's actions concern the bookmark only, so it is hidden while a marking is selected
        getBookmarkView().setVisibility(View.GONE);
    }

    private void finishEditing() {
        // Nothing is stored unless startEditing ran since the last store.
        if (!editing) {
            return;
        }
        editing = false;
        AnnotationItem item = findItem(selectedUuid);
        // A bookmark is stored as a whole annotation; a marking has only its place (range) saved,
        // and the other pages are told of it.
        if (item == bookmark && item != null) {
            AnnotationHelper.updateAnnotation(item);
        } else if (item != null) {
            App.getAnnotationRepository().saveAnnotationPlace(item.getPlace());
            annotationEvents.notifyPageChanged(item, getPageIndex());
        }
    }

    private void createMarking() {
        // The marking runs from the first to the last selected word by their index in the page's
        // word list; selected words at indexes 10 to 14 give start 10 and end 14.
        List<Word> words = getCurrentPage().getWords();
        int start = words.indexOf(selectedWords.get(0));
        int end = words.indexOf(selectedWords.get(selectedWords.size() - 1));
        AnnotationItem item = AnnotationHelper.createAnnotation(Annotation.AnnotationType.MARKING,
                getVersionId(), getPageIndex(), getPageIndex(), start, end);
        // The view's own selection is cleared, then selectAnnotation reloads the page's
        // annotations, which picks up the new item.
        getPdfView().clearSelection();
        selectAnnotation(item.getAnnotation().getUuid());
        getPdfView().invalidate();
        annotationEvents.notifyPageChanged(item, getPageIndex());
        // Opens the marking menu, since selectAnnotation's deselect has cleared selectedWords.
        startActionMode();
    }

    private void deleteSelected() {
        // Looked up before deselect clears the uuid.
        AnnotationItem item = findItem(selectedUuid);
        // Cleared so deselect does not store the marking that is about to be deleted.
        editing = false;
        deselect();
        AnnotationHelper.deleteAnnotation(item);
        annotations.remove(item);
        getPdfView().clearSelection();
        getPdfView().invalidate();
        annotationEvents.notifyPageChanged(item, getPageIndex());
    }

    private void attachImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        page.startActivityForResult(intent, REQUEST_ATTACH_IMAGE);
    }

    /** Shows the selected marking's images: one in the image view, several in the gallery. */
    private void showImages() {
        List<String> uris = new ArrayList<>();
        // Reached only through the menu item, which is offered when the selected marking has
        // images; the gallery opens at the first image.
        for (AnnotationItem.ContentItem content : findItem(selectedUuid).getContentsOfType(AnnotationContent.ContentType.Image)) {
            uris.add(Uri.fromFile(content.getFile()).toString());
        }
        if (uris.size() == 1) {
            page.startActivity(new Intent(page.requireContext(), ImageOverviewActivity.class).putExtra("EXTRA_IMAGE_URI", uris.get(0)));
        } else {
            GalleryActivity.start(page.requireContext(), uris, 0);
        }
    }

    /**
     * Text selected: offers a marking; a marking selected: offers an image, showing its images (if
     * it has any) and deleting it.
     */
    private void startActionMode() {
        // Any previous mode is closed first; without a host no mode is shown.
        finishActionMode();
        if (host != null) {
            actionMode = host.startActionMode(new ActionModeCallback());
        }
    }

    private void finishActionMode() {
        ActionMode mode = actionMode;
        // cleared first, so onDestroyActionMode knows the mode was not closed by the user
        actionMode = null;
        if (mode != null) {
            mode.finish();
        }
    }

    /**
     * Searches only the bookmark and the markings, not the graphical parent.
     */
    private AnnotationItem findItem(String uuid) {
        if (uuid == null) {
            return null;
        }
        if (bookmark != null && uuid.equals(bookmark.getAnnotation().getUuid())) {
            return bookmark;
        }
        for (AnnotationItem item : annotations) {
            if (uuid.equals(item.getAnnotation().getUuid())) {
                return item;
            }
        }
        return null;
    }

    private long getVersionId() {
        // -1 when the fragment's arguments hold no version id.
        return page.requireArguments().getLong("EXTRA_VERSION_ID", -1);
    }

    private int getPageIndex() {
        // The page fragment must implement PdfView.PdfDataProvider, or this cast throws.
        return ((PdfView.PdfDataProvider) page).getCurrentPageIndex();
    }

    private PageData getCurrentPage() {
        return ((PdfView.PdfDataProvider) page).getCurrentPage();
    }

    private PdfView getPdfView() {
        return page.requireView().findViewById(R.id.pdfView);
    }

    private BookmarkView getBookmarkView() {
        return page.requireView().findViewById(R.id.bookmarkView);
    }

    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Read when the mode is created, so the menu reflects the selection at that moment;
            // startActionMode creates a new mode after each change.
            if (selectedWords != null) {
                menu.add(Menu.NONE, R.id.annotation_action_mark, Menu.NONE, R.string.annotation_action_mark);
            } else {
                menu.add(Menu.NONE, R.id.annotation_action_image, Menu.NONE, R.string.annotation_action_image);
                AnnotationItem selected = findItem(selectedUuid);
                if (selected != null && selected.hasContentType(AnnotationContent.ContentType.Image)) {
                    menu.add(Menu.NONE, R.id.annotation_action_show_images, Menu.NONE, R.string.annotation_action_show_images);
                }
                menu.add(Menu.NONE, R.id.annotation_action_delete, Menu.NONE, R.string.annotation_action_delete);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is built once in onCreateActionMode and not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.annotation_action_mark) {
                createMarking();
            } else if (id == R.id.annotation_action_image) {
                attachImage();
            } else if (id == R.id.annotation_action_show_images) {
                showImages();
            } else if (id == R.id.annotation_action_delete) {
                deleteSelected();
            } else {
                // Unknown items are left unhandled.
                return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // closed by the user (back or done): the selection ends with it
            if (actionMode == mode) {
                // Cleared first so the finishActionMode call inside deselect does not finish this
                // mode again.
                actionMode = null;
                deselect();
                getPdfView().clearSelection();
                getPdfView().invalidate();
            }
        }
    }
}
