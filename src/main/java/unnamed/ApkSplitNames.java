/*
 * Turns an APK file name from a splits directory into a split name by dropping an optional numeric
 * suffix and the extension, then rewriting the prefix.
 */
package unnamed;

import java.io.File;

public final class ApkSplitNames {

    public static String getSplitName(File apk) {
        if (!apk.getName().endsWith(".apk")) {
            throw new IllegalArgumentException("Non-apk found in splits directory.");
        }
        // For example, base-master_2.apk becomes base-master, feature-hdpi.apk becomes
        // feature.config.hdpi, and base-hdpi.apk becomes config.hdpi.
        String basename = apk.getName().replaceFirst("(_\\d+)?\\.apk", "");
        if (basename.equals("base-master") || basename.equals("base-main")) {
            return "";
        }
        return basename.startsWith("base-")
                ? basename.replace("base-", "config.")
                : basename.replace("-", ".config.").replace(".config.master", "").replace(".config.main", "");
    }
}
