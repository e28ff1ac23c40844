package unnamed;

import com.softproduct.mylbw.model.AnnotationPlace;

import java.sql.ResultSet;
import java.util.List;

import org.h2.util.StringUtils;

/**
 * Most deletions here are soft (deleted=true), so rows stay visible to the deleted-uuid and
 * pending-count queries until removed by uuid.
 */
public class AnnotationPlaceDao2 extends AbstractDao<AnnotationPlace> implements AnnotationPlaceDao {
    private final ListQuery<AnnotationPlace> newAnnotations;
    private final SelectKeyQuery<AnnotationPlace, String> uuidsNeedingUpdate;
    private final SelectKeyQuery<AnnotationPlace, Integer> startPages;
    private final CountQuery<AnnotationPlace> countPending;
    private final Statement<AnnotationPlace> deleteByAnnotationUuids;
    private final ListQuery<AnnotationPlace> byAnnotationUuid;
    private final ListQuery<AnnotationPlace> byPageRange;
    private final ListQuery<AnnotationPlace> byVersion;
    private final ListQuery<AnnotationPlace> modifiedAnnotations;
    private final Statement<AnnotationPlace> markDeletedByAnnotation;
    private final Statement<AnnotationPlace> deleteByAnnotation;
    private final Statement<AnnotationPlace> deleteByUuid;
    private final Statement<AnnotationPlace> markDeleted;
    private final SelectKeyQuery<AnnotationPlace, String> deletedUuids;

    public AnnotationPlaceDao2(DaoContext daoContext) {
        super(daoContext, AnnotationPlace.class);
        // Every loaded row passes through this listener, which may write back to the table during
        // a read.
        addRowListener(new AnnotatedTextFiller(daoContext.getTextSource(), this));
        this.startPages = keyQuery("SELECT start_page FROM {table} WHERE version_id=?  AND deleted=false  GROUP BY start_page ORDER BY start_page");
        // A place matches page i when start_page <= i <= end_page, which is why findByVersionAndPage
        // binds i twice.
        this.byPageRange = listQuery("SELECT {entity} FROM {table} WHERE version_id=?  AND (start_page<=? AND end_page>=?)");
        this.byVersion = listQuery("SELECT {entity} FROM {table} WHERE version_id=? ");
        this.newAnnotations = listQuery("SELECT {entity} FROM {table} WHERE is_new=true AND deleted=false");
        this.uuidsNeedingUpdate = keyQuery("SELECT uuid FROM {table} WHERE need_update=true ");
        this.deletedUuids = keyQuery("SELECT uuid FROM {table} WHERE  deleted=true ");
        this.markDeleted = statement("UPDATE {table} SET deleted=true  WHERE uuid=? ");
        this.modifiedAnnotations = listQuery("SELECT {entity} FROM {table} WHERE is_new=false  AND modified=true ");
        this.byAnnotationUuid = listQuery("SELECT {entity} FROM {table} WHERE annotation_uuid=? ");
        // Counts rows with any pending change: modified, new, or soft-deleted.
        this.countPending = countQuery("SELECT count(*) FROM {table} WHERE modified=true  OR is_new=true  OR deleted=true ");
        this.deleteByUuid = statement("DELETE FROM {table} WHERE  uuid=? ");
        // {in_args} is expanded per call into one placeholder per uuid by insertCollector.
        this.markDeletedByAnnotation = statement("UPDATE {table} SET deleted=true  WHERE EXISTS (SELECT NULL FROM annotation WHERE {table}.annotation_uuid=annotation.uuid AND annotation.is_new=false AND annotation.modified=true AND uuid in (" + "{in_args}) )");
        this.deleteByAnnotation = statement("DELETE FROM {table} WHERE EXISTS (SELECT NULL FROM annotation WHERE {table}.annotation_uuid=annotation.uuid AND (annotation.is_new=true OR annotation.modified=false) AND uuid in (" + "{in_args}) )");
        this.deleteByAnnotationUuids = statement("DELETE FROM {table} WHERE annotation_uuid in ({in_args})");
    }

    @Override
    public List<String> getTagNames() {
        return this.deletedUuids.list();
    }

    @Override
    public void deleteByUuid(String str) {
        // Soft delete: the row stays. updateUuid, by contrast, removes the row.
        this.markDeleted.execute(str);
    }

    @Override
    public List<String> getUuids() {
        return this.uuidsNeedingUpdate.list();
    }

    @Override
    public List<AnnotationPlace> findByUuid(String str) {
        return this.byAnnotationUuid.list(str);
    }

    @Override
    public List<AnnotationPlace> findPendingUpdates() {
        return this.modifiedAnnotations.list();
    }

    @Override
    public List<Integer> getPageNumbers(long j) {
        return this.startPages.list(Long.valueOf(j));
    }

    @Override
    public void deleteByUuids(List<String> list) {
        // A new Statement is built per call because the IN list needs one placeholder per uuid in
        // the list.
        new Statement<>(this.connection, getMapping(), insertCollector(this.deleteByAnnotationUuids.getSql(), list.size())).execute(list.toArray());
    }

    private void deleteAnnotationsFor(List<String> list) {
        new Statement<>(this.connection, getMapping(), insertCollector(this.deleteByAnnotation.getSql(), list.size())).execute(list.toArray());
    }

    private void markDeletedFor(List<String> list) {
        new Statement<>(this.connection, getMapping(), insertCollector(this.markDeletedByAnnotation.getSql(), list.size())).execute(list.toArray());
    }

    @Override
    public void markDeleted(List<String> list) {
        deleteAnnotationsFor(list);
        markDeletedFor(list);
    }

    @Override
    public void updateUuid(String str) {
        this.deleteByUuid.execute(str);
    }

    @Override
    public List<AnnotationPlace> findAll() {
        return this.newAnnotations.list();
    }

    @Override
    public List<AnnotationPlace> findByVersion(long j) {
        return this.byVersion.list(Long.valueOf(j));
    }

    @Override
    public List<AnnotationPlace> findByVersionAndPage(long j, int i) {
        return this.byPageRange.list(Long.valueOf(j), Integer.valueOf(i), Integer.valueOf(i));
    }

    @Override
    public Integer getCount() {
        return this.countPending.count();
    }

    // Fills in the annotated text of a loaded place when it is missing and stores it
    private static final class AnnotatedTextFiller implements EventSink<AnnotationPlace> {
        private final TextSource annotator;
        private final AnnotationPlaceDao dao;

        AnnotatedTextFiller(TextSource textSource, AnnotationPlaceDao annotationPlaceDao) {
            this.annotator = textSource;
            this.dao = annotationPlaceDao;
        }

        @Override
        public void fillText(AnnotationPlace annotationPlace, ResultSet resultSet) {
            // Only null or empty text is filled, so a place is written back once and later loads
            // skip it while its text stays non-empty.
            if (StringUtils.isNullOrEmpty(annotationPlace.getAnnotatedText())) {
                annotationPlace.setAnnotatedText(AnnotatedTextExtractor.extract(this.annotator, annotationPlace));
                this.dao.update(annotationPlace);
            }
        }

    }
}
