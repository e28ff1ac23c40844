package unnamed;

import java.util.List;

/** Installs split files: checks them with its verifier, then goes on as they are verified or not. */
abstract class SplitInstaller {

    private final SplitVerifier verifier;

    SplitInstaller(SplitVerifier verifier) {
        this.verifier = verifier;
    }

    static SplitVerifier getVerifier(SplitInstaller installer) {
        return installer.verifier;
    }

    static void handleVerified(SplitInstaller installer, InstallCallback callback) {
        installer.onVerified(callback);
    }

    static void handleUnverified(SplitInstaller installer, List files, InstallCallback callback) {
        installer.onUnverified(files, callback);
    }

    /** Installs files that were already verified. */
    abstract void onVerified(InstallCallback callback);

    /** Verifies and installs the given files. */
    abstract void onUnverified(List files, InstallCallback callback);
}
