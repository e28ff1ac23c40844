package unnamed;

import java.sql.ResultSet;

/** Listener told of every entity a DAO has mapped from a row. */
public interface EventSink<T> {
    void fillText(T entity, ResultSet resultSet);
}
