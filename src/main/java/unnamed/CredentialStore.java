package unnamed;

import android.content.Context;

/**
 * All credentials: the installation token from the registration and the access tokens of
 * versions. A download is the download of a version, so its id is the version id.
 */
public class CredentialStore {
    /** Header that carries the installation token. */
    public static final String INSTALLATION_HEADER = "Lookup-Installation";
    /** Header that carries a version access token. */
    public static final String VERSION_HEADER = "Lookup-Version";
    /** Header that carries an annotation group's token. */
    public static final String GROUP_HEADER = "Lookup-Group";

    private final Context context;

    public CredentialStore(Context context) {
        this.context = context;
    }

    private Credentials scope(String name, String defaultName) {
        return new Credentials(context.getSharedPreferences("credentials_" + name, Context.MODE_PRIVATE), defaultName);
    }

    public Credentials forInstallation() {
        return scope("installation", INSTALLATION_HEADER);
    }

    public Credentials forVersion(long versionId) {
        return scope("version_" + versionId, VERSION_HEADER);
    }

    public Credentials forGroup(long groupId) {
        return scope("group_" + groupId, GROUP_HEADER);
    }

    public Credentials forDownload(long downloadId) {
        return forVersion(downloadId);
    }
}
