package unnamed;

/**
 * Where the news sync stands: the newest news id of the last complete sync (preference
 * "news_id"); the next sync loads the news after it.
 */
public class AccountStore {
    private static final String KEY = "news_id";
    private final Preferences preferences;

    public AccountStore(Preferences preferences) {
        this.preferences = preferences;
    }

    /** Null before the first complete sync. */
    public Long getLastNewsId() {
        return preferences.getLong(KEY);
    }

    public void setLastNewsId(long newsId) {
        preferences.put(KEY, newsId);
    }
}
