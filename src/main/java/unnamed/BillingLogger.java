/*
 * Turns on automatic in-app purchase logging for the Facebook SDK. enable sets a shared flag and
 * then calls startLogging, which does nothing while the flag is unset. With the flag set,
 * InAppPurchaseAutoLogger is used when the app declares a Play Billing library major version of at
 * least 2 and the IapLoggingLib2 feature is on. Otherwise InAppPurchaseActivityLifecycleTracker is
 * used.
 */
package unnamed;

import com.facebook.FacebookSdk;
import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker;
import com.facebook.appevents.iap.InAppPurchaseAutoLogger;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every entry point returns early when CrashShieldHandler blocks this class and hands any throwable to
 * CrashShieldHandler, so failures never reach the caller.
 */
public final class BillingLogger {
    public static final BillingLogger INSTANCE = new BillingLogger();
    /**
     * Only enable sets this flag and nothing here clears it, so calling startLogging before enable
     * has no effect.
     */
    private static final AtomicBoolean enabled = new AtomicBoolean(false);

    private BillingLogger() {}

    public static final void enable() {
        if (CrashShieldHandler.isObjectCrashing(BillingLogger.class)) {
            return;
        }
        try {
            enabled.set(true);
            startLogging();
        } catch (Throwable th) {
            CrashShieldHandler.handleThrowable(th, BillingLogger.class);
        }
    }

    public static final void startLogging() {
        if (CrashShieldHandler.isObjectCrashing(BillingLogger.class)) {
            return;
        }
        try {
            if (enabled.get()) {
                if (INSTANCE.isBillingVersionAtLeast2()
                        && FeatureManager.isEnabled(FeatureManager.Feature.IapLoggingLib2)) {
                    InAppPurchaseAutoLogger.startIapLogging(FacebookSdk.getApplicationContext());
                } else {
                    InAppPurchaseActivityLifecycleTracker.startIapLogging();
                }
            }
        } catch (Throwable th) {
            CrashShieldHandler.handleThrowable(th, BillingLogger.class);
        }
    }

    private final boolean isBillingVersionAtLeast2() {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return false;
        }
        try {
            Context context = FacebookSdk.getApplicationContext();
            // 128: request the application's meta-data
            ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo != null) {
                // A missing version entry gives false. Missing meta-data throws a
                // NullPointerException, which, like an unparsable number, lands in the Exception
                // catch and yields false.
                String string = applicationInfo.metaData.getString("com.google.android.play.billingclient.version");
                if (string == null) {
                    return false;
                }
                // Splits on "." into at most three parts and parses the first part as the major
                // version. "4.0.0" gives 4, so the result is true; "1.1" gives 1, so false.
                return Integer.parseInt((String) StringsKt.split(string, new String[]{"."}, false, 3).get(0)) >= 2;
            }
        } catch (Exception ignored) {
        } catch (Throwable th) {
            CrashShieldHandler.handleThrowable(th, this);
        }
        return false;
    }
}
