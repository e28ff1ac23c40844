package unnamed;

import com.softproduct.mylbw.model.Document;

import java.util.List;

/** The documents of the library; insert stores or replaces a document by its id. */
public interface DocumentRepository extends Repository<Document> {
    Document findById(long id);

    /** Documents linked to the category. */
    List<Document> findByCategory(Long categoryId);

    /** Documents linked to no category. */
    List<Document> findWithoutCategory();

    /** Ids of all stored documents, in a list the caller may change. */
    List<Long> getDocumentIds();

    void deleteDocuments(List<Long> ids);
}
