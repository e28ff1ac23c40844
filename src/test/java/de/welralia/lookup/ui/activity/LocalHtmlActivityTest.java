/*
 * Opens LocalHtmlActivity from LibraryActivity's menu and checks the URL its web view loads. The
 * about item first loads the bundled about.html asset. Once a file is written at the storage's
 * impressumFile path for the default language, it loads that file instead. The website item loads
 * the website_url string. openFromMenu builds a fresh library and page on each call, so each call
 * sees the files present at that moment.
 */
package de.welralia.lookup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

/** The library's menu opens the about page (downloaded, else bundled) and the website. */
@RunWith(RobolectricTestRunner.class)
public class LocalHtmlActivityTest {

    private static String openFromMenu(int item) {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // clickMenuItem selects the item as a user would; the intent it starts is then read from
        // the library's shadow.
        shadowOf(library).clickMenuItem(item);
        Intent intent = shadowOf(library).getNextStartedActivity();
        LocalHtmlActivity page = Robolectric.buildActivity(LocalHtmlActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.local_html_web_view)).getLastLoadedUrl();
    }

    @Test
    public void aboutPageIsTheDownloadedOneElseTheBundledOneAndTheWebsiteIsTheSetting() throws Exception {
        assertEquals("file:///android_asset/about.html", openFromMenu(R.id.menu_about));

        // The file goes where the storage looks for the default language's page; mkdirs creates
        // its folder first, since Files.writeString does not create parent directories.
        File about = App.getContentManager().getStorage().impressumFile(Locale.getDefault().getLanguage());
        about.getParentFile().mkdirs();
        Files.writeString(about.toPath(), "<html>Imprint</html>");
        assertEquals("file:///" + about.getAbsolutePath(), openFromMenu(R.id.menu_about));

        assertEquals(App.getAppContext().getString(R.string.website_url), openFromMenu(R.id.menu_website));
    }
}
