/*
 * Gives each entity DAO its generic storage operations over one table, driven by an EntityInfo
 * mapping built from the entity class. All four constructors lead to the pool-based one, which
 * builds the mapping and then runs createSchema, so a subclass override of createTable or
 * createIndexes runs before that subclass's own fields are set. The query and statement factories
 * hand the same pool and mapping to the query classes, and list queries map rows through mapRow so
 * row listeners see each mapped entity. insert and save branch on whether the id is unset (null or
 * numeric 0): an unset id takes a generated-key INSERT, a set id a MERGE keyed on the id column.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the DAOs: builds queries on the entity's table ({table}, {entity}, ... placeholders, see
 * AbstractSqlQuery) and gives the generic Repository operations. Query factories exist under two
 * names (createListQuery / listQuery, ...), as the subclasses call them. On construction the DAO
 * creates its schema objects when missing (createSchema).
 */
public abstract class AbstractDao<T> implements Repository<T> {
    private static final SessionLogger LOG = LoggerFactory.getLogger(AbstractDao.class);

    protected final ConnectionPool connection;
    private final EntityInfo<T> mapping;
    /**
     * Filled by addRowListener and walked by mapRow in registration order for every row a list
     * query maps.
     */
    private final List<EventSink<T>> rowListeners = new ArrayList<>();

    protected AbstractDao(ConnectionPool connectionPool, Class<T> type) {
        this.connection = connectionPool;
        this.mapping = new EntityInfo<>(type);
        // Runs before any subclass constructor body, so schema overrides cannot rely on subclass
        // state.
        createSchema();
    }

    protected AbstractDao(ServiceContext context, Class<T> type) {
        this(context.getConnectionPool(), type);
    }

    protected AbstractDao(Database database, Class<T> type) {
        this(database.getConnectionPool(), type);
    }

    protected AbstractDao(DaoContext context, Class<T> type) {
        this(context.getConnectionPool(), type);
    }

    protected EntityInfo<T> getEntityMapping() {
        return mapping;
    }

    protected EntityInfo<T> getMapping() {
        return mapping;
    }

    /** Every entity mapped from a row is passed to the listener together with its row. */
    protected void addRowListener(EventSink<T> listener) {
        rowListeners.add(listener);
    }

    /**
     * The entity is mapped first, then every listener gets it together with the same ResultSet, so
     * listeners can read extra columns of the current row.
     */
    private T mapRow(ResultSet rs) throws SQLException {
        T entity = mapping.mapRow(rs);
        for (EventSink<T> listener : rowListeners) {
            listener.fillText(entity, rs);
        }
        return entity;
    }

    protected ListQuery<T> createListQuery(String sql) {
        // Only list queries receive mapRow, so only they reach the row listeners; the other
        // factories get the mapping alone.
        return new ListQuery<>(mapping, connection, this::mapRow, sql);
    }

    protected ListQuery<T> listQuery(String sql) {
        return createListQuery(sql);
    }

    protected Statement<T> createStatement(String sql) {
        return new Statement<>(connection, mapping, sql);
    }

    protected Statement<T> statement(String sql) {
        return createStatement(sql);
    }

    protected <K> SelectKeyQuery<T, K> createKeyQuery(String sql) {
        return new SelectKeyQuery<>(connection, mapping, sql);
    }

    protected <K> SelectKeyQuery<T, K> keyQuery(String sql) {
        return createKeyQuery(sql);
    }

    protected CountQuery<T> createCountQuery(String sql) {
        return new CountQuery<>(connection, mapping, sql);
    }

    protected CountQuery<T> countQuery(String sql) {
        return createCountQuery(sql);
    }

    protected <R> ScalarQuery<T, R> createScalarQuery(String sql) {
        return new ScalarQuery<>(connection, mapping, sql);
    }

    protected InsertStatement<T> createInsert(String sql) {
        return new InsertStatement<>(connection, mapping, sql);
    }

    /** CREATE TABLE statement that does nothing when the table exists. */
    protected Statement<T> createTableStatement(String table, String sql) {
        return new TableCreator<>(mapping, connection, sql, table);
    }

    protected Statement<T> tableStatement(String table, String sql) {
        return createTableStatement(table, sql);
    }

    /** Replaces {in_args} by n comma separated parameter markers. */
    protected String expandInArgs(String sql, int n) {
        return sql.replace("{in_args}", EntityInfo.placeholders(n));
    }

    /**
     * The table is created before its indexes, which need it to exist.
     */
    protected void createSchema() {
        createTable();
        createIndexes();
    }

    /** Creates the entity's table from its mapping when missing. */
    protected void createTable() {
        // The table name is passed separately so the TableCreator can check for the table; the
        // {table} and {scheme} placeholders are left for the statement to fill.
        createTableStatement(mapping.getTable(), "CREATE TABLE {table} ({scheme})").execute();
    }

    /**
     * Empty hook for subclasses; an override runs during construction, right after createTable.
     */
    protected void createIndexes() {
    }

    /**
     * Converts a string key to the id's type by probing a fresh instance: if its id is a Number,
     * "42" becomes 42L and a non-numeric key throws NumberFormatException; otherwise the string is
     * used as is. An id field left null on a new instance is not a Number, so the key stays a
     * string.
     */
    private Object keyValue(String key) {
        Object current = mapping.getIdValue(mapping.newInstance());
        return current instanceof Number ? Long.valueOf(key) : key;
    }

