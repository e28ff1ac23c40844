package unnamed;

import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.MimeType;

import java.util.List;

public interface AnnotationRepository2 extends Repository<AnnotationContent> {
	void setIds(List<String> ids);

	void addWithType(String id, MimeType type);

	void removeById(String id);

	void removeAll(List<String> ids);

	void selectById(String id);

	void clearFor(String objectId);

	List<AnnotationContent> findAll();

	List<AnnotationContent> findByQuery(String query);

	List<String> getContentIds();

	List<String> getStoredIds();

	/** Contents removed here whose removal the server has not been told of yet. */
	List<String> getDeletedIds();

	List<String> getLabels();

	int count();

	List<AnnotationContent> findFavorites();

	List<AnnotationContent> findRecent();

	AnnotationContent findByUuid(String uuid);

	/** Contents not yet synced (new or modified). */
	List<AnnotationContent> findUnsynced();
}
