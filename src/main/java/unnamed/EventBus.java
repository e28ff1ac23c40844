package unnamed;

import com.google.firebase.events.EventHandler;
import java.util.concurrent.Executor;

/**
 * Delivers events by class. A receiver may accept T or any supertype of T.
 */
public interface EventBus {
    /**
     * Subscribe receiver to events of specified class.
     * @param eventClass class of events that will be delivered
     * @param receiver is called when event is delivered
     */
    <T> void subscribe(Class<T> eventClass, EventHandler<? super T> receiver);

    /**
     * Subscribe receiver to events of specified class, using the specified executor.
     * @param eventClass class of events that will be delivered
     * @param executor executor used for delivery
     * @param receiver is called when event is delivered
     */
    <T> void subscribeOn(Class<T> eventClass, Executor executor, EventHandler<? super T> receiver);
}
