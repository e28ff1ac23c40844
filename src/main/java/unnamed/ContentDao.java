/*
 * Data access for annotation contents: each query and statement is built once as a field and
 * reused, and the methods run them with uuids as parameters. Deletion is two-phase: markDeleted
 * only flags a row and getDeletedIds lists the flagged ones, while removeById and removeAll drop
 * rows outright. markSynced clears the new and modified flags.
 */
package unnamed;

import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.MimeType;

import java.util.List;

/** Annotation contents (notes and media) in table content. */
public class ContentDao extends AbstractDao<AnnotationContent> implements ContentStore {
    /**
     * Field initialisers run after the AbstractDao constructor, so the queries can be created from
     * it here.
     */
    private final ListQuery<AnnotationContent> byUuid = createListQuery("SELECT {entity} FROM {table} WHERE uuid=?");
    /**
     * Skips rows flagged deleted, unlike byUuid and recent.
     */
    private final ListQuery<AnnotationContent> byAnnotation = createListQuery("SELECT {entity} FROM {table} WHERE annotation_uuid=? AND deleted=false");
    private final ListQuery<AnnotationContent> unsyncedList = createListQuery("SELECT {entity} FROM {table} WHERE (is_new=true OR modified=true) AND deleted=false");
    private final ListQuery<AnnotationContent> recent = createListQuery("SELECT {entity} FROM {table} ORDER BY update_time DESC");
    /**
     * Excludes empty notes, while the notes key query below keeps them.
     */
    private final ListQuery<AnnotationContent> withNote = createListQuery("SELECT {entity} FROM {table} WHERE note IS NOT NULL AND note<>''");
    private final SelectKeyQuery<AnnotationContent, String> uuids = createKeyQuery("SELECT uuid FROM {table}");
    private final SelectKeyQuery<AnnotationContent, String> downloadedUuids = createKeyQuery("SELECT uuid FROM {table} WHERE downloaded=true");
    private final SelectKeyQuery<AnnotationContent, String> notes = createKeyQuery("SELECT note FROM {table} WHERE note IS NOT NULL");
    /**
     * Counts deleted rows too, though findUnsynced leaves them out: one new content and one
     * deleted content give a count of 2 but a list of 1.
     */
    private final CountQuery<AnnotationContent> unsynced = createCountQuery("SELECT count(*) FROM {table} WHERE is_new=true OR modified=true OR deleted=true");
    private final SelectKeyQuery<AnnotationContent, String> deletedUuids = createKeyQuery("SELECT uuid FROM {table} WHERE deleted=true");
    private final Statement<AnnotationContent> markDeleted = createStatement("UPDATE {table} SET deleted=true WHERE uuid=?");
    private final Statement<AnnotationContent> delete = createStatement("DELETE FROM {table} WHERE uuid=?");
    /**
     * Also marks the row downloaded, so it shows up in getDownloadedIds.
     */
    private final Statement<AnnotationContent> setMedia = createStatement("UPDATE {table} SET mime_type=?, downloaded=true WHERE uuid=?");
    private final Statement<AnnotationContent> setSynced = createStatement("UPDATE {table} SET is_new=false, modified=false WHERE uuid=?");

    public ContentDao(Database db) {
        super(db, AnnotationContent.class);
    }

    /** Marks these contents as synced. */
    @Override
    public void markSynced(List<String> uuids) {
        // Runs one statement per uuid; an empty list does nothing.
        for (String uuid : uuids) {
            setSynced.execute(uuid);
        }
    }

    /** Records the fetched media of a content with its detected type. */
    @Override
    public void markDownloaded(String uuid, MimeType type) {
        // The type is stored by its database value.
        setMedia.execute(type.getDbValue(), uuid);
    }

    @Override
    public void removeById(String id) {
        // Removes the row itself, not just the flag.
        delete.execute(id);
    }

    @Override
    public void removeAll(List<String> ids) {
        for (String id : ids) {
            delete.execute(id);
        }
    }

    /** Marks the content as synced. */
    @Override
    public void markSynced(String uuid) {
        setSynced.execute(uuid);
    }

    @Override
    public void markDeleted(String uuid) {
        // kept, flagged, until the sync has told the server
        markDeleted.execute(uuid);
    }

    @Override
    public List<String> getDeletedIds() {
        return deletedUuids.list();
    }

    /** The contents of one annotation. */
    @Override
    public List<AnnotationContent> findByAnnotation(String annotationUuid) {
        return byAnnotation.list(annotationUuid);
    }

    @Override
    public List<String> getContentIds() {
        return uuids.list();
    }

    @Override
    public List<String> getDownloadedIds() {
        return downloadedUuids.list();
    }

    @Override
    public List<String> getNotes() {
        return notes.list();
    }

    /** Contents not yet synced (new, modified or removed). */
    @Override
    public int countUnsynced() {
        return unsynced.count();
    }

    @Override
    public List<AnnotationContent> findWithNote() {
        return withNote.list();
    }

    @Override
    public List<AnnotationContent> findRecent() {
        // Newest update first, with deleted rows included.
        return recent.list();
    }

    @Override
    public List<AnnotationContent> findUnsynced() {
        return unsyncedList.list();
    }

    @Override
    public AnnotationContent findByUuid(String uuid) {
        // A row flagged deleted is still found; with no match the result is null.
        List<AnnotationContent> found = byUuid.list(uuid);
        return found.isEmpty() ? null : found.get(0);
    }
}
