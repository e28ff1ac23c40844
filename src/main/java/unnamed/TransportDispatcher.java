/*
 * Implements the transport Scheduler. schedule hands each event to the executor, and dispatch
 * looks up the backend by the context's name and lets it decorate the event. The delivery then
 * runs inside the synchronization guard. deliver passes the event to the handler and then records
 * an attempt in the event store.
 */
package unnamed;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Lookup and conversion run on the executor, and delivery runs later in the guard's critical
 * section. The callback reports only whether scheduling worked.
 */
public class TransportDispatcher implements Scheduler {

    private final Executor executor;
    private final BackendRegistry backends;
    private final EventStore eventStore;
    private final EventHandler handler;
    private final SynchronizationGuard guard;

    /**
     * The logger is named after TransportRuntime, so these messages appear under the runtime's
     * name.
     */
    private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

    public TransportDispatcher(Executor executor, BackendRegistry backends, EventStore eventStore,
                                EventHandler handler, SynchronizationGuard guard) {
        this.executor = executor;
        this.backends = backends;
        this.eventStore = eventStore;
        this.handler = handler;
        this.guard = guard;
    }

    @Override
    public void schedule(final TransportContext transportContext, EventInternal eventPayload, TransportScheduleCallback callback) {
        // Returns at once; the callback is invoked later on an executor thread.
        executor.execute(() -> dispatch(transportContext, callback, eventPayload));
    }

    private void dispatch(TransportContext transportContext, TransportScheduleCallback callback, EventInternal event) {
        try {
            TransportBackend backend = this.backends.get(transportContext.getBackendName());
            // An unregistered backend is reported to the callback as an IllegalArgumentException
            // rather than thrown, and nothing is delivered.
            if (backend == null) {
                String error = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                logger.warning(error);
                callback.onSchedule(new IllegalArgumentException(error));
            } else {
                final EventInternal convertedEvent = backend.decorate(event);
                guard.runCriticalSection(() -> deliver(transportContext, convertedEvent));
                // Success is reported only after the critical section returns. An exception from
                // decorate, the guard, the handler or the store reaches the catch below and is
                // passed to the callback instead.
                callback.onSchedule(null);
            }
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
        }
    }

    /**
     * Returns null only because the guard's critical section must produce a value.
     */
    private Object deliver(TransportContext transportContext, EventInternal event) {
        this.handler.handle(transportContext, event);
        // Recording runs after the handler returns, so a handler failure skips it.
        this.eventStore.recordAttempt(transportContext, 1);
        return null;
    }
}
