package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** The app's language, which may differ from the system's. */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /** The locale of the app's language (the setting language). */
    public static Locale getLocale(Context context) {
        return new Locale(Prefs.getLanguage());
    }

    /** A context whose resources are those of the given language. */
    public static ContextWrapper wrap(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }

    /** The language the resources are in. */
    public static Locale getLocale(Resources resources) {
        return resources.getConfiguration().getLocales().get(0);
    }
}
