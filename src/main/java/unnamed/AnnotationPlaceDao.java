/*
 * Declares the queries and updates for AnnotationPlace records on top of the generic Repository
 * contract. These cover lookups by version, page and annotation uuid, counts and page numbers, and
 * lists of new, pending, deleted and update-needing entries.
 */
package unnamed;

import com.softproduct.mylbw.model.AnnotationPlace;

import java.util.List;

public interface AnnotationPlaceDao extends Repository<AnnotationPlace> {

  List<AnnotationPlace> findByVersion(long versionId);

  void deleteByUuid(String uuid);

  void markDeletedByUuid(String uuid);

  List<AnnotationPlace> findByVersionAndPage(long versionId, int page);

  List<AnnotationPlace> findByAnnotationUuid(String annotationUuid);

  Integer getCount();

  List<AnnotationPlace> findNew();

  List<AnnotationPlace> findPendingUpdates();

  List<String> getUuidsNeedingUpdate();

  void markDeleted(List<String> annotationUuids);

  void deleteByAnnotationUuids(List<String> annotationUuids);

  List<String> getDeletedUuids();

  List<Integer> getPageNumbers(long versionId);
}
