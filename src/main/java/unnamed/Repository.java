package unnamed;

import java.util.List;

/** Store of one entity type, keyed by the entity's first field. */
public interface Repository<T> {
    /** Deletes every row. */
    void clear();

    /** Inserts the entity, or updates it when its key is stored already. */
    void save(T entity);

    void update(T entity);

    /** Inserts the entity; a key the database generates is set on it. */
    T insert(T entity);

    List<T> findAll();

    /** The stored entity with this key, or a new unsaved one carrying the key. */
    T findOrCreate(String key);

    void updateColumns(T entity, String... columns);

    void updateFields(T entity, String... columns);

    void updateField(T entity, String column);

    void deleteEntity(long id);

    void delete(long id);
}
