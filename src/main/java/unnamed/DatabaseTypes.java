/*
 * Maps the column types that migrations use to SQL type names; for example, LONG maps to BIGINT.
 */
package unnamed;

/** Column types used by migrations. */
public final class DatabaseTypes {
    private DatabaseTypes() {
    }

    public enum DataType {
        STRING("VARCHAR"), BOOLEAN("BOOLEAN"), INTEGER("INT"), SHORT("SMALLINT"), LONG("BIGINT");

        private final String sqlType;

        DataType(String sqlType) {
            this.sqlType = sqlType;
        }

        String getSqlType() {
            return sqlType;
        }
    }
}
