/*
 * Holds the registered session listeners and turns each notify call into callbacks on them. Some
 * events go to every listener through the interface. Account-only events go through fire, which
 * skips listeners that are not GadgetListeners. asListener wraps the whole list in one interface
 * object, so a service can report to all listeners as if to one.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader session's events: the session service and the session requests report here, and the
 * registered {@link AnnotationService.AnnotationServiceListener}s hear of it; account events go
 * to the listeners that are {@link GadgetListener}s.
 */
public class GadgetStore {
    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners while an event is
     * being delivered without a ConcurrentModificationException. The change takes effect from the
     * next event.
     */
    private final List<AnnotationService.AnnotationServiceListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * One callback that fire applies to each GadgetListener in turn.
     */
    private interface Event {
        void fire(GadgetListener listener);
    }

    public void addListener(AnnotationService.AnnotationServiceListener listener) {
        listeners.add(listener);
    }

    /** One listener that passes each call on to every registered listener. */
    public AnnotationService.AnnotationServiceListener asListener() {
        // Each call builds a new proxy. Calls to Object methods such as equals, hashCode and
        // toString are answered by this GadgetStore itself, not forwarded to the listeners.
        return (AnnotationService.AnnotationServiceListener) Proxy.newProxyInstance(
                AnnotationService.AnnotationServiceListener.class.getClassLoader(),
                new Class<?>[]{AnnotationService.AnnotationServiceListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    // Every interface call is repeated on each listener in registration order.
                    // Results are dropped and null is returned, which fits void methods. An
                    // exception thrown by a listener comes back wrapped by reflection, and the
                    // listeners after it do not get the call.
                    for (AnnotationService.AnnotationServiceListener listener : listeners) {
                        method.invoke(listener, args);
                    }
                    return null;
                });
    }

    public void removeListener(AnnotationService.AnnotationServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners that implement only AnnotationServiceListener are passed over, because the account
     * callbacks exist only on GadgetListener.
     */
    private void fire(Event event) {
        for (AnnotationService.AnnotationServiceListener listener : listeners) {
            if (listener instanceof GadgetListener) {
                event.fire((GadgetListener) listener);
            }
        }
    }

    /** A reader login finished: the session is connected. */
    public void notifyLoginComplete() {
        // Both calls go to one listener before the next listener gets either, so each sees
        // onLoginStarted immediately followed by onConnected.
        fire(l -> {
            l.onLoginStarted();
            l.onConnected();
        });
    }

    /** A reader login was refused; the result carries the backend's code. */
    public void notifyLoginResult(AnnotationResult result, ReaderLoginDTO login) {
        // Unlike the fire-based events, this goes to every listener, because onLoginResult belongs
        // to the interface.
        for (AnnotationService.AnnotationServiceListener listener : listeners) {
            listener.onLoginResult(result, login);
        }
    }

    /** The reader is logged out: listeners wipe the session and hear of the logout. */
    public void notifyLogout() {
        // onFinished comes before onLogout for each listener, and onDisconnected goes out only
        // after the loop has reached all listeners.
        for (AnnotationService.AnnotationServiceListener listener : listeners) {
            listener.onFinished();
            listener.onLogout();
        }
        fire(GadgetListener::onDisconnected);
    }

    public void notifyLogoutError(AnnotationResult result) {
        fire(l -> l.onLogoutError(result));
    }

    public void notifySyncStarted() {
        for (AnnotationService.AnnotationServiceListener listener : listeners) {
            listener.onSyncStarted();
        }
    }

    public void notifySyncComplete() {
        for (AnnotationService.AnnotationServiceListener listener : listeners) {
            listener.onSyncFinished();
        }
    }

    /** The reader session got connected or (e.g. blocked by the backend) disconnected. */
    public void setConnected(boolean connected) {
        for (AnnotationService.AnnotationServiceListener listener : listeners) {
            listener.onOnlineChanged(connected);
        }
        // Runs only after every listener has had onOnlineChanged.
        fire(connected ? GadgetListener::onConnected : GadgetListener::onDisconnected);
    }

    public void notifyRegistrationStarted(String login, ReaderLoginProvider provider) {
        fire(l -> l.onRegistrationStarted(login, provider));
    }

    public void notifyRegistrationError(AnnotationResult result) {
        fire(l -> l.onRegistrationError(result));
    }

    public void notifyGadgetsLoaded(List<GadgetNameAndMac> gadgets) {
        for (AnnotationService.AnnotationServiceListener listener : listeners) {
            listener.onDevicesFound(gadgets);
        }
    }

    public void notifyGadgetsLoadingError(AnnotationResult result) {
        fire(l -> l.onGadgetsLoadingError(result));
    }

    public void onGadgetDisassociated(String ifv) {
        // The ifv value is passed through as the mac argument of onDisassociated.
        fire(l -> l.onDisassociated(ifv));
    }

    public void onGadgetDisassociationFailed(String ifv, AnnotationResult result) {
        fire(l -> l.onDisassociationError(ifv, result));
    }

    public void notifyPasswordSaving(String login) {
        fire(l -> l.onPasswordSaving(login));
    }

    public void notifyPasswordSaveFailed(AnnotationResult result) {
        fire(l -> l.onPasswordSaveFailed(result));
    }

    public void notifyReaderError(AnnotationResult result) {
        fire(l -> l.onReaderError(result));
    }

    public void notifyDataLoaded() {
        fire(GadgetListener::onDataLoaded);
    }

    public void notifyRabrsAuth(String link) {
        fire(l -> l.onRabrsAuth(link));
    }

    public void notifyRabrsAuthError(AnnotationResult result) {
        fire(l -> l.onRabrsAuthError(result));
    }

    public void notifyShareInfoLoaded(String groupUuid, String link, String name) {
        fire(l -> l.onShareInfoLoaded(groupUuid, link, name));
    }

    public void notifyShareInfoFailed(String groupUuid, AnnotationResult result) {
        fire(l -> l.onShareInfoFailed(groupUuid, result));
    }
}
