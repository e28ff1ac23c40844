/*
 * Static accessors over one SharedPreferences file, fetched again through the app context on each
 * call. Each getter supplies its own default for an absent key: the status bar and reader mode
 * default to true, the text zoom to 100, the language to the current locale's language, and the
 * push token and names to null. Writes use apply, so the in-memory value changes at once and the
 * disk write happens in the background. Several setters here, such as those for signed_out,
 * saved_user_id and user_token, have no matching getter in this class.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import de.welralia.lookup.App;
import de.welralia.lookup.ui.activity.administration.AdministrationActivity;

/**
 * The app's own settings, kept in the application's shared preferences named "lookup".
 */
public final class Prefs {

    private Prefs() {
    }

    /**
     * The platform returns the same SharedPreferences instance for a given name within a process,
     * so repeating this lookup on every call does not create separate copies.
     */
    private static SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences("lookup", Context.MODE_PRIVATE);
    }

    /**
     * On a SharedPreferences editor, putString with a null value removes the key, so
     * setPushToken(null) clears the stored token.
     */
    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean isStatusBarVisible() {
        return prefs().getBoolean("status_bar_visible", true);
    }

    public static String getLanguage() {
        // With no stored value, this follows the default locale at the time of the call, for
        // example "de" on a device set to German.
        return prefs().getString("language", Locale.getDefault().getLanguage());
    }

    public static boolean isReaderModeEnabled() {
        return prefs().getBoolean("reader_mode", true);
    }

    public static int getReadModeTextZoom() {
        return prefs().getInt("read_mode_text_zoom", 100);
    }

    public static void setReadModeTextZoom(int zoom) {
        prefs().edit().putInt("read_mode_text_zoom", zoom).apply();
    }

    public static String getPushToken() {
        return prefs().getString("push_token", null);
    }

    public static void setPushToken(String token) {
        put("push_token", token);
    }

    public static void setPushTokenRegistered(boolean registered) {
        put("push_token_registered", registered);
    }

    public static boolean isPushTokenRegistered() {
        return prefs().getBoolean("push_token_registered", false);
    }

    public static String getSocialUserName() {
        return prefs().getString("social_user_name", null);
    }

    public static void setSocialUserName(String name) {
        put("social_user_name", name);
    }

    public static String getLoginName() {
        return prefs().getString("login_name", null);
    }

    public static void saveLoginName(String name) {
        put("login_name", name);
    }

    public static boolean isKeepSignedIn() {
        return prefs().getBoolean("keep_signed_in", false);
    }

    public static void setSignedOut(boolean signedOut) {
        put("signed_out", signedOut);
    }

    public static void setSavedUserId(String userId) {
        put("saved_user_id", userId);
    }

    public static void setSavedToken(String token) {
        put("saved_token", token);
    }

    public static void setUserId(String userId) {
        put("user_id", userId);
    }

    public static void setUserToken(String token) {
        put("user_token", token);
    }

    /** The section the administration screen opened last; the overview at first. */
    public static AdministrationActivity.Section getAdministrationSection() {
        // The section is stored as its int code, not as its name. fromCode maps the stored number
        // back, and the default section's code stands in when nothing is stored.
        return AdministrationActivity.Section.fromCode(prefs().getInt("administration_section", AdministrationActivity.Section.getDefault().code));
    }

    public static void setAdministrationSection(AdministrationActivity.Section section) {
        // This writes the same key, and the same code field, that getAdministrationSection reads.
        prefs().edit().putInt("administration_section", section.code).apply();
    }
}
