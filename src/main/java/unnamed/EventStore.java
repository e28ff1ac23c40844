package unnamed;

import java.io.Closeable;

/**
 * Stores events per transport request; as a Closeable, it must be closed once it is no longer
 * used.
 */
public interface EventStore extends Closeable {
    PersistedEvent persist(TransportRequest transportRequest, SettingsRecord settingsRecord);

    boolean hasEvents(TransportRequest transportRequest);

    void setNextCallTime(TransportRequest transportRequest, long time);

    void deleteEvents(Iterable<PersistedEvent> iterable);

    int count();

    void removeEvents(Iterable<PersistedEvent> iterable);

    Iterable<PersistedEvent> loadEvents(TransportRequest transportRequest);

    Iterable<TransportRequest> getBackendNames();

    long getLastEventTime(TransportRequest transportRequest);
}
