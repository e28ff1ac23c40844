package unnamed;

import java.sql.ResultSet;

/** Listener told of every entity a DAO has mapped from a row. */
public interface EventSink<T> {
    void fillText(T entity, ResultSet resultSet);

    /** Receives the transfer events of a download: start and end time, type and sequence number. */
    interface DocumentWriter {
        void write(long startTime, long endTime, int type, int sequenceNumber);
    }
}
