/*
 * Stores annotation places, each covering a start_page to end_page range within a version, and
 * tracks their sync state through the is_new, modified, deleted and need_update flags. Queries
 * select places by version, page, annotation or pending state, while a row listener fills in
 * missing annotated text as places are loaded. Statements over several annotation uuids keep a
 * {in_args} template and are rebuilt on each call. markDeleted splits places by their annotation's
 * state: places of new or unmodified annotations are removed, and places of modified,
 * already-synced annotations are only flagged deleted.
 */
package unnamed;

import com.softproduct.mylbw.model.AnnotationPlace;

import java.sql.ResultSet;
import java.util.List;

import org.h2.util.StringUtils;

public class PlaceDao extends AbstractDao<AnnotationPlace> implements AnnotationPlaceDao {
    private final ListQuery<AnnotationPlace> newPlaces;
    private final SelectKeyQuery<AnnotationPlace, String> uuidsNeedingUpdate;
    private final SelectKeyQuery<AnnotationPlace, Integer> startPages;
    private final CountQuery<AnnotationPlace> countPending;
    private final Statement<AnnotationPlace> deleteByAnnotationUuids;
    private final ListQuery<AnnotationPlace> byAnnotationUuid;
    private final ListQuery<AnnotationPlace> byPageRange;
    private final ListQuery<AnnotationPlace> byVersion;
    private final ListQuery<AnnotationPlace> modifiedPlaces;
    private final Statement<AnnotationPlace> markDeletedByAnnotation;
    private final Statement<AnnotationPlace> deleteByAnnotation;
    private final Statement<AnnotationPlace> deleteByUuid;
    private final Statement<AnnotationPlace> markDeleted;
    private final SelectKeyQuery<AnnotationPlace, String> deletedUuids;

    public PlaceDao(DaoContext daoContext) {
        super(daoContext, AnnotationPlace.class);
        // Registered here so every place loaded through this dao passes through the filler, which
        // is given this dao so it can write filled text back.
        addRowListener(new AnnotatedTextFiller(daoContext.getTextSource(), this));
        // GROUP BY makes each start page appear once, in ascending order; pages reached only
        // inside a range are not listed, and deleted places are skipped.
        this.startPages = keyQuery("SELECT start_page FROM {table} WHERE version_id=?  AND deleted=false  GROUP BY start_page ORDER BY start_page");
        // A place matches a page when start_page <= page <= end_page, which is why findByVersionAndPage
        // binds the page twice.
        this.byPageRange = listQuery("SELECT {entity} FROM {table} WHERE version_id=?  AND (start_page<=? AND end_page>=?)");
        // Unlike startPages and newPlaces, this does not filter out places flagged deleted.
        this.byVersion = listQuery("SELECT {entity} FROM {table} WHERE version_id=? ");
        this.newPlaces = listQuery("SELECT {entity} FROM {table} WHERE is_new=true AND deleted=false");
        this.uuidsNeedingUpdate = keyQuery("SELECT uuid FROM {table} WHERE need_update=true ");
        this.deletedUuids = keyQuery("SELECT uuid FROM {table} WHERE  deleted=true ");
        this.markDeleted = statement("UPDATE {table} SET deleted=true  WHERE uuid=? ");
        this.modifiedPlaces = listQuery("SELECT {entity} FROM {table} WHERE is_new=false  AND modified=true ");
        this.byAnnotationUuid = listQuery("SELECT {entity} FROM {table} WHERE annotation_uuid=? ");
        // A row with several of these flags set is counted once, so the result is the number of
        // places awaiting sync.
        this.countPending = countQuery("SELECT count(*) FROM {table} WHERE modified=true  OR is_new=true  OR deleted=true ");
        this.deleteByUuid = statement("DELETE FROM {table} WHERE  uuid=? ");
        // {in_args} is expanded per call into one placeholder per uuid by expandInArgs.
        this.markDeletedByAnnotation = statement("UPDATE {table} SET deleted=true  WHERE EXISTS (SELECT NULL FROM annotation WHERE {table}.annotation_uuid=annotation.uuid AND annotation.is_new=false AND annotation.modified=true AND uuid in (" + "{in_args}) )");
        // For non-null flags, the annotation condition here is the negation of the one in
        // markDeletedByAnnotation, so each listed annotation's places match exactly one of the two
        // statements.
        this.deleteByAnnotation = statement("DELETE FROM {table} WHERE EXISTS (SELECT NULL FROM annotation WHERE {table}.annotation_uuid=annotation.uuid AND (annotation.is_new=true OR annotation.modified=false) AND uuid in (" + "{in_args}) )");
        this.deleteByAnnotationUuids = statement("DELETE FROM {table} WHERE annotation_uuid in ({in_args})");
    }

