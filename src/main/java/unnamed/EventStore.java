/*
 * Storage contract for transport events, keyed by TransportContext. Events are persisted per
 * context, loaded per context, and removed or deleted in batches. Per-context timing state is kept
 * alongside them: the next call time, the last event time and upload attempt numbers.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import java.io.Closeable;

public interface EventStore extends Closeable {
    PersistedEvent persist(TransportContext transportRequest, SettingsRecord settingsRecord);

    boolean hasEvents(TransportContext transportRequest);

    void setNextCallTime(TransportContext transportRequest, long time);

    void deleteEvents(Iterable<PersistedEvent> events);

    int count();

    void removeEvents(Iterable<PersistedEvent> events);

    Iterable<PersistedEvent> loadEvents(TransportContext transportRequest);

    Iterable<TransportContext> getBackendNames();

    long getLastEventTime(TransportContext transportRequest);

    /** Notes that upload attempt number {@code attempt} is due for the context's events. */
    void recordAttempt(TransportContext transportRequest, int attempt);
}
