/*
 * Keeps one process-wide analytics entry point, built lazily with double-checked locking, that
 * runs events and user properties through EventValidator before handing them to a measurement
 * delegate. The first initialize call fixes the delegate. For the default app, that call also
 * subscribes to data-collection default changes and passes each new setting to the delegate.
 * Rejected calls simply return, so the caller gets no sign that anything was dropped.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link AnalyticsApi} implementation that validates events and user properties and passes them
 * to a {@link MeasurementDelegate}.
 */
public class AnalyticsManager implements AnalyticsApi {
    /**
     * Volatile so that a thread reading a non-null value outside the lock also sees a fully
     * constructed manager.
     */
    private static volatile AnalyticsApi instance;
    final Map<String, Object> userProperties;
    final MeasurementDelegate measurement;

    /* package */
    AnalyticsManager(final MeasurementDelegate measurement) {
        Preconditions.checkNotNull(measurement);
        this.measurement = measurement;
        this.userProperties = new ConcurrentHashMap<>();
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static AnalyticsApi initialize(final FirebaseApp app, final Context context, final EventBus bus) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(bus);
        Preconditions.checkNotNull(context.getApplicationContext());
        // App, context and bus only matter on the first call; later calls return the existing
        // instance and ignore them.
        if (AnalyticsManager.instance == null) {
            synchronized (AnalyticsManager.class) {
                if (AnalyticsManager.instance == null) {
                    // Capacity hint of one, since at most the single data-collection flag goes in;
                    // for a non-default app it stays empty.
                    final Bundle defaultParameters = new Bundle(1);
                    if (app.isDefaultApp()) {
                        // follow later consent changes
                        bus.subscribeOn(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            // The handler runs on the publishing thread (Runnable::run) and takes
                            // the class lock, so it cannot interleave with the creation block;
                            // checkNotNull throws if no instance has been assigned yet.
                            final boolean consent = ((DataCollectionDefaultChange) event.getPayload()).enabled;
                            synchronized (AnalyticsManager.class) {
                                ((AnalyticsManager) Preconditions.checkNotNull(AnalyticsManager.instance)).measurement.setCollectionEnabled(consent);
                            }
                        });
                        // Seeds the delegate with the app's current setting, so its starting state
                        // is right before any change event arrives.
                        defaultParameters.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }

                    AnalyticsManager.instance = new AnalyticsManager(ActivityHelper.obtain(context, null, null, null, defaultParameters).getMeasurementDelegate());

                }
            }
        }


        return AnalyticsManager.instance;
    }

    @Override
    public void logEvent(String origin, String event, Bundle extras) {
        // A null extras becomes an empty bundle, so the validators and prepareParams always
        // receive a bundle.
        if (extras == null) {
            extras = new Bundle();
        }
        // Checks run in order: origin, then event name with extras, then parameters. The first
        // failure drops the event, so prepareParams only ever sees events that passed all three.
        if (!EventValidator.isAllowedOrigin(origin)) {
            return;
        }
        if (!EventValidator.isAllowedEvent(event, extras)) {
            return;
        }
        if (!EventValidator.isAllowedParams(origin, event, extras)) {
            return;
        }
        EventValidator.prepareParams(origin, event, extras);
        measurement.logEvent(origin, event, extras);
    }

    @Override
    public void setUserProperty(String origin, String propertyName, Object value) {
        // Unlike logEvent, the value itself is not validated; only the origin and the property
        // name are checked.
        if (!EventValidator.isAllowedOrigin(origin)) {
            return;
        }
        if (!EventValidator.isAllowedUserProperty(origin, propertyName)) {
            return;
        }
        measurement.setUserProperty(origin, propertyName, value);
    }

}
