package unnamed;

import android.net.Uri;

/** Content URIs of the phenotype flags of a package. */
final class FlagSource {
    private FlagSource() {
    }

    static Uri forPackage(String packageName) {
        return Uri.parse("content://com.google.android.gms.phenotype/" + Uri.encode(packageName));
    }
}
