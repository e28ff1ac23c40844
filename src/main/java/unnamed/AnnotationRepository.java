/*
 * Stores annotations and their group memberships in a database. Annotation rows live in the entity
 * table, while membership lives in an annotation_to_group table that this class creates itself.
 * Sync state is kept as flags on each row (is_new, modified, deleted, need_update, force_sync),
 * and the query methods select rows by those flags. Deletion is either soft, setting deleted=true,
 * or hard, removing rows; the single-uuid forms also drop the annotation's mappings. The default
 * group uuid is kept in Preferences rather than in a table.
 */
package unnamed;

import com.softproduct.mylbw.model.Annotation;

import java.util.List;

public class AnnotationRepository extends AbstractDao<Annotation> implements AnnotationStore {

    private final ListQuery<Annotation> newAnnotationsQuery = createListQuery("SELECT {entity} FROM {table} WHERE  is_new=true ");
    private final SelectKeyQuery<Annotation, String> needUpdateUuidsQuery = createKeyQuery("SELECT uuid FROM {table} WHERE  need_update=true ");
    private final Statement<Annotation> markDeletedStatement = createStatement("UPDATE {table} SET deleted=true  WHERE uuid=? ");
    private final SelectKeyQuery<Annotation, String> deletedUuidsQuery = createKeyQuery("SELECT uuid FROM {table} WHERE  deleted=true ");
    /**
     * Excludes new rows, so this list and the new-annotations list never share a row.
     */
    private final ListQuery<Annotation> modifiedAnnotationsQuery =  createListQuery("SELECT {entity} FROM {table} WHERE is_new=false AND modified=true");
    /**
     * Counts rows in any of the three pending states; a row that is both new and modified is
     * counted once.
     */
    private final CountQuery<Annotation> unsyncedCountQuery = createCountQuery("SELECT count(*) FROM {table} WHERE modified=true OR deleted=true OR is_new=true ");
    private final Statement<Annotation> deleteStatement =  createStatement("DELETE FROM {table} WHERE uuid=? ");
    /**
     * No WHERE clause: flags every annotation row.
     */
    private final Statement<Annotation> forceSyncStatement = createStatement("UPDATE {table} SET force_sync=true");
    private final Statement<Annotation> insertMappingStatement = createStatement("INSERT INTO annotation_to_group (annotation_uuid,group_uuid) VALUES (?,?)");
    private final Statement<Annotation> deleteMappingStatement = createStatement("DELETE FROM annotation_to_group WHERE annotation_to_group.annotation_uuid=? AND annotation_to_group.group_uuid=?");
    private final SelectKeyQuery<Annotation, String> groupUuidsQuery = createKeyQuery("SELECT group_uuid FROM annotation_to_group WHERE annotation_uuid=? ");
    private final SelectKeyQuery<Annotation, String> annotationUuidsQuery = createKeyQuery("SELECT annotation_uuid FROM annotation_to_group WHERE group_uuid=? ");
    /**
     * Keeps only uuids having exactly one mapping row; a uuid with no mapping has no group in the
     * result and so is never returned.
     */
    private final SelectKeyQuery<Annotation, String> singleGroupUuidsQuery = createKeyQuery("SELECT annotation_uuid FROM annotation_to_group WHERE annotation_uuid IN ({in_args})  GROUP BY annotation_uuid HAVING count(group_uuid)=1");
    private final Statement<Annotation> markDeletedInStatement = createStatement("UPDATE {table} SET deleted=true WHERE uuid in ({in_args})");
    private final Statement<Annotation> deleteUnmodifiedInStatement = createStatement("DELETE FROM {table} WHERE (is_new=true OR modified=false) AND uuid in ({in_args}) ");
    private final Statement<Annotation> deleteMappingsByAnnotationStatement = createStatement("DELETE FROM annotation_to_group WHERE annotation_to_group.annotation_uuid = ?");
    private final Statement<Annotation> deleteMappingsByGroupStatement = createStatement("DELETE FROM annotation_to_group WHERE annotation_to_group.group_uuid = ?");
    private final Statement<Annotation> deleteAllMappingsStatement = createStatement("DELETE FROM annotation_to_group");
    /**
     * Counts mappings whose group is not listed in annotations_group with is_master=false, so a
     * group missing from annotations_group also counts.
     */
    private final CountQuery<Annotation> nonMasterGroupCountQuery = createCountQuery("SELECT count(*) FROM annotation_to_group WHERE annotation_uuid=? AND group_uuid not in (SELECT uuid FROM annotations_group WHERE is_master=false)");

    private final Statement<Annotation> deleteInUuidsStatement = createStatement("DELETE FROM {table} WHERE uuid in ({in_args}) ");

    private final ListQuery<Annotation> byUuidQuery = createListQuery("SELECT {entity} FROM {table} WHERE uuid=? ");

    private final Preferences preferences;

    public AnnotationRepository(Database db) {
        super(db, Annotation.class);
        preferences = db.getPreferences();
    }

