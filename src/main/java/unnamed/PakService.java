/*
 * Fans each pak event out to every registered listener by calling the listener method of the same
 * name. Dispatch is synchronous on the caller's thread and follows the set's iteration order.
 * Listeners may be added or removed from any thread, even while an event is being delivered.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.model.Pak;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The pak events: the pak requests report here and every registered {@link PakListener} hears
 * of it through the methods of the same names (a listener registered twice hears each event
 * once).
 */
public class PakService {
    /**
     * A copy-on-write set: an equal listener is stored only once, and each dispatch walks a
     * snapshot, so adding or removing a listener during delivery affects only later events.
     */
    private final Set<PakListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Its methods match the dispatch methods below one for one, with the same names and
     * parameters.
     */
    public interface PakListener {
        void onPakActivatedEvent(Pak pak, Boolean force);

        void onPakDeactivatedAsync(Pak pak, Boolean force);

        void onPakActivationFailedEvent(Pak pak, String message);

        void onPakDeactivationFailedEvent(String login, String message);

        void onNewPakErrorsEvent(List<Pak> paks);

        void onPaksLoaded(List<Pak> paks);

        void onPakReadersLoadedEvent(String login, String[] readers);

        void onPakReadersFailedEvent(String login, String message);

        void onAssociatedGadgetsLoaded(String login, List<GadgetNameAndMac> gadgets);

        void onAssociatedGadgetsLoadingError(String login, AnnotationResult error);

        void onGadgetDisassociatedEvent(String login, String mac);

        void onGadgetDisassociationError(String login, String mac, AnnotationResult error);
    }

    /**
     * Adding a listener that is already present does nothing.
     */
    public void addListener(PakListener listener) {
        listeners.add(listener);
    }

    /**
     * Removing a listener that is not present does nothing.
     */
    public void removeListener(PakListener listener) {
        listeners.remove(listener);
    }

    /**
     * If a listener throws, the exception reaches the caller and the listeners after it do not
     * hear this event.
     */
    public void onPakActivatedEvent(Pak pak, Boolean force) {
        listeners.forEach(l -> l.onPakActivatedEvent(pak, force));
    }

    public void onPakDeactivatedAsync(Pak pak, Boolean force) {
        listeners.forEach(l -> l.onPakDeactivatedAsync(pak, force));
    }

    public void onPakActivationFailedEvent(Pak pak, String message) {
        listeners.forEach(l -> l.onPakActivationFailedEvent(pak, message));
    }

    public void onPakDeactivationFailedEvent(String login, String message) {
        listeners.forEach(l -> l.onPakDeactivationFailedEvent(login, message));
    }

    /**
     * Every listener gets the same list instance, so a change made by one listener is seen by the
     * listeners after it.
     */
    public void onNewPakErrorsEvent(List<Pak> paks) {
        listeners.forEach(l -> l.onNewPakErrorsEvent(paks));
    }

    public void onPaksLoaded(List<Pak> paks) {
        listeners.forEach(l -> l.onPaksLoaded(paks));
    }

    /**
     * The readers array is shared in the same way, so a listener must not write into it unless
     * later listeners should see the change.
     */
    public void onPakReadersLoadedEvent(String login, String[] readers) {
        listeners.forEach(l -> l.onPakReadersLoadedEvent(login, readers));
    }

    public void onPakReadersFailedEvent(String login, String message) {
        listeners.forEach(l -> l.onPakReadersFailedEvent(login, message));
    }

    public void onAssociatedGadgetsLoaded(String login, List<GadgetNameAndMac> gadgets) {
        listeners.forEach(l -> l.onAssociatedGadgetsLoaded(login, gadgets));
    }

    public void onAssociatedGadgetsLoadingError(String login, AnnotationResult error) {
        listeners.forEach(l -> l.onAssociatedGadgetsLoadingError(login, error));
    }

    public void onGadgetDisassociatedEvent(String login, String mac) {
        listeners.forEach(l -> l.onGadgetDisassociatedEvent(login, mac));
    }

    public void onGadgetDisassociationError(String login, String mac, AnnotationResult error) {
        listeners.forEach(l -> l.onGadgetDisassociationError(login, mac, error));
    }
}
