package unnamed;

import com.softproduct.mylbw.model.Category;

import java.util.List;

/**
 * DAO interface for categories.
 */
public interface CategoryDao extends Repository<Category> {

    // Queries

    /**
     * Returns the custom entries.
     * @return the {@link Category} list
     */
    List<Category> findCustom();

    /**
     * Returns all visible entries.
     * @return the {@link Category} list
     */
    List<Category> getVisibleCategories();

    /**
     * Returns the custom entries linked to a document.
     * @param documentId the document identifier
     * @return the {@link Category} list
     */
    List<Category> findByDocument(long documentId);

    /**
     * Counts the custom categories linked to a document.
     * @param documentId the document identifier
     * @return the number of those categories
     */
    int countForDocument(long documentId);

    /**
     * Creates a custom Category with this name.
     * @param name the name
     * @return the new Category, or null when one with this name exists
     */
    Category findOrCreate(String name);

    /**
     * Gets the categories that came from the server.
     * @return a Category List
     */
    List<Category> getRemoteCategories();

    /**
     * Gets the changed flag of the custom categories.
     * @return {@code true} if changed
     */
    boolean isDirty();

    /**
     * @return the sync timestamp of the custom categories
     */
    long getSyncTimestamp();

    // Modifications

    /**
     * Sets the changed flag of the custom categories.
     */
    void setDirty(boolean dirty);

    /**
     * Removes the document links of the categories that came from the server.
     */
    void clearRemoteLinks();

    /**
     * Stores the sync timestamp of the custom categories.
     * @param timestamp the timestamp
     */
    void setSyncTimestamp(long timestamp);

    /**
     * Deletes a Category by its identifier.
     *
     * @param id the identifier
     */
    void delete(long id);

    /**
     * Links a document to a category.
     * @param categoryId the category id
     * @param documentId the document identifier
     */
    void addDocument(long categoryId, long documentId);

    /**
     * Removes the document links of the custom categories.
     */
    void clearCustomLinks();

    /**
     * Removes the link of a document to a category.
     * @param categoryId the category identifier
     * @param documentId the document identifier
     */
    void removeDocument(long categoryId, long documentId);

}
