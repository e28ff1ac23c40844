package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import de.welralia.lookup.R;

/** The app's plain message dialogs. */
public final class Dialogs {

    private Dialogs() {
    }

    /** Tells that the action needs a network connection. */
    public static void showOffline(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.error_no_inet)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
