package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/** Sends a text through the apps the user picks; where none can take it, a toast says so. */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, String text, int failedResId) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, failedResId, Toast.LENGTH_LONG).show();
        }
    }
}
