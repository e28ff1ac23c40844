/*
 * Stores documents through AbstractDao and answers the category queries with SQL whose {entity},
 * {table} and {id} placeholders are filled in by the base class. Both category queries are ordered
 * by the sort column. deleteDocuments removes each document's rows in versions before removing the
 * document row itself.
 */
package unnamed;

import com.softproduct.mylbw.model.Document;

import java.util.ArrayList;
import java.util.List;

/** Documents in table documents; category links are in document_to_category. */
public class DocumentDao extends AbstractDao<Document> implements DocumentRepository {
    /**
     * The ? is bound to the categoryId passed to list.
     */
    private final ListQuery<Document> byCategory = listQuery("SELECT {entity} FROM {table} JOIN document_to_category ON {table}.id=document_to_category.document_id WHERE document_to_category.category_id=? ORDER BY sort");
    /**
     * NOT EXISTS selects documents that have no row in the link table.
     */
    private final ListQuery<Document> withoutCategory = listQuery("SELECT {entity} FROM {table} WHERE NOT EXISTS (SELECT null FROM document_to_category WHERE document_to_category.document_id={table}.id) ORDER BY sort");
    private final SelectKeyQuery<Document, Long> ids = keyQuery("SELECT {id} FROM {table}");
    private final Statement<Document> deleteVersions = statement("DELETE FROM versions WHERE document_id=?");

    public DocumentDao(ServiceContext context) {
        super(context, Document.class);
    }

    @Override
    public List<Document> findByCategory(Long categoryId) {
        return byCategory.list(categoryId);
    }

    @Override
    public List<Document> findWithoutCategory() {
        return withoutCategory.list();
    }

    @Override
    public List<Long> getDocumentIds() {
        return new ArrayList<>(ids.list());
    }

    @Override
    public void deleteDocuments(List<Long> ids) {
        // For each id the versions are deleted first; an empty list does nothing.
        for (Long id : ids) {
            deleteVersions.execute(id);
            deleteById(id);
        }
    }
}
