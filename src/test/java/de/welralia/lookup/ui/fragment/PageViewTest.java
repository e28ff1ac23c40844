/*
 * Tests ReaderActivity on version 11. A setUp starts the server, activates the pak, syncs,
 * downloads the version and waits until the PDF fragment exists and the page label is set. The
 * tests use the bookmark ribbon's popup menu through choose, the drawing controller with its layer
 * views, the action mode a tapped annotation starts, and the ownership check that decides page
 * availability. Results are read back through App's statistics, annotation repository and
 * DrawingSettings after the UI steps. Tests that recreate the screen replace the controller and
 * reader fields, and each test stops the server in tearDown.
 */
package de.welralia.lookup.ui.fragment;

import static de.welralia.lookup.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.Version;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backendstub.BackendServer;
import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.activity.ImageOverviewActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.activity.administration.AdministrationActivity;
import de.welralia.lookup.ui.view.GaHandDrawingLayerView;
import de.welralia.lookup.ui.view.GaLayerView;
import de.welralia.lookup.ui.view.GaTextLayerView;
import de.welralia.lookup.ui.view.PdfGaLayersManagerView;
import unnamed.AnnotationHelper;
import unnamed.AnnotationItem;
import unnamed.AnnotationService;
import unnamed.CanvasPoint;
import unnamed.DrawingSettings;
import unnamed.GaTools;
import unnamed.HandDrawingAnnotation;
import unnamed.LibraryService;

/** The reader's page with its bookmark ribbon and graphic annotations, version 11 owned. */
@RunWith(RobolectricTestRunner.class)
public class PageViewTest {
    private BackendServer server;
    private ActivityController<ReaderActivity> controller;
    private ReaderActivity reader;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        LibraryService library = App.getLibrary();
        App.getPakManager().activatePak("pak-1", "secret");
        await(() -> !App.getRequestContext().getPakRepository().getPaks().isEmpty());
        StandIn.syncLibrary();
        library.downloadVersion(11);
        await(() -> library.getVersion(11).isDownloaded());
        controller = Robolectric.buildActivity(ReaderActivity.class,
                new Intent().putExtra(ReaderActivity.EXTRA_VERSION_ID, 11L)).setup();
        reader = controller.get();
        TextView label = reader.findViewById(R.id.reader_page_label);
        // Waiting for the label "i" means the first page is on screen before any test acts on it.
        await(() -> reader.getPdfFragment() != null && "i".contentEquals(label.getText()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The page shown is counted as read, as the owner's (no trial) reading, when the reader leaves it
     * for the annotations overview, whose chosen page the pager then shows.
     */
    @Test
    public void pageShowsAndItsReadingTimeIsCounted() throws Exception {
        // This sleeps in real time, not looper time. Over 1.1 seconds go by before the pause, so
        // at least one whole second can be recorded for version 11.
        Thread.sleep(1100);
        shadowOf(reader).clickMenuItem(R.id.reader_administration);
        controller.pause();
        assertTrue(App.getStatistics().getSecondsRead(11, 1, false) >= 1);
        // The screen is started for a result, so the page chosen there can come back to the pager.
        Intent overview = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(AdministrationActivity.class.getName(), overview.getComponent().getClassName());
        assertEquals(11, overview.getLongExtra("ARG_VERSION_ID", 0));
    }

    /** The ribbon adds a bookmark, the dialog stores its text (a cancelled edit changes nothing), and the ribbon removes it. */
    @Test
    public void ribbonAddsABookmarkWhoseTextTheDialogStores() throws Exception {
        PDFFragment page = reader.getPdfFragment();
        AnnotationService annotations = App.getAnnotationRepository();
        // an annotation deleted while its place on the page stays, listed before the bookmark
        annotations.deleteAnnotation(AnnotationHelper.createAnnotation(Annotation.AnnotationType.MARKING, 11, 0, 0, 0, 0)
                .getAnnotation().getUuid());
        // Each tap on the ribbon opens a popup menu, and choose clicks an item in the latest one
        // and idles.
        page.getBookmarkView().performClick();
        choose(R.id.bookmark_action_add);
        List<AnnotationPlace> places = annotations.getAnnotationPlaces(11, 0);
        assertEquals(2, places.size());
        String uuid = places.get(1).getAnnotationUuid();
        assertEquals(Annotation.AnnotationType.AnnotTypeBookmark, annotations.getAnnotation(uuid).getType());

        page.getBookmarkView().performClick();
        choose(R.id.bookmark_action_edit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bookmark_text)).setText("Chapter 2");
        // The positive button stores the typed text as the note of the bookmark's first content.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chapter 2", annotations.getAnnotationContents(uuid).get(0).getNote());

        page.getBookmarkView().performClick();
        choose(R.id.bookmark_action_edit);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bookmark_text)).setText("");
        // The negative button discards the emptied text; the note stays and the ribbon stays
        // activated because the bookmark still exists.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chapter 2", annotations.getAnnotationContents(uuid).get(0).getNote());
        assertTrue(page.getBookmarkView().isActivated());