    /**
     * For example, a new entity whose long id is 0 goes through the generated-key insert, while
     * one with id 17 is merged under 17.
     */
    private boolean hasGeneratedKey(T entity) {
        Object id = mapping.getIdValue(entity);
        return id == null || (id instanceof Number && ((Number) id).longValue() == 0);
    }

    /**
     * Values come in column order, optionally followed by the id for a trailing WHERE {id}=?
     * marker; the order must match the markers of the SQL they are bound to.
     */
    private Object[] values(T entity, List<String> columns, boolean withKeyLast) {
        List<Object> args = new ArrayList<>();
        for (String c : columns) {
            args.add(mapping.getValue(entity, c));
        }
        if (withKeyLast) {
            args.add(mapping.getIdValue(entity));
        }
        return args.toArray();
    }

    @Override
    public T insert(T entity) {
        List<String> columns = mapping.getColumns();
        // An entity that already has an id is upserted with MERGE on that id and keeps it.
        if (!hasGeneratedKey(entity)) {
            createStatement("MERGE INTO {table} ({fields}) KEY ({id}) VALUES ({parameters})").execute(values(entity, columns, false));
            return entity;
        }
        String sql = "INSERT INTO " + mapping.getTable() + " (" + mapping.getInsertFields() + ") VALUES (" + mapping.getInsertParameters() + ")";
        // The bound values skip the first mapped column, as update does for its SET list, so
        // getInsertFields must name the remaining columns in this same order.
        Object[] args = values(entity, columns.subList(1, columns.size()), false);
        // Locks on the pool so no other code synchronized on it runs between the insert and
        // reading its generated key on the shared connection.
        synchronized (connection) {
            try {
                Connection c = connection.getConnection();
                // The generated value is requested by the id column's upper-cased name.
                try (PreparedStatement ps = c.prepareStatement(sql, new String[]{mapping.getId().toUpperCase()})) {
                    for (int i = 0; i < args.length; i++) {
                        ps.setObject(i + 1, args[i]);
                    }
                    ps.executeUpdate();
                    try (ResultSet keys = ps.getGeneratedKeys()) {
                        // With no key returned, the entity keeps its unset id.
                        if (keys.next()) {
                            mapping.setIdValue(entity, keys.getLong(1));
                        }
                    }
                }
            } catch (SQLException e) {
                // An SQL failure is logged, not thrown; the entity is then returned with its id
                // still unset.
                LOG.error("insert()", e);
            }
        }
        return entity;
    }

    @Override
    public void save(T entity) {
        // Same split as insert, so save and insert store alike and differ only in that insert
        // returns the entity.
        if (hasGeneratedKey(entity)) {
            insert(entity);
        } else {
            createStatement("MERGE INTO {table} ({fields}) KEY ({id}) VALUES ({parameters})").execute(values(entity, mapping.getColumns(), false));
        }
    }

    @Override
    public void update(T entity) {
        List<String> columns = mapping.getColumns();
        // Every column except the first goes into SET in order, then the id binds the WHERE
        // marker; for columns [id, name, text] the values are (name, text, id).
        createStatement("UPDATE {table} SET {set_fields} WHERE {id}=?").execute(values(entity, columns.subList(1, columns.size()), true));
    }

    @Override
    public void updateColumns(T entity, String... columns) {
        // The SET list is built from the given names only, and values are read for those same
        // names followed by the id; updateColumns(e, "name") binds (name, id).
        String set = String.join(",", EntityInfo.assignments(Arrays.asList(columns)));
        createStatement("UPDATE {table} SET " + set + " WHERE {id}=?").execute(values(entity, Arrays.asList(columns), true));
    }

    @Override
    public void updateFields(T entity, String... columns) {
        updateColumns(entity, columns);
    }

    @Override
    public void updateField(T entity, String column) {
        updateColumns(entity, column);
    }

    @Override
    public List<T> findAll() {
        return createListQuery("SELECT {entity} FROM {table}").list();
    }

    @Override
    public T findOrCreate(String key) {
        // A missing row gives a new, unsaved instance carrying the converted key as its id;
        // nothing is written until save or insert.
        Object id = keyValue(key);
        List<T> found = createListQuery("SELECT {entity} FROM {table} WHERE {id}=?").list(id);
        if (found != null && !found.isEmpty()) {
            return found.get(0);
        }
        T entity = mapping.newInstance();
        mapping.setIdValue(entity, id);
        return entity;
    }

    /** The entity with this numeric key, or null. */
    public T findById(long id) {
        List<T> found = createListQuery("SELECT {entity} FROM {table} WHERE {id}=?").list(id);
        return found == null || found.isEmpty() ? null : found.get(0);
    }

    protected void deleteById(Long id) {
        createStatement("DELETE FROM {table} WHERE {id}=?").execute(id);
    }

    @Override
    public void deleteEntity(long id) {
        deleteById(id);
    }

    @Override
    public void delete(long id) {
        deleteById(id);
    }

    @Override
    public void clear() {
        clearAll();
    }

    public void clearAll() {
        // Removes every row but keeps the table.
        createStatement("DELETE FROM {table}").execute();
    }
}
