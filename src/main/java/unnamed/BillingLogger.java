package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every entry point returns early when CrashGuard blocks this class and hands any throwable to
 * CrashGuard, so failures never reach the caller.
 */
public final class BillingLogger {
    public static final BillingLogger INSTANCE = new BillingLogger();
    private static final AtomicBoolean enabled = new AtomicBoolean(false);

    private BillingLogger() {}

    public static final void enable() {
        if (CrashGuard.isBlocked(BillingLogger.class)) {
            return;
        }
        try {
            // Set before starting, because startLogging does nothing while disabled.
            enabled.set(true);
            startLogging();
        } catch (Throwable th) {
            CrashGuard.handleThrowable(th, BillingLogger.class);
        }
    }

    public static final void startLogging() {
        if (CrashGuard.isBlocked(BillingLogger.class)) {
            return;
        }
        try {
            if (enabled.get()) {
                // The newer tracker needs both billing library major version 2 or later and the
                // feature flag; otherwise the older tracker is used.
                if (INSTANCE.isBillingVersionAtLeast2()
                        && FeatureFlags2.isEnabled(FeatureFlags2.Feature.IapLoggingLib2)) {
                    PurchaseTrackerV2.startTracking(AppContext.getContext());
                } else {
                    PurchaseTracker.startTracking();
                }
            }
        } catch (Throwable th) {
            CrashGuard.handleThrowable(th, BillingLogger.class);
        }
    }

    /**
     * False when the version meta-data is missing or unreadable. Exceptions here, such as a parse
     * failure, also give false.
     */
    private final boolean isBillingVersionAtLeast2() {
        if (CrashGuard.isBlocked(this)) {
            return false;
        }
        try {
            Context context = AppContext.getContext();
            // 128: request the application's meta-data
            ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo != null) {
                String string = applicationInfo.metaData.getString("com.google.android.play.billingclient.version");
                if (string == null) {
                    return false;
                }
                // Only the part before the first "." counts; for example "3.0.1" gives 3, which is
                // at least 2.
                return Integer.parseInt((String) StringUtils2.split(string, new String[]{"."}, false, 3, 2, null).get(0)) >= 2;
            }
        } catch (Exception ignored) {
        } catch (Throwable th) {
            CrashGuard.handleThrowable(th, this);
        }
        return false;
    }
}
