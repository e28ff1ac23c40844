package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the views showing a key (e.g. a page "pdf://versionId/page") that its content changed, and
 * loads the images they show.
 */
public final class ChangeNotifier {
    private static final Map<String, List<Runnable>> LISTENERS = new ConcurrentHashMap<>();

    private ChangeNotifier() {
    }

    public static void addListener(String key, Runnable listener) {
        LISTENERS.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static void removeListener(String key, Runnable listener) {
        List<Runnable> list = LISTENERS.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    public static void notifyChanged(String key) {
        List<Runnable> list = LISTENERS.get(key);
        if (list != null) {
            for (Runnable listener : list) {
                listener.run();
            }
        }
    }

    /** The image at a file:// uri, or null when there is none (the view keeps its background). */
    public static Bitmap loadBitmap(String uri, int documentType) {
        File file = new File(uri.replaceFirst("^file://", ""));
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Shows the image at a file:// uri in the view; without one the view stays as it is. */
    public static void loadInto(String uri, ImageView view) {
        Bitmap bitmap = loadBitmap(uri, 0);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