    @Override
    public Annotation findByUuid(String uuid) {
        List<Annotation> found = byUuidQuery.list(uuid);
        // Returns the first match, or null when no row has this uuid.
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public void markAllForSync() {
        forceSyncStatement.execute();
    }

    @Override
    public void removeMappingsForAnnotation(String annotationUuid) {
        deleteMappingsByAnnotationStatement.execute(annotationUuid);
    }

    @Override
    public List<Annotation> getNewAnnotations () {
        return newAnnotationsQuery.list();
    }

    @Override
    public List<String> getAnnotationUuidsInSingleGroup(List<String> annotationUuids) {
        // The field's SQL serves only as a template: the list size is passed to expandInArgs and a
        // new query is built for each call.
        String sql = expandInArgs(singleGroupUuidsQuery.getSql(), annotationUuids.size());
        SelectKeyQuery<Annotation, String> query = new SelectKeyQuery(connection, getEntityMapping(), sql);
        // Example: A mapped to g1, B mapped to g1 and g2, C unmapped; input [A, B, C] returns [A].
        return query.list(annotationUuids.toArray());
    }

    @Override
    public List<String> getAnnotationUuidsForGroup(String groupUuid) {
        return annotationUuidsQuery.list(groupUuid);
    }

    @Override
    public void addAnnotationToGroup(String annotationUuid, String groupUuid) {
        insertMappingStatement.execute(annotationUuid, groupUuid);
    }

    @Override
    public List<String> getGroupUuidsForAnnotation(String annotationUuid) {
        return groupUuidsQuery.list(annotationUuid);
    }

    @Override
    public boolean hasNonMasterGroup(String annotationUuid) {
        return nonMasterGroupCountQuery.count(annotationUuid) > 0;
    }


    /**
     * Same template pattern; unlike markDeleted, this leaves the group mappings in place.
     */
    private void markDeletedByUuids(List<String> uuids) {
        String sql = expandInArgs(markDeletedInStatement.getSql(), uuids.size());
        Statement<Annotation> statement = new Statement<Annotation>(connection, getEntityMapping(), sql);
        statement.execute(uuids.toArray());
    }

    /**
     * Hard-deletes rows in bulk; unlike deleteByUuid, rows in annotation_to_group are not removed
     * here.
     */
    @Override
    public void deleteByUuids(List<String> uuids) {
        String sql = expandInArgs(deleteInUuidsStatement.getSql(), uuids.size());
        Statement<Annotation> statement = new Statement<Annotation>(connection, getEntityMapping(), sql);
        statement.execute(uuids.toArray());
    }

    /**
     * Removes only rows that are new or unmodified; rows with local edits survive for purgeByUuids
     * to mark.
     */
    private void deleteUnmodifiedByUuids(List<String> uuids) {
        String sql = expandInArgs(deleteUnmodifiedInStatement.getSql(), uuids.size());
        Statement<Annotation> statement = new Statement<Annotation>(connection, getEntityMapping(), sql);
        statement.execute(uuids.toArray());
    }

    @Override
    public List<Annotation> getModifiedAnnotations() {
        return modifiedAnnotationsQuery.list();
    }

    @Override
    public Integer countUnsynced() {
        return unsyncedCountQuery.count();
    }

    @Override
    public List<String> getDeletedUuids() {
        return deletedUuidsQuery.list();
    }

    @Override
    public void markDeleted(String uuid) {
        // Soft delete: the row stays with deleted=true so getDeletedUuids can report it, while its
        // group mappings go at once.
        markDeletedStatement.execute(uuid);
        deleteMappingsByAnnotationStatement.execute(uuid);
    }

    @Override
    public void deleteByUuid(String uuid) {
        // Hard delete of the row, then of its mappings, so no mapping points at a missing
        // annotation.
        deleteStatement.execute(uuid);
        deleteMappingsByAnnotationStatement.execute(uuid);
    }

    @Override
    public List<String> getUuidsNeedingUpdate() {
        return needUpdateUuidsQuery.list();
    }

    @Override
    public String getDefaultGroup() {
        String res = preferences.getString("annotations.default.group");
        // Falls back to the literal group name personal when the preference has never been set.
        return  res == null ? "personal" : res;
    }

    @Override
    public void purgeByUuids(List<String> uuids) {
        // Example: A new, B modified and not new, C unmodified; the first step removes A and C,
        // the second sets deleted=true on B, the only row left.
        deleteUnmodifiedByUuids(uuids);
        markDeletedByUuids(uuids);
    }

    @Override
    public void setDefaultGroup(String uuid) {
        preferences.putString("annotations.default.group", uuid);
    }

    @Override
    public void removeMappingsForGroup(String uuid) {
        deleteMappingsByGroupStatement.execute(uuid);
    }

    @Override
    public void clearAll() {
        // Clears the mapping table as well, so group memberships do not outlive the reset.
        super.clearAll();
        deleteAllMappingsStatement.execute();
    }

    @Override
    protected void createTable() {
        // The placeholders are filled by hand here; the unique constraint makes a repeated
        // annotation and group pair fail when addAnnotationToGroup inserts it.
        String sql = "CREATE TABLE {table} ({scheme})";
        sql = sql.replace("{table}", "annotation_to_group");
        sql = sql.replace("{scheme}", "annotation_uuid VARCHAR, group_uuid VARCHAR, CONSTRAINT UC_Mapping UNIQUE (annotation_uuid,group_uuid)");
        Statement table = createTableStatement("annotation_to_group", sql);
        table.execute();
    }
}
