/*
 * Schema migration that adds an annotation_to_group mapping table and files every existing
 * annotation under the group value personal.
 */
package unnamed;

import com.softproduct.mylbw.model.Annotation;

import java.sql.SQLException;

public class CreateAnnotationGroupMigration extends SchemaMigration {

    @Override
    protected int migrate() throws SQLException {
        // The unique constraint stops any annotation and group pair from being stored twice.
        createTable(Annotation.class, "annotation_to_group", "annotation_uuid VARCHAR, group_uuid VARCHAR, CONSTRAINT UC_Mapping UNIQUE (annotation_uuid,group_uuid)");

        // With the arguments below, this becomes INSERT INTO `annotation_to_group`
        // (`annotation_uuid`, `group_uuid`) SELECT `uuid`, 'personal' FROM `annotation`;
        String sql = "INSERT INTO `%1$s` (`%2$s`, `%3$s`) SELECT `%4$s`, '%5$s' FROM `%6$s`;";

        return executeSql(sql, "annotation_to_group", "annotation_uuid", "group_uuid", "uuid", "personal", "annotation");
    }

    @Override
    protected boolean needsMigration() throws SQLException {
        // Runs when the annotation table exists and the mapping table is missing.
        return !isTableMissing("annotation") && isTableMissing("annotation_to_group");
    }
}
