package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

/**
 * Finds a version in App's library and hands it to the callback to be opened, only when it may be
 * read: owned and downloaded (as the library's versions dialog opens them). Otherwise nothing is
 * opened, and with showMessage the user is told so.
 */
public final class VersionOpener {

    /** Opens the version at the position. */
    public interface Callback {
        void open(Version version, ReadingPosition position);
    }

    private VersionOpener() {
    }

    public static void openAtPosition(Context context, ReadingPosition position, Callback callback,
                                      boolean showMessage) {
        open(context, App.getRepository().getVersion(position.getVersionId()), position, callback, showMessage);
    }

    /** Opens the document's newest version that may be read, at its start. */
    public static void openByDocumentId(Context context, long documentId, Callback callback, boolean showMessage) {
        Version newest = null;
        for (Version version : App.getRepository().getVersionsByDocument(documentId)) {
            if (mayRead(version) && (newest == null || version.getVersionId() > newest.getVersionId())) {
                newest = version;
            }
        }
        ReadingPosition start = new ReadingPosition(newest == null ? -1 : newest.getVersionId(), 0, false);
        open(context, newest, start, callback, showMessage);
    }

    private static void open(Context context, Version version, ReadingPosition position, Callback callback,
                             boolean showMessage) {
        if (mayRead(version)) {
            callback.open(version, position);
        } else if (showMessage) {
            Toast.makeText(context, R.string.version_not_readable, Toast.LENGTH_LONG).show();
        }
    }

    private static boolean mayRead(Version version) {
        return version != null && version.isOwner() && version.isDownloaded();
    }
}
