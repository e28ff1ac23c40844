/*
 * Wraps a Context and its PackageManager for permission checks and for application and package
 * lookups. It also answers questions about the process behind the current Binder call, such as
 * whether it is an instant app and whether a uid owns a package. The last two choose their method
 * by platform version and fall back to false when an answer cannot be obtained.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

public class PackageHelper {
    @RecentlyNonNull
    protected final Context context;
    public PackageHelper(@RecentlyNonNull Context context) {
        this.context = context;
    }
    public int checkCallingPermission(@RecentlyNonNull String permission) {
        // Also returns granted when the call comes from this app's own process. The result is
        // PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return this.context.checkCallingOrSelfPermission(permission);
    }
    public int checkPackagePermission(@RecentlyNonNull String permission, @RecentlyNonNull String packageName) {
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }
    @RecentlyNonNull
    public ApplicationInfo getApplicationInfo(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }
    @RecentlyNonNull
    public CharSequence getApplicationLabel(@RecentlyNonNull String packageName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = this.context.getPackageManager();
        // Looks up the ApplicationInfo with flags 0 and asks for its label. An unknown package
        // throws NameNotFoundException.
        return this.context.getPackageManager().getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
    }
    @RecentlyNonNull
    public PackageInfo getPackageInfo(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }
    public boolean isCallingInstantApp() {
        // A call from this app's own uid is answered by checking this app. Otherwise, on Android O
        // and later, the calling uid is turned into a package name and checked. Older versions, or
        // a uid with no name, give false.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantApps.isInstantApp(this.context);
        }
        if (PlatformVersion.isAtLeastO()) {
            String name = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (name != null) {
                return this.context.getPackageManager().isInstantApp(name);
            }
        }
        return false;
    }
    @TargetApi(19)
    public final boolean checkPackageMatchesUid(int uid, @RecentlyNonNull String packageName) {
        // AppOpsManager.checkPackage throws SecurityException when the package does not belong to
        // the uid, and that is turned into false. The NullPointerException for a missing service
        // is not caught.
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
                if (appOpsManager == null) {
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                appOpsManager.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException securityException) {
                return false;
            }
        }
        // Before KitKat, the packages registered for the uid are scanned instead. A null package
        // name or no packages gives false.
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packageName != null && packages != null) {
            for (int i = 0; i < packages.length; i++) {
                if (packageName.equals(packages[i])) 
                    return true;
            }
        }
        return false;
    }

}
