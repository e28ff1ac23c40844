package unnamed;

/**
 * The library as a licence mode other than NONE shows it: for a reader account and a profile,
 * with its catalog, which the library sync loads. When the reader logs out, it goes back to no
 * account and the default profile, and the catalog loads again.
 */
public class LibraryContext {
    public static final String DEFAULT_PROFILE = "default";

    private final SyncManager catalog;
    private String account;
    private String profile = DEFAULT_PROFILE;

    public LibraryContext(SyncManager catalog) {
        this.catalog = catalog;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public SyncManager getCatalog() {
        return catalog;
    }
}
