/*
 * Runnable that checks a list of files with the owner's verifier and routes the outcome. Verified
 * files go to handleVerified, and failed ones go to handleUnverified with the file list.
 */
package unnamed;

import android.util.Log;

import java.util.List;

final class SplitVerifyTask implements Runnable {
    final SplitInstaller owner;
    final List files;
    final InstallCallback callback;

    SplitVerifyTask(SplitInstaller installer, List files, InstallCallback callback) {
        this.owner = installer;
        this.files = files;
        this.callback = callback;
    }

    public final void run() {
        boolean valid;
        try {
            valid = SplitInstaller.getVerifier(this.owner).verify(this.files);
        } catch (Exception e) {
            Log.e("SplitCompat", "Error checking verified files.", e);
            this.callback.onError(-11);
            return;
        }
        if (valid) {
            SplitInstaller.handleVerified(this.owner, this.callback);
        } else {
            SplitInstaller.handleUnverified(this.owner, this.files, this.callback);
        }
    }
}
