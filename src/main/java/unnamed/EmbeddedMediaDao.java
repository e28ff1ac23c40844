/*
 * Persists embedded media rows together with the version_to_media join table that links document
 * versions to media ids. Mappings are added one pair at a time or dropped for a whole version.
 * Media left without any mapping count as orphans, which can be listed per document or deleted
 * across the whole table. createTable builds the join table after the base table, and
 * createIndexes adds indexes that serve the version and media lookups.
 */
package unnamed;

import com.softproduct.mylbw.model.EmbeddedMedia;

import java.util.List;

public class EmbeddedMediaDao extends AbstractDao<EmbeddedMedia> implements EmbeddedMediaRepository {
    private final SelectKeyQuery<EmbeddedMedia, Long> orphanedMediaIds;
    private final Statement<EmbeddedMedia> deleteMapping;
    private final Statement<EmbeddedMedia> markDownloaded;
    private final Statement<EmbeddedMedia> deleteOrphaned;
    private final ListQuery<EmbeddedMedia> mediaForVersion;
    private final Statement<EmbeddedMedia> insertMapping;
    private final Statement<EmbeddedMedia> deleteMappingsForVersion;

    public EmbeddedMediaDao(RequestContext requestContext) {
        super(requestContext, EmbeddedMedia.class);
        // Returns one media row per mapping of the given version, joining the media table to
        // version_to_media on the media id.
        this.mediaForVersion = listQuery("SELECT {entity} FROM {table} join version_to_media ON {table}.id=version_to_media.media_id WHERE version_to_media.version_id=?");
        // The UNIQUE constraint created in createTable makes inserting an existing (version,
        // media) pair fail instead of duplicating it.
        this.insertMapping = statement("INSERT INTO version_to_media (version_id,media_id) VALUES (?,?)");
        this.deleteMapping = statement("DELETE FROM version_to_media WHERE version_id=? AND media_id=?");
        this.deleteMappingsForVersion = statement("DELETE FROM version_to_media WHERE version_to_media.version_id=?");
        this.markDownloaded = statement("UPDATE {table} SET downloaded=true WHERE {id}=?");
        // Limited to one document, whereas deleteOrphaned below removes unmapped media of every
        // document.
        this.orphanedMediaIds = keyQuery("SELECT {table}.{id} FROM {table} WHERE {table}.document_id=? AND NOT EXISTS (SELECT null FROM version_to_media WHERE {table}.id=version_to_media.media_id)");
        this.deleteOrphaned = statement("DELETE FROM {table} WHERE NOT EXISTS (SELECT null FROM version_to_media WHERE version_to_media.media_id={table}.id)");
    }

    @Override
    public void clearOrphans() {
        this.deleteOrphaned.execute();
    }

    @Override
    public List<Long> getOrphanedIds(long documentId) {
        return this.orphanedMediaIds.list(Long.valueOf(documentId));
    }

    @Override
    public void addMapping(long versionId, long mediaId) {
        this.insertMapping.execute(Long.valueOf(versionId), Long.valueOf(mediaId));
    }

    @Override
    public void removeMappingsForVersion(long versionId) {
        this.deleteMappingsForVersion.execute(Long.valueOf(versionId));
    }

    @Override
    protected void createTable() {
        super.createTable();
        tableStatement("version_to_media", "CREATE TABLE {table} ({scheme})".replace("{table}", "version_to_media").replace("{scheme}", "version_id BIGINT, media_id BIGINT, CONSTRAINT UC_VM_Mapping UNIQUE (version_id,media_id)")).execute();
    }

    @Override
    protected void createIndexes() {
        super.createIndexes();
        statement("CREATE INDEX IF NOT EXISTS MEDIA_IDX ON version_to_media(version_id,media_id)").execute();
        // The pair index leads with version_id, so lookups by media_id alone, as in the NOT EXISTS
        // orphan checks, need this second index.
        statement("CREATE INDEX IF NOT EXISTS MEDIA_IDX2 ON version_to_media(media_id)").execute();
    }
}
