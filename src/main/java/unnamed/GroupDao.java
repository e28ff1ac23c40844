/*
 * Reads and writes annotation group rows through prepared queries, and keeps the selection as one
 * newline-joined string in the preferences. Selection helpers always rebuild the list from that
 * string and write it back only when it changes. removeGroup links the two stores by deleting the
 * row and also dropping the name from the selection.
 */
package unnamed;

import com.softproduct.mylbw.model.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Annotation groups in table annotations_group; the names of the selected groups are kept in the
 * preferences.
 */
public class GroupDao extends AbstractDao<Group> implements GroupRepository {
    /**
     * The value is the selected names joined by "\n", so a name must not contain a newline or it
     * would read back as two names.
     */
    private static final String SELECTED = "annotations.selected.groups";

    private final ListQuery<Group> byUuid = createListQuery("SELECT {entity} FROM {table} WHERE uuid=?");
    private final ListQuery<Group> byShared = createListQuery("SELECT {entity} FROM {table} WHERE is_shared=?");
    /**
     * Used by getVisibleGroups, which leaves out master groups.
     */
    private final ListQuery<Group> editable = createListQuery("SELECT {entity} FROM {table} WHERE is_master=false");
    private final SelectKeyQuery<Group, String> names = createKeyQuery("SELECT name FROM {table}");
    /**
     * Counts rows flagged is_new or modified.
     */
    private final CountQuery<Group> unsynced = createCountQuery("SELECT count(*) FROM {table} WHERE is_new=true OR modified=true");
    private final Statement<Group> deleteByName = createStatement("DELETE FROM {table} WHERE name=?");
    private final Preferences preferences;

    public GroupDao(Database db) {
        super(db, Group.class);
        preferences = db.getPreferences();
    }

    @Override
    public List<Group> getActiveGroups() {
        return findAll();
    }

    @Override
    public List<String> getGroupNames() {
        return names.list();
    }

    @Override
    public List<String> getSelectedGroupNames() {
        String value = preferences.getString(SELECTED);
        // Null or empty gives an empty list. Otherwise, for example, "a\nb" gives [a, b]. The
        // result is a new mutable ArrayList, so setSelectedGroup and removeGroup can change it
        // before saving.
        return value == null || value.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split("\n")));
    }

    @Override
    public List<Group> getPersonalGroups() {
        return byShared.list(false);
    }

    @Override
    public List<Group> getSharedGroups() {
        return byShared.list(true);
    }

    /** Groups not yet synced (new or modified); the session is in sync when this is 0. */
    @Override
    public int countUnsynced() {
        return unsynced.count();
    }

    @Override
    public void setSelectedGroup(String group) {
        List<String> selected = getSelectedGroupNames();
        // A name already selected is not added twice, and the preference is not rewritten in that
        // case.
        if (!selected.contains(group)) {
            selected.add(group);
            preferences.putString(SELECTED, String.join("\n", selected));
        }
    }

    @Override
    public void removeGroup(String group) {
        // The row is deleted first. The name is then taken out of the selection, and the
        // preference is written only if the name was there.
        deleteByName.execute(group);
        List<String> selected = getSelectedGroupNames();
        if (selected.remove(group)) {
            preferences.putString(SELECTED, String.join("\n", selected));
        }
    }

    @Override
    public void clearSelection() {
        // Stores null, which getSelectedGroupNames reads back as an empty selection.
        preferences.putString(SELECTED, null);
    }

    @Override
    public List<Group> getVisibleGroups() {
        return editable.list();
    }

    @Override
    public boolean isGroupSelected(String groupName) {
        return getSelectedGroupNames().contains(groupName);
    }

    @Override
    public Group findByUuid(String uuid) {
        List<Group> found = byUuid.list(uuid);
        // Returns the first matching row, or null when no row has this uuid.
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public Group getGroup(String uuid) {
        return findByUuid(uuid);
    }

    @Override
    public void updateGroupFields(Group group, String... columns) {
        updateColumns(group, columns);
    }
}
