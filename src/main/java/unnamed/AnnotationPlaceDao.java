package unnamed;

import com.softproduct.mylbw.model.AnnotationPlace;

import java.util.List;

/**
 * Storage for annotation places, queried by version, page and uuid. Mark and delete methods take
 * lists of uuids.
 */
public interface AnnotationPlaceDao extends Repository<AnnotationPlace> {

  List<AnnotationPlace> findByVersion(long versionId);

  void updateUuid(String uuid);

  void deleteByUuid(String uuid);

  List<AnnotationPlace> findByVersionAndPage(long versionId, int page);

  List<AnnotationPlace> findByUuid(String uuid);

  Integer getCount();

  List<AnnotationPlace> findAll();

  List<AnnotationPlace> findPendingUpdates();

  List<String> getUuids();

  void markDeleted(List<String> list);

  void deleteByUuids(List<String> list);

  List<String> getTagNames();

  List<Integer> getPageNumbers(long versionId);
}
