package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.softproduct.mylbw.model.Group;

import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection is kept as a list of uuids, not positions. The list is the caller's own, so toggles
 * change it in place.
 */
public class GroupSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements GroupViewHolder.GroupSelectionListener {

    private List<GroupItem> items = new ArrayList<>();
    private List<String> selectedUuids = new ArrayList<>();

    public GroupSelectionAdapter(List<Group> groups, List<String> selected, String defaultGroupTitle) {
        updateGroups(groups, selected, defaultGroupTitle);
    }

    private GroupItem getItem(int position) {
        return items.get(position);
    }

    private static GroupItem createItem(Group group) {
        return new GroupItem(group.getName(), group.getUuid());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void toggleSelection(int position) {
        // The size check counts every selected uuid, including ones with no item here. With an
        // empty selection, any tap selects.
        GroupItem item = getItem(position);
        boolean selected = item.isSelected(selectedUuids);
        // at least one item must be selected, so deselection of last selected item is not allowed
        if (!selected || selectedUuids.size() > 1) {
            // change state
            if (selected) {
                // Removes only the first occurrence. A duplicated uuid would stay selected after
                // one toggle.
                selectedUuids.remove(item.uuid);
            } else {
                selectedUuids.add(item.uuid);
            }
            // update view
            notifyItemChanged(position);
        }
    }

    // Provide a replacement for the contents of a view holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        GroupItem item = getItem(position);
        boolean selected = item.isSelected(selectedUuids);
        // Get element from the array at this position and replace the
        // contents of the view with that element
        ((GroupViewHolder) viewHolder).bind(item.title, selected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);

        // The holder gets this adapter as its listener, so taps come back to toggleSelection with
        // the item position.
        return new GroupViewHolder(v, this);
    }

    public List<String> getSelectedUuids() {
        return selectedUuids;
    }

    /**
     * Update groups
     * @param groups new groups
     * @param selectedUuids uuids for the set of currently selected items
     * @param defaultTitle title presented for personal groups
     */
    public void updateGroups(List<Group> groups, List<String> selectedUuids, String defaultTitle) {
        // Personal groups show defaultTitle instead of their own name.
        List<GroupItem> newItems = new ArrayList<>(groups.size());
        for (Group group : groups) {
            // add default title for personal group
            newItems.add((group.isPersonal()) ? new GroupItem(defaultTitle, group.getUuid()) : createItem(group));
        }

        this.items = newItems;
        // Stored without copying, so getSelectedUuids returns this same list and later toggles
        // modify it.
        this.selectedUuids = selectedUuids;

        // report to update
        notifyDataSetChanged();
    }

    private static class GroupItem {
        final private String title;
        final private String uuid;

        GroupItem(String title, String uuid) {
            this.title = title;
            this.uuid = uuid;
        }


        /**
         * Selection is matched by uuid, so items sharing a uuid always show the same state.
         */
        boolean isSelected(List<String> selectedUuids) {
            return selectedUuids.contains(uuid);
        }
    }

}