        // removed after the edit, it stays removed when the page stops
        page.getBookmarkView().performClick();
        choose(R.id.bookmark_action_remove);
        // Deletion is checked only after pause and stop, so leaving the page must not bring the
        // bookmark back.
        controller.pause().stop();
        assertTrue(annotations.getAnnotation(uuid).isDeleted());
    }

    /**
     * A pen stroke (the pager held still meanwhile, also after the app comes back) joins the page's
     * drawings, stays when a drawing default changes (the layers are rebuilt), is stored with the
     * page and read back, still selected, when the screen is built again (rotation).
     */
    @Test
    public void savedDrawingComesBackWithThePage() throws Exception {
        HandDrawingAnnotation drawing = new HandDrawingAnnotation();
        // A drawing made directly: a move to (10,10) and a line to (50,60), two segments that must
        // come back after the rebuild.
        drawing.getSegments().add(new HandDrawingAnnotation.Segment(HandDrawingAnnotation.Segment.SegmentType.MOVE_TO, new CanvasPoint(10, 10)));
        drawing.getSegments().add(new HandDrawingAnnotation.Segment(HandDrawingAnnotation.Segment.SegmentType.LINE_TO, new CanvasPoint(50, 60)));
        shadowOf(reader).clickMenuItem(R.id.reader_draw);
        // Pager swipes are off in drawing mode, and the pause and resume check that they stay off
        // after the app comes back.
        controller.pause().resume();
        assertFalse(((ViewPager2) reader.findViewById(R.id.reader_pager)).isUserInputEnabled());
        PdfGaLayersManagerView layers = reader.getPdfFragment().getGaLayersView();
        // The drawing is set on every hand-drawing layer found, instead of feeding touch events.
        for (int i = 0; i < layers.getChildCount(); i++) {
            if (layers.getChildAt(i) instanceof GaHandDrawingLayerView) {
                ((GaHandDrawingLayerView) layers.getChildAt(i)).setAnnotation(drawing);
            }
        }
        // finishEditing commits the drawing, which raises the controller's count to 1.
        reader.getGaController().finishEditing();
        assertEquals(1, reader.getGaController().getGaCount());
        DrawingSettings.getInstance().setDrawingOpacity(120);
        // A change of opacity rebuilds the layers once the looper is idled, and the drawing must
        // still have a layer view.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(layers.findLayerView(drawing));
        reader.getGaController().onAnnotationSelected(drawing);
        // recreate destroys the activity and builds a new one, so reader must be fetched again
        // before the new fragment is used.
        controller.recreate();

        reader = controller.get();
        // The drawing is loaded again from storage in the background, so the host's list is polled
        // until it holds one.
        await(() -> reader.getPdfFragment() != null
                && reader.getPdfFragment().getPdfHost().getGaAnnotations().size() == 1);
        HandDrawingAnnotation read = (HandDrawingAnnotation) reader.getPdfFragment().getPdfHost().getGaAnnotations().get(0);
        assertEquals(2, read.getSegments().size());
        assertEquals(GaLayerView.SelectionType.SELECTED, reader.getPdfFragment().getGaLayersView().findLayerView(read).getSelectionType());

        // a cancelled press on its top-left handle leaves no scaling behind: a later press off the
        // drawing and its handles is left to the views below
        layers = reader.getPdfFragment().getGaLayersView();
        // The handle sits at the transform's translation in view coordinates, shifted by half the
        // scaled stroke width. For example, a stroke width of 4 at page scale 2 gives halfStroke
        // 4, so the press lands 4 pixels up and left of the drawing's corner.
        float halfStroke = read.getStrokeWidth() * layers.getPageScale() / 2;
        float x = layers.pageXToView(read.getTransform().getTranslateX()) - halfStroke;
        float y = layers.pageYToView(read.getTransform().getTranslateY()) - halfStroke;
        long t = SystemClock.uptimeMillis();
        // The layer consumes the down on the handle and ends the gesture on cancel. A later down
        // at the layers' bottom-right corner must return false, so the event reaches the views
        // below.
        assertTrue(layers.findLayerView(read).onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)));
        layers.findLayerView(read).onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
        assertFalse(layers.findLayerView(read).onTouchEvent(
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, layers.getWidth() - 1, layers.getHeight() - 1, 0)));
    }

    /** A text box left empty (Back) is dropped, so the text colour then goes to the tool's default. */
    @Test
    public void emptyTextBoxIsDroppedAndTheColourSetsTheDefault() {
        shadowOf(reader).clickMenuItem(R.id.reader_draw);
        // Switches from DRAWING_1 to TEXT; the loop keeps the last text layer view among the
        // children.
        reader.getGaController().onToolChanged(GaTools.GaTool.DRAWING_1, GaTools.GaTool.TEXT);
        PdfGaLayersManagerView layers = reader.getPdfFragment().getGaLayersView();
        GaTextLayerView box = null;
        for (int i = 0; i < layers.getChildCount(); i++) {
            if (layers.getChildAt(i) instanceof GaTextLayerView) {
                box = (GaTextLayerView) layers.getChildAt(i);
            }
        }
        long t = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at (10,10) place a box that gets no text. exitTextTypeMode
        // then returns true, and the empty box has no layer view left.
        box.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        box.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(layers.exitTextTypeMode());
        assertNull(layers.findLayerView(box.getAnnotation()));
        // With no box in use, the colour change lands in DrawingSettings as the text default.
        reader.getGaController().onFontColorChanged(reader.getGaController().getCurrentTool(), Color.RED);
        assertEquals(Color.RED, DrawingSettings.getInstance().getTextFontColor());
    }

    /** A tapped marking with an attached image offers it; the image opens in the image view. */
    @Test
    public void markingsImageOpensFromItsActions() throws Exception {
        AnnotationItem marking = AnnotationHelper.createAnnotation(Annotation.AnnotationType.MARKING, 11, 0, 0, 0, 0);
        // Attaches an image content with an empty string and a new temporary .png file to the
        // marking.
        AnnotationHelper.addContent(marking, AnnotationContent.ContentType.Image, "", File.createTempFile("image", ".png"));
        // the action mode the page starts, as the window is asked for it
        Window.Callback window = reader.getWindow().getCallback();
        List<ActionMode.Callback> started = new ArrayList<>();
        reader.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onWindowStartingActionMode")) {
                        started.add((ActionMode.Callback) args[0]);
                        return null;
                    }
                    return method.invoke(window, args);
                }));
        PDFFragment page = reader.getPdfFragment();
        // Page content is signalled as loaded before the host's first annotation is taken and
        // tapped.
        page.getPdfHost().onPageContentLoaded();
        page.getPdfHost().onAnnotationTapped(page.getPdfHost().getAnnotations().get(0));

        // A PopupMenu only supplies a real Menu. onCreateActionMode fills it, and clicking the
        // show-images item must start ImageOverviewActivity with a file: URI.
        Menu menu = new PopupMenu(reader, page.getPdfView()).getMenu();
        started.get(0).onCreateActionMode(null, menu);
        started.get(0).onActionItemClicked(null, menu.findItem(R.id.annotation_action_show_images));
        Intent shown = shadowOf(reader).getNextStartedActivity();
        assertEquals(ImageOverviewActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("EXTRA_IMAGE_URI").startsWith("file:"));
    }

    /** A version this device neither owns nor reads on trial shows none of its pages. */
    @Test
    public void versionNotOwnedShowsNoPage() throws Exception {
        Version version = App.getLibrary().getVersion(11);
        // Clears ownership in the repository. A new reader then has a pager with zero items, while
        // the reader built earlier still reports page 0 available.
        version.setOwner(false);
        App.getRequestContext().getVersionRepository().update(version);
        ReaderActivity other = Robolectric.buildActivity(ReaderActivity.class,
                new Intent().putExtra(ReaderActivity.EXTRA_VERSION_ID, 11L)).setup().get();
        StandIn.await();
        assertEquals(0, ((ViewPager2) other.findViewById(R.id.reader_pager)).getAdapter().getItemCount());
        assertFalse(other.isPageAvailable(0));
        assertTrue(reader.isPageAvailable(0));
    }

    /**
     * Clicks the item through the latest popup's listener, dismisses the menu and idles so the
     * chosen action has run when choose returns.
     */
    private static void choose(int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        menu.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
