/*
 * Connects graphic annotation editing in a PDF reader to the reader's action mode and to stored
 * annotations. It listens to the fragment's layers view and to the action-mode callback, maps
 * layer modes to tools and back, and applies each settings change either to the selected
 * annotation or to the DrawingSettings defaults. Changed annotations are serialized to JSON with
 * Gson and stored as content of a GRAPHICAL parent annotation, which the fragment's PDF host holds
 * and which is created on first use. attachFragment must run before most methods, because they
 * dereference the fragment, and saved state waits until a fragment with a loaded page attaches.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;

import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.fragment.PDFFragment;
import de.welralia.lookup.ui.view.GaTextLayerView;
import de.welralia.lookup.ui.view.PdfGaLayersManagerView;
import de.welralia.lookup.ui.view.PdfGaLayersManagerView.Mode;
import unnamed.GaTools.GaTool;

import java.util.LinkedList;
import java.util.List;

public class GaAnnotationController implements GaActionModeCallback.Listener, PdfGaLayersManagerView.AnnotationListener {

    private ReaderActivity readerActivity;
    private PDFFragment fragment;
    /**
     * Set by startEditing, cleared by onEditingClosed, and finished by finishEditing.
     */
    private ActionMode actionMode;
    private Gson mapper;
    private GaActionModeCallback selectionController;
    private Bundle pendingState;

    private VisibilityListener visibilityListener;

    /**
     * Version and page given to a newly created GRAPHICAL parent. They come from the fragment on
     * attach, or from saved state.
     */
    private long gaVersionId;
    private int gaPageNumber;
    /**
     * The starting value comes from DrawingSettings, and setVisible broadcasts every later change.
     */
    private boolean visible = DrawingSettings.getInstance().isVisible();

    public GaAnnotationController(ReaderActivity readerActivity, VisibilityListener visibilityListener) {
        this.readerActivity = readerActivity;
        selectionController = new GaActionModeCallback(readerActivity);
        selectionController.setListener(this);
        // onAnnotationChanged uses this mapper to turn an annotation into the note text. Path and text
        // annotations are each registered in both directions.
        mapper = new GsonBuilder()
                .registerTypeAdapter(HandDrawingAnnotation.class, new PathAnnotationSerializer())
                .registerTypeAdapter(HandDrawingAnnotation.class, new PathAnnotationDeserializer())
                .registerTypeAdapter(TextAnnotation.class, new TextAnnotationSerializer())
                .registerTypeAdapter(TextAnnotation.class, new TextAnnotationDeserializer())
                .create();
        this.visibilityListener = visibilityListener;
    }

    /**
     * Throws NullPointerException if no fragment has been attached yet.
     */
    private PdfGaLayersManagerView getLayersView() {
        return fragment.getGaLayersView();
    }

    /**
     * Inverse of applyGaTool. DRAW and TEXT both report the stored drawing type without telling
     * the two apart, and NONE or any unlisted mode, such as DISABLED, gives null.
     */
    private GaTool toGaTool(Mode mode) {
        switch (mode) {
            case NONE:
                return null;
            case DRAW:
            case TEXT:
                return DrawingSettings.getInstance().getDrawingType();
            case MULTISELECTION:
                return GaTool.MULTISELECT;
            case ERASER:
                return GaTool.ERASER;
        }
        return null;
    }

    /**
     * A null or unlisted tool leaves the mode at NONE, and both drawing tools map to DRAW.
     */
    private void applyGaTool(GaTool tool) {
        Mode mode = Mode.NONE;
        if (tool != null) {
            switch (tool) {
                case DRAWING_1:
                case DRAWING_2:
                    mode = Mode.DRAW;
                    break;
                case TEXT:
                    mode = Mode.TEXT;
                    break;
                case MULTISELECT:
                    mode = Mode.MULTISELECTION;
                    break;
                case ERASER:
                    mode = Mode.ERASER;
                    break;
            }
        }
        getLayersView().setMode(mode);
    }

    /**
     * Initializes Graphic Annotation editing mode and binds this GaAnnotationController to given Annotation.
     *
     * @param annotation GA to be shown for editing.
     */
    public void startEditing(GraphicAnnotation annotation) {
        // Read before the action mode starts, so the visibility listener is told only when editing
        // moves out of DISABLED.
        boolean activation = getLayersView().getMode() == Mode.DISABLED;
        selectionController.setAnnotation(annotation);
        getLayersView().selectAnnotation(annotation);
        // The callback is selectionController, whose Listener calls come back into this
        // controller.
        actionMode = readerActivity.startActionMode(selectionController);
        if (activation) {
            visibilityListener.onVisibilityChanged(true);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLayerActive() {
        // False with no fragment, with no layers view, or in DISABLED mode. The order of the
        // checks keeps a null fragment from being dereferenced.
        return fragment != null && getLayersView() != null && getLayersView().getMode() != Mode.DISABLED;
    }

    public void attachFragment(PDFFragment newFragment) {
        // Moving to a different fragment while editing first closes the session on the old
        // fragment, so its selection is cleared before the field is replaced.
        if (newFragment != fragment && isLayerActive()) {
            onEditingClosed();
        }

        fragment = newFragment;
        fragment.getGaLayersView().setGraphicAnnotationsListener(this);
        // Captured only here and in restoreState. onAnnotationChanged uses them when it creates a
        // parent.
        gaVersionId = fragment.getVersionId();
        gaPageNumber = fragment.getCurrentPageIndex();

        // Saved state is applied once, to the first fragment attached after restoreState whose page
        // has loaded (its layers are there to select), and then dropped.
        if (pendingState != null && fragment.getCurrentPage() != null) {
            fragment.getGaLayersView().restoreState(pendingState);
            pendingState = null;
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // The keys match saveState. Visibility defaults to true when missing, and setVisible also
        // sends the broadcast.
        gaVersionId = savedInstanceState.getLong("STATE_GA_VERSION_ID");
        gaPageNumber = savedInstanceState.getInt("STATE_GA_PAGE_NUMBER");
        setVisible(savedInstanceState.getBoolean("STATE_GA_IS_VISIBLE", true));
        // applied to the layers view once a fragment is attached
        pendingState = savedInstanceState;
    }

    public void saveState(Bundle outState) {
        outState.putLong("STATE_GA_VERSION_ID", gaVersionId);
        outState.putInt("STATE_GA_PAGE_NUMBER", gaPageNumber);
        outState.putBoolean("STATE_GA_IS_VISIBLE", isVisible());

        // The layers view writes its own state into the same bundle, but only when a fragment is
        // attached.
        if (fragment != null) {
            fragment.getGaLayersView().saveState(outState);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Sent through LocalBroadcastManager, so only receivers in this app process get it. It is
        // sent even when the value has not changed.
        LocalBroadcastManager.getInstance(readerActivity).sendBroadcast(new Intent("ACTION_GA_VISIBILITY_CHANGED"));
    }

    @Override
    public void onEditingClosed() {
        // Without a fragment nothing happens, and the visibility listener is not called.
        if (fragment != null) {
            fragment.getGaLayersView().clearSelection();
            actionMode = null;
            visibilityListener.onVisibilityChanged(false);
        }
    }

    @Override
    public void onAnnotationCreated(GraphicAnnotation annotation) {
        // Ignored while the layer is DISABLED. A path without a content UUID has not been stored
        // yet, so editing starts with no selection, yet the callback still receives the annotation
        // and opens settings.
        if (getLayersView().getMode() != Mode.DISABLED) {
            GraphicAnnotation edited = annotation;
            if (annotation != null && annotation.getType() == GraphicAnnotation.AnnotationType.PATH && annotation.getContentUuid() == null) {
                edited = null;
            }
            startEditing(edited);
            selectionController.setAnnotation(annotation);
            selectionController.openSettings();
            visibilityListener.onVisibilityChanged(true);
        }
    }

    @Override
    public void onToolChanged(GaTool oldValue, GaTool newValue) {
        // Only tools flagged persistent are saved as the default drawing type. The mode is then
        // switched, and onAnnotationSelected(null) clears the selection.
        if (newValue != null && newValue.persistent) {
            DrawingSettings.getInstance().setDrawingType(newValue);
        }
        applyGaTool(newValue);
        onAnnotationSelected(null);
    }

    @Override
    public GaTool getCurrentTool() {
        return toGaTool(getLayersView().getMode());
    }

    @Override
    public void onAnnotationChanged(GraphicAnnotation annotation) {
        // Serialized before the branch, so the update path and the create path store the same JSON
        // note.
        String note = mapper.toJson(annotation);
        // A parent means the annotation is already stored. Its content is found by UUID, and the
        // update is skipped without error if that content is missing.
        if (annotation.getParent() != null) {
            // update
            AnnotationItem.ContentItem contentItem = annotation.getParent().findContent(annotation.getContentUuid());
            if (contentItem != null) {
                contentItem.getContent().setNote(note);
                AnnotationHelper.updateContent(contentItem);
            }
        } else {
            // create
            AnnotationItem parent;
            // One GRAPHICAL parent is shared per PDF host. It is created for page gaPageNumber as
            // both start and end page, then cached on the host for later annotations.
            if (fragment.getPdfHost().getGaParent() == null) {
                parent = AnnotationHelper.createAnnotation(Annotation.AnnotationType.GRAPHICAL, gaVersionId, gaPageNumber, gaPageNumber, 0, 0);
                fragment.getPdfHost().setGaParent(parent);
            } else {
                parent = fragment.getPdfHost().getGaParent();
            }
            AnnotationItem.ContentItem contentItem = AnnotationHelper.addContent(parent,
                    annotation.getType() == GraphicAnnotation.AnnotationType.PATH ? AnnotationContent.ContentType.GaDrawing : AnnotationContent.ContentType.GaText,
                    note, null);
            // Setting the parent and UUID sends the next change of this annotation down the update
            // branch.
            annotation.setParent(parent);
            annotation.setContentUuid(contentItem.getContent().getUuid());
        }
    }

    @Override
    public void onAnnotationSelected(GraphicAnnotation annotation) {
        // While the layer is active, only the selection changes. Otherwise selecting starts
        // editing, but only if the reader has a PDF fragment.
        if (isLayerActive()) {
            getLayersView().selectAnnotation(annotation);
            selectionController.setAnnotation(annotation);
            selectionController.refresh();
        } else if (readerActivity.getPdfFragment() != null) {
            startEditing(annotation);
        }
    }

    @Override
    public void onOpacityChanged(GaTool tool, int opacity) {
        // A null tool edits the selected annotation, which is cast to HandDrawingAnnotation. A non-null
        // tool changes only the default for new drawings.
        if (tool == null) {
            GraphicAnnotation annotation = fragment.getGaLayersView().getSelectedGa();
            // finishEditing on the layers view follows each change to the selected drawing.
            if (annotation != null) {
                ((HandDrawingAnnotation) annotation).setOpacity(opacity);
                fragment.getGaLayersView().finishEditing();
            }
        } else {
            DrawingSettings.getInstance().setDrawingOpacity(opacity);
        }
    }

    @Override
    public void onAnnotationDeselected(GraphicAnnotation annotation, boolean switchMode) {
        // Deselection always stores the annotation first. With switchMode the action mode ends;
        // otherwise the callback is only refreshed.
        onAnnotationChanged(annotation);
        selectionController.setAnnotation(null);
        if (switchMode) {
            finishEditing();
        } else {
            selectionController.refresh();
        }
    }

    @Override
    public void onAnnotationMoved(GraphicAnnotation annotation) {
        // Passes the moved annotation to the host, then reselects it in the callback.
        fragment.getPdfHost().addGaAnnotation(annotation);
        selectionController.setAnnotation(annotation);
        selectionController.refresh();
    }

    @Override
    public void onSettingsRequested() {
        // Settings open only for a single selection, never for a multiselection.
        if (!fragment.getGaLayersView().hasMultiselection()) {
            selectionController.openSettings();
        }
    }

    @Override
    public void onTextEditStarted(GraphicAnnotation annotation) {
        // Starting a text edit removes the annotation through deleteAnnotations and clears the
        // callback's annotation.
        deleteAnnotations(annotation);
        selectionController.setAnnotation(null);
    }

    @Override
    public void onFontColorChanged(GaTool tool, int color) {
        // The callback's current annotation is cast to TextAnnotation. A non-null tool also saves
        // the color as the default, even when nothing is selected.
        GraphicAnnotation annotation = selectionController.getAnnotation();
        if (annotation != null) {
            ((TextAnnotation) annotation).setTextColor(color);
            getLayersView().findLayerView(annotation).invalidate();
        }
        if (tool != null) {
            DrawingSettings.getInstance().setTextFontColor(color);
        }
    }

    @Override
    public int getGaCount() {
        // Zero when no fragment is attached.
        return fragment == null ? 0 : fragment.getPdfHost().getGaAnnotations().size();
    }

    @Override
    public boolean isMultiselectionActive() {
        return getLayersView().hasMultiselection();
    }

    @Override
    public void addAnnotation(GraphicAnnotation annotation) {
        fragment.getPdfHost().addGaAnnotation(annotation);
        selectionController.setAnnotation(annotation);
        selectionController.refresh();
    }

    @Override
    public void onColorChanged(GaTool tool, int color) {
        if (tool == null) {
            GraphicAnnotation annotation = fragment.getGaLayersView().getSelectedGa();
            if (annotation != null) {
                ((HandDrawingAnnotation) annotation).setColor(color);
                fragment.getGaLayersView().finishEditing();
            }
        } else {
            DrawingSettings.getInstance().setDrawingColor(color);
        }
    }

    @Override
    public void onThicknessChanged(GaTool tool, int thickness) {
        if (tool == null) {
            GraphicAnnotation annotation = fragment.getGaLayersView().getSelectedGa();
            if (annotation != null) {
                ((HandDrawingAnnotation) annotation).setStrokeWidth(thickness);
                fragment.getGaLayersView().finishEditing();
            }
        } else {
            DrawingSettings.getInstance().setDrawingThickness(thickness);
        }
    }

    @Override
    public void onModeChanged() {
        selectionController.refresh();
    }

    @Override
    public void onSelectionCleared() {
        selectionController.refresh();
    }

    @Override
    public void onSettingsDismissed() {
        selectionController.closeSettings();
    }

    @Override
    public void onAnnotationErased(GraphicAnnotation annotation) {
        deleteAnnotations(annotation);
    }

    @Override
    public void onFillColorChanged(GaTool tool, int color) {
        GraphicAnnotation annotation = selectionController.getAnnotation();
        if (annotation != null) {
            ((TextAnnotation) annotation).setFillColor(color);
            getLayersView().findLayerView(annotation).invalidate();
        }
        if (tool != null) {
            DrawingSettings.getInstance().setTextFillColor(color);
        }
    }

    @Override
    public void deleteAnnotations(GraphicAnnotation annotation) {
        // Nothing is removed unless the reader has a current PDF fragment.
        PDFFragment activeFragment = readerActivity.getPdfFragment();
        if (activeFragment == null) {
            return;
        }
        // Targets, in order of choice: the given annotation, else the multiselection group, else
        // every annotation on the host. The host list is copied so it can be changed inside the
        // loop.
        List<GraphicAnnotation> selection = new LinkedList<>();
        // add specified annotation
        if (annotation != null) {
            selection.add(annotation);
        } else {
            if (getLayersView().hasMultiselection()) {
                selection = fragment.getGaLayersView().getSelectedAnnotationsGroup();
            } else {
                selection = new LinkedList<>(fragment.getPdfHost().getGaAnnotations());
            }
        }

        // remove selection
        for (GraphicAnnotation ga : selection) {
            // Stored annotations are removed from the view, the host list and the stored content.
            // Unstored ones exist only on screen: removeSelectedAnnotation drops the selected
            // layer, and text ones are also taken out of the host list.
            if (ga.getParent() != null) {
                // persistent
                activeFragment.getGaLayersView().removeAnnotation(ga);
                fragment.getPdfHost().getGaAnnotations().remove(ga);
                AnnotationHelper.removeContent(ga.getParent(), ga.getParent().findContent(ga.getContentUuid()));
            } else {
                switch (ga.getType()) {
                    case PATH:
                        fragment.getGaLayersView().removeSelectedAnnotation();
                        break;
                    case TEXT:
                        fragment.getGaLayersView().removeSelectedAnnotation();
                        fragment.getPdfHost().getGaAnnotations().remove(ga);
                        break;
                }
            }
        }
    }

    @Override
    public void onFontSizeChanged(GaTool tool, int size) {
        // The text layer view may refuse a font size. On success the text is set again, and only
        // then is the default saved. With no text annotation selected, success stays true.
        GraphicAnnotation annotation = selectionController.getAnnotation();
        boolean success = true;
        if (annotation instanceof TextAnnotation) {
            GaTextLayerView view = (GaTextLayerView) getLayersView().findLayerView(annotation);
            if (view != null) {
                success = view.trySetFontSize(size);
                if (success) {
                    view.getEditText().setText(((TextAnnotation) annotation).getText());
                }
            }
        }
        if (tool != null && success) {
            DrawingSettings.getInstance().setTextFontSize(size);
        }
    }

    @Override
    public void onFrameThicknessChanged(GaTool tool, int thickness) {
        GraphicAnnotation annotation = selectionController.getAnnotation();
        // Same pattern as the font and fill color handlers: the selected annotation is cast to
        // TextAnnotation and its layer is redrawn.
        if (annotation != null) {
            ((TextAnnotation) annotation).setBorderWidth(thickness);
            getLayersView().findLayerView(annotation).invalidate();
        }
        if (tool != null) {
            DrawingSettings.getInstance().setTextFrameThickness(thickness);
        }
    }

    @Override
    public void onFrameColorChanged(GaTool tool, int color) {
        GraphicAnnotation annotation = selectionController.getAnnotation();
        if (annotation != null) {
            ((TextAnnotation) annotation).setBorderColor(color);
            getLayersView().findLayerView(annotation).invalidate();
        }
        if (tool != null) {
            DrawingSettings.getInstance().setTextFrameColor(color);
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Acts only while the layer is active. It reports hidden, clears the callback's annotation and
     * finishes the action mode started in startEditing.
     */
    public void finishEditing() {
        if (isLayerActive()) {
            visibilityListener.onVisibilityChanged(false);
            selectionController.setAnnotation(null);
            actionMode.finish();
        }
    }
}
