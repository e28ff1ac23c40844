/*
 * Starts each media screen as the app does, through its static start method or an intent with the
 * extra it reads, and checks what the screen shows. The image and video viewers get file URIs that
 * do not exist, so their error dialogs appear. dismissErrorDialog closes such a dialog and runs
 * the main looper, so the screen reacts to the dismissal before isFinishing is checked. The PDF
 * test writes a small file with two page objects into the files directory. The rate-us test shows
 * two RateUsFragment dialogs in turn on one host.
 */
package de.welralia.lookup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.activity.GalleryActivity;
import de.welralia.lookup.ui.activity.ImageOverviewActivity;
import de.welralia.lookup.ui.activity.PdfViewActivity;
import de.welralia.lookup.ui.activity.VideoViewerActivity;
import de.welralia.lookup.ui.fragment.RateUsFragment;
import uk.co.senab.photoview.PhotoView;

/** The media screens and the rate-us dialog, each started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {
    /**
     * The Robolectric application, used for string resources, the files directory, the package
     * name and shared preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A screen of the app's to start the others from. */
    private static FragmentActivity host() {
        // setup() takes the activity through create, start and resume, so it can start other
        // activities whose intents are then read from its shadow.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The error dialog on screen: its title; dismissing it must close the screen. */
    private static String dismissErrorDialog() {
        // Reads ShadowAlertDialog's latest dialog, so it must be called right after the dialog
        // under test appears.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String title = shadowOf(dialog).getTitle().toString();
        dialog.dismiss();
        // Idling the main looper lets the dismiss listener run before the caller checks
        // isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    @Test
    public void galleryOpensAtTheGivenImageAndATapOnAPhotoHidesTheTabs() {
        FragmentActivity host = host();
        // Index 2 is the third of three URIs, so the pager must open at item 2 and show three
        // tabs.
        GalleryActivity.start(host, List.of("file:///a.png", "file:///b.png", "file:///c.png"), 2);
        Intent intent = shadowOf(host).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        TabLayout tabs = gallery.findViewById(R.id.gallery_tabs);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, tabs.getTabCount());
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // The pager's first child is cast to PhotoView; a tap on any photo must hide the tabs.
        PhotoView photo = (PhotoView) pager.getChildAt(0);
        // The tap goes straight to the photo's view-tap listener at (1, 1), which must set the tab
        // bar to GONE.
        photo.getOnViewTapListener().onViewTap(photo, 1, 1);
        assertEquals(View.GONE, tabs.getVisibility());
    }

    @Test
    public void anUnreadableImageShowsTheFailureDialogAndClosesWithIt() throws Exception {
        ImageOverviewActivity viewer = Robolectric.buildActivity(ImageOverviewActivity.class,
                new Intent().putExtra("EXTRA_IMAGE_URI", "file:///no/such/image.png")).setup().get();
        // The failure dialog appears only after the load fails, so the test waits until
        // ShadowAlertDialog has one.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.image_load_failed_title), dismissErrorDialog());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aVideoThatCannotBePlayedShowsTheErrorDialogAndClosesWithIt() {
        VideoViewerActivity viewer = Robolectric.buildActivity(VideoViewerActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_URI", "file:///no/such/video.mp4")).setup().get();
        VideoView video = viewer.findViewById(R.id.videoview);
        // The URI from the EXTRA_VIDEO_URI extra must reach the VideoView unchanged.
        assertEquals("file:///no/such/video.mp4", shadowOf(video).getVideoURIString());
        // the player's answer to a missing file
        assertTrue(shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        // On error the loading indicator is set to INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.loading_indicator).getVisibility());
        assertEquals(app.getString(R.string.videoviewer_errordialog_title), dismissErrorDialog());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void pdfFileShowsItsPagesUnderItsTitle() throws Exception {
        File pdf = new File(app.getFilesDir(), "manual.pdf");
        // The text contains two objects marked /Type /Page, and the pager's adapter must report a
        // count of 2.
        Files.writeString(pdf.toPath(), "%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 595 842] >> endobj\n"
                + "2 0 obj << /Type /Page >> endobj\n%%EOF");
        FragmentActivity host = host();
        PdfViewActivity.start(host, pdf.getPath(), "Manual");
        Intent intent = shadowOf(host).getNextStartedActivity();
        PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
        assertEquals("Manual", ((TextView) viewer.findViewById(R.id.pdf_view_title)).getText().toString());
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pdf_view_pager)).getAdapter().getCount());

        // The back control must finish the viewer.
        viewer.findViewById(R.id.pdf_view_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void rateUsYesOpensTheStorePageAndEveryButtonClosesTheDialog() {
        FragmentActivity host = host();
        FragmentManager fragments = host.getSupportFragmentManager();
        RateUsFragment rateUs = new RateUsFragment();
        // Both dialogs below use RateUsFragment.logTag; the first is dismissed before the second
        // is shown.
        rateUs.show(fragments, RateUsFragment.logTag);
        // executePendingTransactions runs the show so requireView has a view; it runs again after
        // each click so the dismissal is applied before isAdded is checked.
        fragments.executePendingTransactions();
        rateUs.requireView().findViewById(R.id.rateYes).performClick();
        fragments.executePendingTransactions();
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(rateUs.isAdded());

        RateUsFragment later = new RateUsFragment();
        later.show(fragments, RateUsFragment.logTag);
        fragments.executePendingTransactions();
        later.requireView().findViewById(R.id.rateLater).performClick();
        fragments.executePendingTransactions();
        assertFalse(later.isAdded());
        // Only the presence of "postponed_at" in the "rate_us" preferences is checked, not its
        // value.
        assertTrue(app.getSharedPreferences("rate_us", 0).contains("postponed_at"));
    }
}
