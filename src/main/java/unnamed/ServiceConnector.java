package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/** A bound remote service: its interface (the target) watched for death, and whether it is active. */
final class ServiceConnector {

    private final IBinder.DeathRecipient deathRecipient;
    private IInterface target;
    private boolean active;

    ServiceConnector(IBinder.DeathRecipient deathRecipient) {
        this.deathRecipient = deathRecipient;
    }

    /** Stops watching the target's binder for death. */
    static void unlinkToDeath(ServiceConnector connector) {
        connector.target.asBinder().unlinkToDeath(connector.deathRecipient, 0);
    }

    static void setTarget(ServiceConnector connector, IInterface target) {
        connector.target = target;
    }

    static void setActive(ServiceConnector connector, boolean active) {
        connector.active = active;
    }
}
