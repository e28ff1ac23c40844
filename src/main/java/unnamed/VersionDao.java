/*
 * Maps VersionRepository onto SQL over the versions table through queries built once as fields.
 * Lookups by document return versions in id order, and the full list is grouped by document. State
 * reads fall back to NOT_DOWNLOADED when the row or its value is unknown.
 */
package unnamed;

import com.softproduct.mylbw.model.Version;

import java.util.ArrayList;
import java.util.List;

/** Versions in table versions; the state column holds VersionState db values. */
public class VersionDao extends AbstractDao<Version> implements VersionRepository {
    private final ListQuery<Version> byDocument = listQuery("SELECT {entity} FROM {table} WHERE document_id=? ORDER BY {id}");
    /**
     * Sorts by id descending with LIMIT 1, so the version with the largest id counts as the
     * document's latest.
     */
    private final ListQuery<Version> latest = listQuery("SELECT {entity} FROM {table} WHERE document_id=? ORDER BY {id} DESC LIMIT 1");
    private final ListQuery<Version> all = listQuery("SELECT {entity} FROM {table} ORDER BY document_id,{id}");
    private final ListQuery<Version> onDesk = listQuery("SELECT {entity} FROM {table} WHERE on_desk=true ORDER BY {id}");
    /**
     * getLibraryVersionIds binds this to DATA_DOWNLOADED's db value.
     */
    private final SelectKeyQuery<Version, Long> downloadedIds = keyQuery("SELECT {id} FROM {table} WHERE state=?");
    private final SelectKeyQuery<Version, Long> idsOfDocument = keyQuery("SELECT {id} FROM {table} WHERE document_id=?");
    private final SelectKeyQuery<Version, Number> state = keyQuery("SELECT state FROM {table} WHERE {id}=?");
    private final Statement<Version> setState = statement("UPDATE {table} SET state=? WHERE {id}=?");
    private final Statement<Version> setStateForAll = statement("UPDATE {table} SET state=?");

    public VersionDao(ServiceContext context) {
        super(context, Version.class);
    }

    @Override
    public Version getVersion(long id) {
        return findById(id);
    }

    /**
     * Same lookup as getVersion: the version is found by its own id.
     */
    @Override
    public Version findCurrent(long versionId) {
        return findById(versionId);
    }

    @Override
    public Version findLatest(long documentId) {
        // An empty or null result gives null rather than an exception.
        List<Version> found = latest.list(documentId);
        return found == null || found.isEmpty() ? null : found.get(0);
    }

    @Override
    public List<Version> findByDocument(long documentId) {
        return byDocument.list(documentId);
    }

    @Override
    public List<Version> listAll() {
        return all.list();
    }

    @Override
    public List<Version> getVersions() {
        return onDesk.list();
    }

    @Override
    public List<Long> getLibraryVersionIds() {
        return downloadedIds.list(Version.VersionState.DATA_DOWNLOADED.getDbValue());
    }

    @Override
    public List<Long> getVersionIds(long documentId) {
        // Copied into a new ArrayList so the caller can modify it.
        return new ArrayList<>(idsOfDocument.list(documentId));
    }

    @Override
    public int getStateValue(long versionId) {
        List<Number> found = state.list(versionId);
        // A missing row, such as an unknown id, reads as NOT_DOWNLOADED's db value.
        return found == null || found.isEmpty() ? Version.VersionState.NOT_DOWNLOADED.getDbValue() : found.get(0).intValue();
    }

    @Override
    public Version.VersionState getState(long versionId) {
        int value = getStateValue(versionId);
        // A linear search over the states for the matching db value; a value no state has also
        // maps to NOT_DOWNLOADED.
        for (Version.VersionState s : Version.VersionState.values()) {
            if (s.getDbValue() == value) {
                return s;
            }
        }
        return Version.VersionState.NOT_DOWNLOADED;
    }

    @Override
    public void setState(long versionId, Version.VersionState state) {
        setStateValue(versionId, state.getDbValue());
    }

    @Override
    public void setStateValue(long versionId, int value) {
        setState.execute(value, versionId);
    }

    @Override
    public void setStateForAll(Version.VersionState state) {
        // No WHERE clause, so every row is updated.
        setStateForAll.execute(state.getDbValue());
    }

    @Override
    public void deleteVersions(List<Long> ids) {
        // Deletes row by row; an empty list does nothing.
        for (Long id : ids) {
            deleteById(id);
        }
    }
}
