/*
 * Declares the storage operations for annotations: saving and finding them by uuid, tracking new,
 * modified, deleted and unsynced ones for sync, and keeping which groups each annotation belongs
 * to, including a default group.
 */
package unnamed;

import com.softproduct.mylbw.model.Annotation;

import java.util.List;

/** Store of annotations, their sync state and their group mappings. */
public interface AnnotationStore {
    void save(Annotation annotation);

    Annotation findByUuid(String uuid);

    void clear();

    void clearAll();

    void markAllForSync();

    void removeMappingsForAnnotation(String annotationUuid);

    List<Annotation> getNewAnnotations();

    List<String> getAnnotationUuidsInSingleGroup(List<String> annotationUuids);

    List<String> getAnnotationUuidsForGroup(String groupUuid);

    void addAnnotationToGroup(String annotationUuid, String groupUuid);

    /**
     * AnnotationLoadTask copies this result into a new list for each item's tags, so items never
     * share the returned list.
     */
    List<String> getGroupUuidsForAnnotation(String annotationUuid);

    boolean hasNonMasterGroup(String annotationUuid);

    void deleteByUuids(List<String> uuids);

    List<Annotation> getModifiedAnnotations();

    Integer countUnsynced();

    List<String> getDeletedUuids();

    void markDeleted(String uuid);

    void deleteByUuid(String uuid);

    List<String> getUuidsNeedingUpdate();

    String getDefaultGroup();

    void purgeByUuids(List<String> uuids);

    void setDefaultGroup(String uuid);

    void removeMappingsForGroup(String uuid);
}
