package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/** Shares an image file with a link through the apps the user picks (an ACTION_SEND chooser). */
public final class ShareHelper {

    private ShareHelper() {
    }

    /** The image goes out by the app's file provider, readable by the chosen app. */
    public static void share(Context context, String title, String path, String link) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, link)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", new File(path)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, title));
    }
}
