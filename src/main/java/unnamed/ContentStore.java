package unnamed;

import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.MimeType;

import java.util.List;

public interface ContentStore extends Repository<AnnotationContent> {
	void markSynced(List<String> uuids);

	void markDownloaded(String uuid, MimeType type);

	void removeById(String id);

	void removeAll(List<String> ids);

	void markSynced(String uuid);

	void markDeleted(String uuid);

	List<AnnotationContent> findAll();

	List<AnnotationContent> findByAnnotation(String annotationUuid);

	List<String> getContentIds();

	List<String> getDownloadedIds();

	/** Contents removed here whose removal the server has not been told of yet. */
	List<String> getDeletedIds();

	List<String> getNotes();

	int countUnsynced();

	List<AnnotationContent> findWithNote();

	List<AnnotationContent> findRecent();

	AnnotationContent findByUuid(String uuid);

	/** Contents not yet synced (new or modified). */
	List<AnnotationContent> findUnsynced();
}
