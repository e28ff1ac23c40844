package unnamed;

import java.sql.Connection;
import java.sql.SQLException;

/** Types of the migration framework. */
public final class MigrationTypes {
    private MigrationTypes() {
    }

    /** One step of the schema history; decides itself whether it has anything to do. */
    public interface MigrationStep {
        void run(RequestContext context) throws Exception;
    }

    /** Extra SQL run after a step changed the schema. */
    public interface MigrationStatement {
        void execute(Connection connection) throws SQLException;
    }
}
