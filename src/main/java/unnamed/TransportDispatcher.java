package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Lookup and conversion run on the executor, and delivery runs later on the scheduler. The
 * callback reports only whether scheduling worked.
 */
public class TransportDispatcher implements EventSink {

    private final Executor executor;
    private final BackendRegistry backends;
    private final EventStore eventStore;
    private final EventHandler handler;
    private final TaskScheduler scheduler;

    private static final Logger logger = Logger.getLogger(EventLogger.class.getName());

    public TransportDispatcher(Executor executor, BackendRegistry backends, EventStore eventStore,
                                EventHandler handler, TaskScheduler scheduler) {
        this.executor = executor;
        this.backends = backends;
        this.eventStore = eventStore;
        this.handler = handler;
        this.scheduler = scheduler;
    }

    @Override
    public void sendEvent(final TransportRequest request, EventPayload eventPayload, ResponseCallback callback) {
        // Returns at once. The callback is invoked from the executor thread, not the caller's.
        executor.execute(() -> dispatch(request, callback, eventPayload));
    }

    private void dispatch(TransportRequest request, ResponseCallback callback, EventPayload event) {
        try {
            TransportBackend backend = this.backends.get(request.getBackendName());
            if (backend == null) {
                String error = String.format("Transport backend '%s' is not registered", request.getBackendName());
                logger.warning(error);
                callback.onComplete(new IllegalArgumentException(error));
            } else {
                // Conversion happens before scheduling, so a conversion failure still reaches the
                // callback through the catch below.
                final EventPayload convertedEvent = backend.convert(event);
                scheduler.execute(() -> deliver(request, convertedEvent));
                // Success is reported once delivery is scheduled. Anything deliver throws later
                // never reaches this callback.
                callback.onComplete(null);
            }
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            callback.onComplete(e);
        }
    }

    private Object deliver(TransportRequest request, EventPayload event) {
        this.handler.handle(request, event);
        // The attempt is recorded only after handle returns normally.
        this.eventStore.recordAttempt(request, 1);
        return null;
    }
}
