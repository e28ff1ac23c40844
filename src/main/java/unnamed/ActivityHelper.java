package unnamed;

import android.content.Context;
import android.os.Bundle;
import com.google.android.gms.common.internal.Preconditions;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the measurement service, one per process: runs each call as an ActivityTask on its own
 * thread. No measurement service module is present in this app, so getService gives null and every
 * task ends in its onFailure.
 */
final class ActivityHelper implements MeasurementDelegate {
    private static volatile ActivityHelper instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ActivityHelper() {
    }

    /** The process's helper; the arguments of the first call would initialize a service. */
    static ActivityHelper obtain(Context context, String origin, String appId, String appIdOrigin, Bundle params) {
        if (instance == null) {
            synchronized (ActivityHelper.class) {
                if (instance == null) {
                    instance = new ActivityHelper();
                }
            }
        }
        return instance;
    }

    /** The helper's service: none, as no measurement service module is present. */
    static MeasurementService getService(ActivityHelper helper) {
        return null;
    }

    MeasurementDelegate getMeasurementDelegate() {
        return this;
    }

    @Override
    public void logEvent(String origin, String name, Bundle params) {
        executor.execute(new ActivityTask(this, true) {
            @Override
            void execute() {
                Preconditions.checkNotNull(getService(ActivityHelper.this)).logEvent(origin, name, params, timestamp);
            }
        });
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        executor.execute(new ActivityTask(this, true) {
            @Override
            void execute() {
                Preconditions.checkNotNull(getService(ActivityHelper.this)).setUserProperty(origin, name, value, timestamp);
            }
        });
    }

    @Override
    public void setCollectionEnabled(boolean enabled) {
        executor.execute(new ActivityTask(this, true) {
            @Override
            void execute() {
                Preconditions.checkNotNull(getService(ActivityHelper.this)).setMeasurementEnabled(enabled, timestamp);
            }
        });
    }
}