    @Override
    public List<String> getDeletedUuids() {
        return this.deletedUuids.list();
    }

    @Override
    public void markDeletedByUuid(String uuid) {
        // Soft delete: the row stays. deleteByUuid, by contrast, removes the row.
        this.markDeleted.execute(uuid);
    }

    @Override
    public List<String> getUuidsNeedingUpdate() {
        return this.uuidsNeedingUpdate.list();
    }

    @Override
    public List<AnnotationPlace> findByAnnotationUuid(String annotationUuid) {
        return this.byAnnotationUuid.list(annotationUuid);
    }

    @Override
    public List<AnnotationPlace> findPendingUpdates() {
        return this.modifiedPlaces.list();
    }

    @Override
    public List<Integer> getPageNumbers(long versionId) {
        return this.startPages.list(Long.valueOf(versionId));
    }

    @Override
    public void deleteByAnnotationUuids(List<String> annotationUuids) {
        // A new Statement is built on each call because the expanded SQL changes with the list
        // size; the uuids bind in list order.
        new Statement<>(this.connection, getMapping(), expandInArgs(this.deleteByAnnotationUuids.getSql(), annotationUuids.size())).execute(annotationUuids.toArray());
    }

    private void deletePlacesFor(List<String> annotationUuids) {
        new Statement<>(this.connection, getMapping(), expandInArgs(this.deleteByAnnotation.getSql(), annotationUuids.size())).execute(annotationUuids.toArray());
    }

    private void markDeletedFor(List<String> annotationUuids) {
        new Statement<>(this.connection, getMapping(), expandInArgs(this.markDeletedByAnnotation.getSql(), annotationUuids.size())).execute(annotationUuids.toArray());
    }

    @Override
    public void markDeleted(List<String> annotationUuids) {
        deletePlacesFor(annotationUuids);
        markDeletedFor(annotationUuids);
    }

    @Override
    public void deleteByUuid(String uuid) {
        this.deleteByUuid.execute(uuid);
    }

    @Override
    public List<AnnotationPlace> findNew() {
        return this.newPlaces.list();
    }

    @Override
    public List<AnnotationPlace> findByVersion(long versionId) {
        return this.byVersion.list(Long.valueOf(versionId));
    }

    @Override
    public List<AnnotationPlace> findByVersionAndPage(long versionId, int page) {
        return this.byPageRange.list(Long.valueOf(versionId), Integer.valueOf(page), Integer.valueOf(page));
    }

    @Override
    public Integer getCount() {
        // Returns the pending count from countPending, not the total number of places.
        return this.countPending.count();
    }

    // Fills in the annotated text of a loaded place when it is missing and stores it
    private static final class AnnotatedTextFiller implements EventSink<AnnotationPlace> {
        private final TextSource textSource;
        private final AnnotationPlaceDao dao;

        AnnotatedTextFiller(TextSource textSource, AnnotationPlaceDao annotationPlaceDao) {
            this.textSource = textSource;
            this.dao = annotationPlaceDao;
        }

        @Override
        public void fillText(AnnotationPlace annotationPlace, ResultSet resultSet) {
            // Only a null or empty text triggers extraction, so a place whose text is already
            // stored is neither recomputed nor rewritten.
            if (StringUtils.isNullOrEmpty(annotationPlace.getAnnotatedText())) {
                annotationPlace.setAnnotatedText(AnnotatedTextExtractor.extract(this.textSource, annotationPlace));
                // Writing the extracted text back means later loads of the same place find it
                // filled and skip extraction.
                this.dao.update(annotationPlace);
            }
        }

    }
}
