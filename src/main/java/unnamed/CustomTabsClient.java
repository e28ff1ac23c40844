package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsCallback;

/**
 * Pairs a bound Custom Tabs service binder with its component name. Sessions and warmup calls go
 * through it.
 */
public class CustomTabsClient {
    private final ICustomTabsService service;
    private final ComponentName componentName;

    CustomTabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    /**
     * Binds to a Custom tabs service.
     *
     * @param context The {@link Context} to be used for binding to the service.
     * @param packageName Package name for the target Custom Tabs provider, if empty no
     *                    package is set on the binding intent.
     * @param connection A {@link android.content.ServiceConnection} that gets notified when a
     *                   connection to the service is established or disconnected.
     *
     * @return True if the service was bound successfully.
     */
    public static boolean bindCustomTabsService(
            Context context, String packageName,
            CustomTabsServiceConnection connection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // A null or empty package leaves the intent implicit, so the system picks any provider
        // answering the action.
        if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);
        // BIND_AUTO_CREATE starts the provider if needed. BIND_WAIVE_PRIORITY keeps it from taking
        // this app's process priority.
        return context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Binds to a Custom tabs service, warms it up and unbinds again.
     *
     * @param context The {@link Context} used to bind to the service.
     * @param packageName Package name for the target Custom Tabs provider, if null nothing is bound.
     *
     * @return True if the service was bound successfully.
     */
    public static boolean probeCustomTabsService(Context context, String packageName) {
        if (packageName == null) return false;

        // Binding uses the application context, so the self-unbinding connection does not depend
        // on the caller's context lifetime.
        final Context appContext = context.getApplicationContext();

        CustomTabsServiceConnection connection =
                new CustomTabsServiceConnection() {
                    @Override
                    public final void onCustomTabsServiceConnected(ComponentName componentName,
                                                         CustomTabsClient client) {
                        // Warm up once and unbind immediately, so the probe holds no lasting
                        // connection.
                        client.warmup(0);
                        appContext.unbindService(this);
                    }

                    @Override
                    public final void onServiceDisconnected(ComponentName componentName) {
                    }
                };

        try {
            return bindCustomTabsService(appContext, packageName, connection);
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * @param callback A {@link CustomTabsCallback} to be notified on page loading.
     * @return The new session, or null if the service refused it.
     */
    public CustomTabsSession newSession(final CustomTabsCallback callback) {
        ICustomTabsCallback.Stub wrapper = new ICustomTabsCallback.Stub() {
            // Binder calls arrive off the main thread. Each event is re-posted to the main looper,
            // so the callback always runs there.
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void extraCallback(final String callbackName, final Bundle extras) {
                // A null callback still yields a working session. Events are simply dropped.
                if (callback == null) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.extraCallback(callbackName, extras);
                    }
                });
            }

            @Override
            public void onNavigationEvent(final int navigationEvent, final Bundle extras) {
                if (callback == null) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNavigationEvent(navigationEvent, extras);
                    }
                });
            }

            @Override
            public void onPostMessage(final String message, final Bundle extras) {
                if (callback == null) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostMessage(message, extras);
                    }
                });
            }

            @Override
            public void onMessageChannelReady(final Bundle extras) {
                if (callback == null) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMessageChannelReady(extras);
                    }
                });
            }

            @Override
            public void onRelationshipValidationResult(int relation, Uri originWhitelist, boolean result,
                                final Bundle extras) {
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRelationshipValidationResult(relation, originWhitelist, result, extras);
                    }
                });
            }

            @Override
            public Bundle extraCallbackWithResult(String callbackName, Bundle args) {
                // Answered on the binder thread, as the caller waits for the result.
                return callback == null ? null : callback.extraCallbackWithResult(callbackName, args);
            }
        };

        try {
            // A refusal by the service and a dead binder both give null.
            if (!service.newSession(wrapper)) return null;
        } catch (RemoteException e) {
            return null;
        }

        return new CustomTabsSession(service, wrapper, componentName);
    }

    /**
     * Asks the service to warm up.
     *
     * @param flags Flags passed on to the service.
     *
     * @return True if call succeeded, false otherwise.
     */
    public boolean warmup(long flags) {
        try {
            return service.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }
}
