/*
 * Keeps the reader's login state as keyed values in the injected Preferences, with the server URL
 * fixed at construction. Integers are stored as longs through getInt and putInt. The login
 * provider is kept as a string, which getLoginProvider maps back to a provider object.
 */
package unnamed;

import com.google.gson.Gson;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;
import com.softproduct.mylbw.model.ReaderInfo;

/**
 * The stored reader login state, in the app's preferences. Login user (setUserName/getUserName),
 * web token (setToken/getToken/getLoginName, the token doubles as the password of later reader
 * requests), connected flag (setNotificationsEnabled/isLoggedIn), the user the backend refused
 * (setLoginToken), the sync counters (setLastSync/getLastSync, setSyncCount/getSyncCount) and
 * pending media (setPendingMedia/getPendingMedia).
 */
public class ReaderSettings implements ReaderPreferences {
    private final Preferences prefs;
    /**
     * Returned unchanged by getServerUrl and never read from the preferences.
     */
    private final String serverUrl;

    public ReaderSettings(Preferences prefs, String serverUrl) {
        this.prefs = prefs;
        this.serverUrl = serverUrl;
    }

    /**
     * A missing key reads as 0; a stored long beyond the int range is truncated by intValue.
     */
    private int getInt(String key) {
        Long value = prefs.getLong(key);
        return value == null ? 0 : value.intValue();
    }

    /**
     * Stores the value as a long so that getInt, which reads with getLong, finds it.
     */
    private void putInt(String key, int value) {
        prefs.put(key, (long) value);
    }

    @Override
    public void setSyncCount(int count) {
        putInt("reader.sync.count", count);
    }

    @Override
    public void setToken(String token) {
        prefs.putString("reader.token", token);
    }

    @Override
    public String getUserName() {
        return prefs.getString("reader.user");
    }

    @Override
    public String getToken() {
        return prefs.getString("reader.token");
    }

    @Override
    public String getLoginName() {
        return prefs.getString("reader.token");
    }

    @Override
    public void setNotificationsEnabled(boolean on) {
        prefs.put("reader.connected", on);
    }

    @Override
    public boolean isLoggedIn() {
        // Boolean.TRUE.equals turns a missing key (null) into false, so a key that was never
        // written reads as not logged in.
        return Boolean.TRUE.equals(prefs.getBoolean("reader.connected"));
    }

    @Override
    public int getLastSync() {
        return getInt("reader.sync.last");
    }

    @Override
    public void setLoginToken(String user) {
        prefs.putString("reader.refused.user", user);
    }

    @Override
    public void setLastSync(int count) {
        putInt("reader.sync.last", count);
    }

    @Override
    public int getSyncCount() {
        return getInt("reader.sync.count");
    }

    @Override
    public void setPendingMedia(int count) {
        putInt("reader.media.pending", count);
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public ReaderLoginProvider getLoginProvider() {
        // Mapping: null or the NONE name gives DEFAULT, the FACEBOOK name gives FACEBOOK and the
        // GOOGLEPLUS name gives GOOGLE. Any other string, for example an OpenID provider id, is
        // wrapped in a new ReaderLoginProvider.
        String value = prefs.getString("reader.provider");
        if (value == null || value.equals(SocialNet.NONE.name())) {
            return ReaderLoginProvider.DEFAULT;
        } else if (value.equals(SocialNet.FACEBOOK.name())) {
            return ReaderLoginProvider.FACEBOOK;
        } else if (value.equals(SocialNet.GOOGLEPLUS.name())) {
            return ReaderLoginProvider.GOOGLE;
        }
        return new ReaderLoginProvider(value);
    }

    @Override
    public void setLoginProvider(ReaderLoginProvider provider) {
        // A null provider stores null; otherwise the provider's exportable representation is
        // stored, and getLoginProvider later reads and maps it.
        prefs.putString("reader.provider", provider == null ? null : provider.getExportableRepresentation());
    }

    @Override
    public void setUserName(String user) {
        prefs.putString("reader.user", user);
    }

    @Override
    public int getPendingMedia() {
        return getInt("reader.media.pending");
    }

    @Override
    public void setReaderInfo(ReaderInfo readerInfo) {
        // Stored as JSON built by a fresh Gson instance; a null info stores null.
        prefs.putString("reader.info", readerInfo == null ? null : new Gson().toJson(readerInfo));
    }
}
