/*
 * Stores categories, and their links to documents in a separate two-column document_to_category
 * table. A category whose remote_id is -1 counts as custom, and any other remote_id marks a server
 * category; the queries split the two sets on that value. Sync bookkeeping, a timestamp and a
 * changed flag, is kept in preferences rather than in tables.
 */
package unnamed;

import com.softproduct.mylbw.model.Category;

import java.util.List;

public class DocumentCategoryDao extends AbstractDao<Category> implements CategoryDao {

    private final Statement<Category> deleteAllLinks = createStatement("DELETE FROM document_to_category WHERE 1=1");

    private final Statement<Category> insertLink = createStatement("INSERT INTO document_to_category (category_id,document_id) VALUES (?,?)");

    /**
     * The CASE maps server categories to 1 and custom ones to 2 as the first sort key, so server
     * categories come first; orderliness orders within each group.
     */
    private final ListQuery<Category> selectAllOrdered = createListQuery("SELECT {entity} FROM {table} ORDER BY CASE WHEN remote_id!=-1 THEN 1 WHEN remote_id=-1 THEN 2 END,orderliness");

    private final Statement<Category> deleteRemoteLinks = createStatement("DELETE FROM document_to_category WHERE document_to_category.category_id in " +
            "(SELECT {id} FROM {table} WHERE remote_id!=-1)");

    private final Statement<Category> deleteCustomCategories = createStatement("DELETE FROM {table} WHERE remote_id=-1");

    private final ListQuery<Category> selectCustomByDocument = createListQuery("SELECT {entity} FROM {table} JOIN document_to_category on {table}.id=document_to_category.category_id " +
            "WHERE remote_id=-1 AND document_to_category.document_id=?");

    private final ListQuery<Category> selectRemoteCategories = createListQuery("SELECT {entity} FROM {table} WHERE remote_id!=-1 ORDER BY orderliness");

    private final Statement<Category> deleteLinksByCategory = createStatement("DELETE FROM document_to_category WHERE document_to_category.category_id=?");

    private final ListQuery<Category> selectCustomCategories = createListQuery("SELECT {entity} FROM {table} WHERE remote_id=-1 ORDER BY orderliness");

    private final Statement<Category> deleteCustomLinks = createStatement("DELETE FROM document_to_category WHERE document_to_category.category_id in " +
            "(SELECT {id} FROM {table} WHERE remote_id=-1)");

    private final Statement<Category> deleteLink = createStatement("DELETE FROM document_to_category WHERE document_to_category.category_id=? AND document_to_category.document_id=?");

    private final ListQuery<Category> selectCustomByName = createListQuery("SELECT * FROM {table} WHERE remote_id=-1 AND name=?");

    private final ScalarQuery<Category, Integer> maxOrderQuery = createScalarQuery(
            "SELECT MAX(orderliness) FROM {table} WHERE remote_id=-1");

    private final CountQuery<Category> countCustomByDocument = createCountQuery("SELECT count(*) FROM {table} JOIN document_to_category on {table}.id=document_to_category.category_id " +
            "WHERE remote_id=-1 AND document_to_category.document_id=?");

    /**
     * Only rows that have a link survive the not-null filter, and GROUP BY id folds a category
     * linked to several documents into one row. The result is each category with at least one
     * document.
     */
    private final ListQuery<Category> selectLinkedCategories = createListQuery("SELECT {entity} FROM {table} LEFT JOIN document_to_category on {table}.id=document_to_category.category_id " +
            "WHERE document_to_category.document_id is not null GROUP BY id ORDER BY CASE WHEN remote_id!=-1 THEN 1 WHEN remote_id=-1 THEN 2 END,orderliness");

    private final Preferences settings;

    public DocumentCategoryDao(ServiceContext context) {

        super(context, Category.class);
        settings = context.getPreferences();
    }

    @Override
    public void delete(long id) {

        // Link rows are removed first so that no link is left pointing at the deleted category id.
        deleteLinksByCategory.execute(id);
        deleteEntity(id);
    }

    @Override
    public void clearRemoteLinks() {

        // Deletes the link rows of every server category; the category rows themselves stay.
        deleteRemoteLinks.execute();
    }

    @Override
    public List<Category> getRemoteCategories() {

        return selectRemoteCategories.execute();
    }

    /**
     * Only custom categories are searched, so a server category with the same name does not count.
     */
    public boolean hasNamedCategory(String name) {

        final List<Category> found = selectCustomByName.execute(name);
        return found.size() > 0;
    }

    @Override
    public List<Category> findAll() {

        return selectAllOrdered.execute();
    }

    @Override
    public void setSyncTimestamp(long timestamp) {

        // Stored under the same key that getSyncTimestamp reads back.
        settings.put("category.custom.timestamp", timestamp);
    }

    @Override
    public long getSyncTimestamp() {

        Long timestamp = settings.getLong("category.custom.timestamp");
        // Returns 0 when no timestamp has ever been stored.
        return timestamp == null ? 0 : timestamp;
    }

    @Override
    public int countForDocument(long documentId) {

        // Counts only the custom categories linked to the document; the remote_id=-1 filter
        // excludes server categories.
        return countCustomByDocument.execute(documentId).intValue();
    }

    @Override
    public void removeDocument(long categoryId, long documentId) {

        deleteLink.execute(categoryId, documentId);
    }

    @Override
    protected void createSchema() {

        // Both placeholders are replaced here, so the statement is fully built before it reaches
        // createTableStatement.
        createTableStatement("document_to_category", "CREATE TABLE {table} ({scheme})".replace("{table}", "document_to_category")
                .replace("{scheme}", "document_id BIGINT, category_id BIGINT")).execute();
    }

    @Override
    public boolean isDirty() {

        Boolean changed = settings.getBoolean("category.custom.changed");
        // An unset flag reads as not dirty.
        return changed == null ? false : changed;
    }

    @Override
    public Category findOrCreate(String name) {

        // When a custom category with this name already exists, null is returned rather than the
        // existing row.
        if (!hasNamedCategory(name)) {

            Category category = new Category();
            category.setName(name);
            category.setRemoteId(-1L);
            Integer max = maxOrderQuery.execute();
            // The new category goes after the highest custom order: with a max of 4 it gets 5.
            // With no custom categories, MAX yields NULL and the order is 0.
            category.setOrder(max != null ? ++max : 0);

            return insert(category);
        }

        return null;
    }

    @Override
    public void setDirty(boolean dirty) {

        settings.put("category.custom.changed", dirty);
    }

    @Override
    public List<Category> findByDocument(long documentId) {

        // Only custom categories linked to the document are returned.
        return selectCustomByDocument.execute(documentId);
    }

    @Override
    public List<Category> getVisibleCategories() {

        return selectLinkedCategories.execute();
    }

    @Override
    public void clearCustomLinks() {

        deleteCustomLinks.execute();
    }

    @Override
    public void addDocument(long categoryId, long documentId) {

        insertLink.execute(categoryId, documentId);
    }

    @Override
    public List<Category> findCustom() {

        return selectCustomCategories.execute();
    }
}
