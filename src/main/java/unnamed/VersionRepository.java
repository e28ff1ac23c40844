package unnamed;

import com.softproduct.mylbw.model.Version;

import java.util.List;

/** The versions of the library's documents; insert stores or replaces a version by its id. */
public interface VersionRepository extends Repository<Version> {
    Version findById(long id);

    Version getVersion(long id);

    /** The stored version with this id, as it is now. */
    Version findCurrent(long versionId);

    /** The newest version (highest id) of the document, or null. */
    Version findLatest(long documentId);

    List<Version> findByDocument(long documentId);

    /** All versions, ordered by document and id. */
    List<Version> listAll();

    /** The versions on the desk. */
    List<Version> getVersions();

    /** Ids of the downloaded versions. */
    List<Long> getLibraryVersionIds();

    /** Ids of the document's versions, in a list the caller may change. */
    List<Long> getVersionIds(long documentId);

    /** The stored state; NOT_DOWNLOADED for an unknown version. */
    Version.VersionState getState(long versionId);

    int getStateValue(long versionId);

    void setState(long versionId, Version.VersionState state);

    void setStateValue(long versionId, int value);

    void setStateForAll(Version.VersionState state);

    void deleteVersions(List<Long> ids);
}
