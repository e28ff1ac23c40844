package unnamed;

import com.softproduct.mylbw.model.Category;

import java.util.List;

/**
 * DAO interface for categories.
 */
public interface CategoryDao extends Repository<Category> {

    // Queries

    /**
     * Returns the favorite entries.
     * @return the {@link Category} list
     */
    List<Category> getFavorites();

    /**
     * Returns all visible entries.
     * @return the {@link Category} list
     */
    List<Category> getVisibleCategories();

    /**
     * Returns all child entries.
     * @param parentId the parent identifier
     * @return the {@link Category} list
     */
    List<Category> getChildren(long parentId);

    /**
     * Counts the number of child elements for a parent Category.
     * @param parentId the parent identifier
     * @return the number of children for the given parent
     */
    int countChildren(long parentId);

    /**
     * Finds a Category by name.
     * @param name the name
     * @return a Category instance or null
     */
    Category findByName(String name);

    /**
     * Gets all categories.
     * @return a Category List
     */
    List<Category> getAllCategories();

    /**
     * Gets if there are categories stored.
     * @return {@code true} if present
     */
    boolean hasChildren();

    /**
     * @return the id for the currently selected category
     */
    long getSelectedId();

    // Modifications

    /**
     * Sets the visible flag of all records.
     */
    void setAllVisible(boolean visible);

    /**
     * Deletes all instances of any Category entity.
     */
    void deleteAll();

    /**
     * Deletes the children of the given parent.
     * @param parentId the parent identifier
     */
    void removeChildren(long parentId);

    /**
     * Deletes a Category by its identifier.
     *
     * @param id the identifier
     */
    void deleteById(long id);

    /**
     * Sets the parent for a category.
     * @param categoryId the category id
     * @param parentId the parent category identifier
     */
    void linkToParent(long categoryId, long parentId);

    /**
     * Resets the order values.
     */
    void resetOrder();

    /**
     * Moves a category relative to another one.
     * @param sourceId the source category identifier
     * @param targetId the target category identifier
     */
    void moveCategory(long sourceId, long targetId);

}
