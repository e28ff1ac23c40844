package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The answers to the rate-us prompt, kept in the "rate_us" preferences: rating or declining is
 * final, postponing keeps when it was postponed so the prompt can come back later.
 */
public class RateHelper {
    private final SharedPreferences prefs;

    public RateHelper(Context context) {
        prefs = context.getSharedPreferences("rate_us", Context.MODE_PRIVATE);
    }

    /** Opens the app's page in the store app. */
    public void rate(Activity activity) {
        prefs.edit().putString("answer", "rated").apply();
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public void decline() {
        prefs.edit().putString("answer", "declined").apply();
    }

    public void postpone() {
        prefs.edit().putLong("postponed_at", System.currentTimeMillis()).apply();
    }
}
