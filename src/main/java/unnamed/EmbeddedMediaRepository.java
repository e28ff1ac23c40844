package unnamed;

import com.softproduct.mylbw.model.EmbeddedMedia;

import java.util.List;

/** Media embedded in documents and their links to versions. */
public interface EmbeddedMediaRepository {
    void clearOrphans();

    List<Long> getOrphanedIds(long documentId);

    void addMapping(long versionId, long mediaId);

    void removeMappingsForVersion(long versionId);

    EmbeddedMedia findById(long id);
}
