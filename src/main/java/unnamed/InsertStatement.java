/*
 * Marks a Statement as an insert; it only passes connection, entity info and SQL to its base.
 */
package unnamed;

/** Insert statement. */
public class InsertStatement<T> extends Statement<T> {

    public InsertStatement(ConnectionLifecycle connection, EntityInfo<T> entityInfo, String sql) {
        super(connection, entityInfo, sql);
    }
}
