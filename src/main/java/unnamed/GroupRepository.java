package unnamed;

import com.softproduct.mylbw.model.Group;

import java.util.List;

/**
 * Interface of group repository. It contains specific methods to operate with groups.
 * See methods description.
 */
public interface GroupRepository extends Repository<Group> {
    /**
     * Query methods that return lists or names. This interface defines no ordering for the
     * results.
     */
    List<Group> getActiveGroups();
    List<String> getGroupNames();
    /**
     * Returns names only; isGroupSelected checks a single name.
     */
    List<String> getSelectedGroupNames();
    List<Group> getPersonalGroups();
    List<Group> getSharedGroups();

    /**
     *
     * @return Count of the groups not yet synced (new or modified)
     */
    int countUnsynced();

    /**
     * Add group with specified name as selected.
     * @param group group name
     */
    void setSelectedGroup(String group);

    /**
     * Remove group by name
     * @param group group name
     */
    void removeGroup(String group);

    /**
     * Set all groups unselected
     */
    void clearSelection();

    /**
     *
     * @return List of groups that user can edit (selected or not)
     */
    List<Group> getVisibleGroups();

    /**
     * @param groupName group name
     * @return <code>true</code> if group is selected, <code>false</code> otherwise
     */
    boolean isGroupSelected(String groupName);

    Group findByUuid(String uuid);

    Group getGroup(String uuid);

    void updateGroupFields(Group group, String... columns);
}
