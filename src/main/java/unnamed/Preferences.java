package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string values the requests keep between runs (e.g. hashes of cached responses).
 */
public class Preferences {
    private final SharedPreferences prefs;

    public Preferences(Context context) {
        this.prefs = context.getSharedPreferences("request_preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
