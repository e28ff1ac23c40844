/*
 * Turns annotations and their groups into RecyclerView rows and keeps the shown list in step
 * through an AsyncListDiffer. setData copies the input lists and wraps each group with the
 * annotations tagged with its uuid. It then builds rows: display mode 101 gives one content row
 * per filtered annotation, and 102 gives a row per group followed, when expanded, by its content
 * rows or an empty-group header. Each public mutator changes annotations, groups or groupItems,
 * and most then call refresh, which rebuilds every row and lets the differ compute the changes.
 * Click callbacks resolve a position against the differ's current list and forward to the
 * ActionListener.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.Group;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.AnnotationsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class AnnotationAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AnnotationViewHolder.Listener, ContentViewHolder.Listener {

    /**
     * Receives the user actions that the holder callbacks resolve. Edit and share get the
     * AnnotationItem looked up again in annotations, while delete and tag editing get only uuids.
     */
    public interface ActionListener {

        void onDeleteAnnotation(String annotationUuid);

        void onEditAnnotation(AnnotationItem annotationItem);

        void onEditTags(List<String> groupUuids, String annotationUuid);

        void onGroupMenuOpen(Group group, View view);

        void onGroupSelected(Group group);

        void onShareAnnotation(AnnotationItem annotationItem);
    }

    /**
     * Supplies every formatted value of a content row. getCurrentGroupUuid must not return null,
     * since isCurrentGroup calls equals on it. getEmptyGroupText receives true when a filter other
     * than ALL is active.
     */
    public interface DisplayFormatter {

        CharSequence getAnnotationDate(AnnotationItem annotationItem);

        int getAnnotationPosition(AnnotationItem annotationItem);

        CharSequence getAnnotationSubtitle(AnnotationItem annotationItem);

        CharSequence getAnnotationText(AnnotationItem annotationItem);

        CharSequence getAnnotationTitle(AnnotationItem annotationItem);

        int getAnnotationColor(AnnotationItem annotationItem);

        String getCurrentGroupUuid();

        CharSequence getEmptyGroupText(boolean filtered);
    }

    /**
     * Row model compared by DIFF_CALLBACK. DiffUtil calls isSameContent and getChangePayload only
     * for pairs where isSameItem returned true, which is why the implementations cast newItem
     * without a type check.
     */
    interface ListItem {

        Object getChangePayload(ListItem newItem);

        int getType();

        boolean isSameContent(ListItem newItem);

        boolean isSameItem(ListItem other);
    }

    /**
     * Orders wrappers by AnnotationHelper.groupComparator applied to their Group objects.
     */
    private static final Comparator<GroupItem> GROUP_COMPARATOR = (o1, o2) -> compareGroups(o1, o2);

    /**
     * Hands each DiffUtil question to the old item, so the row classes decide identity, content
     * equality and partial-update payloads.
     */
    private static final DiffUtil.ItemCallback<ListItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<ListItem>() {

        @Override
        public boolean areContentsTheSame(ListItem oldItem, ListItem newItem) {
            return oldItem.isSameContent(newItem);
        }

        @Override
        public boolean areItemsTheSame(ListItem oldItem, ListItem newItem) {
            return oldItem.isSameItem(newItem);
        }

        @Override
        public Object getChangePayload(ListItem oldItem, ListItem newItem) {
            return oldItem.getChangePayload(newItem);
        }
    };

    private ActionListener listener;
    private DisplayFormatter formatter;
    /**
     * Bundle key under which saveState writes the uuids of expanded groups and setData reads them
     * back.
     */
    private static String expandedGroupsKey = "STATE_EXPANDED_GROUPS";
    /**
     * Copied from the caller in setData. removeAnnotation, removeGroup and updateAnnotationTags
     * change it, after which the group wrappers have to be rebuilt.
     */
    private List<AnnotationItem> annotations = new ArrayList<>(0);
    /**
     * Shown instead of the group name for personal groups, both in group rows and in joined group
     * names.
     */
    private String personalLabel;
    private List<Group> groups = new ArrayList<>(0);
    /**
     * One wrapper per entry of groups, holding the annotations tagged with that group and its
     * expansion flag. It is rebuilt by wrapGroups whenever tags or annotations change, and
     * expansion is carried over by uuid.
     */
    private List<GroupItem> groupItems = new ArrayList<>(0);
    /**
     * Last list passed to the differ. Binding and the click handlers read the differ's current list,
     * which switches to this one only after the background diff finishes.
     */
    private List<ListItem> items;
    /**
     * Holds the list actually shown. getItemCount, itemAt and therefore every bind and click read
     * from it.
     */
    private final AsyncListDiffer<ListItem> differ = new AsyncListDiffer<>(this, DIFF_CALLBACK);
    /**
     * 101 builds a flat list and 102 builds grouped rows; any other value makes buildItems throw.
     */
    private int displayMode = 101;
    private AnnotationsFragment.Filter filter = AnnotationsFragment.Filter.ALL;

    /** Row showing a group in the grouped display mode. */
    private static class GroupRowItem implements ListItem {

        private final String groupUuid;
        private final boolean personal;

        private final String title;

        private final boolean expanded;

        private final boolean master;

        GroupRowItem(String groupUuid, boolean personal, String title, boolean expanded, boolean master) {
            this.groupUuid = groupUuid;
            this.personal = personal;
            this.title = title;
            this.expanded = expanded;
            this.master = master;
        }

        /**
         * Payload that only names the favorite key. The partial bind ignores the stored boolean
         * and recomputes the highlight from isCurrentGroup at bind time.
         */
        static Bundle favoritePayload(boolean favorite) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("favorite", favorite);
            return bundle;
        }

        /**
         * A group row counts as the same row across rebuilds when its group uuid matches, so a
         * rename or an expand shows as a change rather than a remove and insert.
         */
        @Override
        public boolean isSameItem(ListItem other) {
            if (getType() != other.getType()) {
                return false;
            }
            return Objects.equals(getGroupUuid(), ((GroupRowItem) other).getGroupUuid());
        }

        /**
         * Only reached when isSameContent was false. Example: a rename with unchanged expansion
         * yields a Bundle holding just title. If only master differs, the Bundle stays empty and
         * null is returned, which leads to a full rebind.
         */
        @Override
        public Object getChangePayload(ListItem newItem) {
            GroupRowItem newGroupRowItem = (GroupRowItem) newItem;
            Bundle bundle = new Bundle();
            if (!Objects.equals(getTitle(), newGroupRowItem.getTitle())) {
                bundle.putString("title", newGroupRowItem.getTitle());
            }
            if (isExpanded() != newGroupRowItem.isExpanded()) {
                bundle.putBoolean("expanded", newGroupRowItem.isExpanded());
            }
            if (bundle.size() == 0) {
                return null;
            }
            return bundle;
        }

        /**
         * personal is not compared, so a change of that flag alone is not treated as a content
         * change.
         */
        @Override
        public boolean isSameContent(ListItem newItem) {
            GroupRowItem newGroupRowItem = (GroupRowItem) newItem;
            return Objects.equals(getTitle(), newGroupRowItem.title)
                    && isExpanded() == newGroupRowItem.isExpanded()
                    && isMaster() == newGroupRowItem.isMaster();
        }

        String getGroupUuid() {
            return this.groupUuid;
        }

        String getTitle() {
            return this.title;
        }

        @Override
        public int getType() {
            return 2;
        }

        boolean isExpanded() {
            return this.expanded;
        }

        boolean isMaster() {
            return this.master;
        }

        boolean isPersonal() {
            return this.personal;
        }
    }

    /**
     * Placeholder row placed under an expanded group that has no content rows after filtering. Its
     * id is the group uuid, so each group keeps its own header across rebuilds.
     */
    private static class GroupHeaderItem implements ListItem {

        private final String id;
        private final CharSequence text;

        GroupHeaderItem(String id, CharSequence text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public boolean isSameItem(ListItem other) {
            if (getType() != other.getType()) {
                return false;
            }
            return Objects.equals(getId(), ((GroupHeaderItem) other).getId());
        }

        @Override
        public Object getChangePayload(ListItem newItem) {
            return ListItemDefaults.getChangePayload(this, newItem);
        }

        @Override
        public boolean isSameContent(ListItem newItem) {
            return Objects.equals(getText(), ((GroupHeaderItem) newItem).getText());
        }

        CharSequence getText() {
            return this.text;
        }

        String getId() {
            return this.id;
        }

        @Override
        public int getType() {
            return 1;
        }
    }

    /**
     * text holds the formatter's annotation text, position its subtitle, and sortIndex its
     * position. onBindViewHolder passes them on in that order.
     */
    private static class ContentItem implements ListItem {

        private final String annotationUuid;
        private final CharSequence text;
        final CharSequence position;

        private final int sortIndex;

        private final CharSequence date;
        private final int color;

        private final CharSequence title;
        private final CharSequence groupNames;
        private final List<String> groupUuids;

        /**
         * True only in display mode 101.
         */
        private final boolean listMode;
        /**
         * Null in flat mode and the owning group's uuid in grouped mode. As a result, one
         * annotation tagged with two expanded groups yields two distinct rows.
         */
        private final String groupUuid;

        /**
         * Taken from AnnotationItem.isVisible in buildContentItems.
         */
        private final boolean favorite;

        /**
         * Calls the formatter eagerly, so the row keeps a snapshot of the formatted values, and
         * isSameContent detects changes by comparing snapshots.
         */
        ContentItem(AnnotationItem item, DisplayFormatter formatter, CharSequence groupNames, boolean listMode,
            String groupUuid, boolean favorite) {
            this.annotationUuid = item.getAnnotation().getUuid();
            this.text = formatter.getAnnotationText(item);
            this.position = formatter.getAnnotationSubtitle(item);
            this.sortIndex = formatter.getAnnotationPosition(item);
            this.date = formatter.getAnnotationDate(item);
            this.color = formatter.getAnnotationColor(item);
            this.title = formatter.getAnnotationTitle(item);
            this.groupNames = groupNames;
            this.groupUuids = item.getTags();
            this.listMode = listMode;
            this.groupUuid = groupUuid;
            this.favorite = favorite;
        }

        /**
         * Identity is the pair of group uuid and annotation uuid.
         */
        @Override
        public boolean isSameItem(ListItem other) {
            if (getType() != other.getType()) {
                return false;
            }
            ContentItem contentItem = (ContentItem) other;
            return Objects.equals(getGroupUuid(), contentItem.getGroupUuid())
                && Objects.equals(getAnnotationUuid(), contentItem.getAnnotationUuid());
        }

        @Override
        public Object getChangePayload(ListItem newItem) {
            return ListItemDefaults.getChangePayload(this, newItem);
        }

        /**
         * groupUuids is not compared. The int fields are boxed by Objects.equals and compared by
         * value.
         */
        @Override
        public boolean isSameContent(ListItem newItem) {
            ContentItem newContentItem = (ContentItem) newItem;
            return Objects.equals(getText(), newContentItem.getText())
                    && Objects.equals(getPosition(), newContentItem.getPosition())
                    && Objects.equals(getSortIndex(), newContentItem.getSortIndex())
                    && Objects.equals(getDate(), newContentItem.getDate())
                    && Objects.equals(getColor(), newContentItem.getColor())
                    && Objects.equals(getTitle(), newContentItem.getTitle())
                    && Objects.equals(getGroupNames(), newContentItem.getGroupNames())
                    && isListMode() == newContentItem.isListMode() && isFavorite() == newContentItem.isFavorite();
        }

        String getAnnotationUuid() {
            return this.annotationUuid;
        }

        int getColor() {
            return this.color;
        }

        CharSequence getTitle() {
            return this.title;
        }

        CharSequence getPosition() {
            return this.position;
        }

        CharSequence getGroupNames() {
            return this.groupNames;
        }

        List<String> getGroupUuids() {
            return this.groupUuids;
        }

        int getSortIndex() {
            return this.sortIndex;
        }

        CharSequence getText() {
            return this.text;
        }

        CharSequence getDate() {
            return this.date;
        }

        String getGroupUuid() {
            return this.groupUuid;
        }

        boolean isListMode() {
            return this.listMode;
        }

        boolean isFavorite() {
            return this.favorite;
        }

        @Override
        public int getType() {
            return 0;
        }
    }

    /**
     * Mutable wrapper pairing a Group with its tagged annotations. expanded starts false and is
     * the only state changed after construction.
     */
    private static class GroupItem {

        private boolean expanded;
        private final Group group;
        private final List<AnnotationItem> annotations;

        GroupItem(Group group, List<AnnotationItem> annotations) {
            this.group = group;
            this.annotations = annotations;
        }

        public List<AnnotationItem> getAnnotations() {
            return this.annotations;
        }

        public Group getGroup() {
            return this.group;
        }

        String getGroupUuid() {
            return this.group.getUuid();
        }

        /**
         * Example: a non-master group named Notes with share name Team shows as "Notes (Team)". A
         * personal group shows personalLabel whatever its name.
         */
        String getDisplayName(String personalLabel) {
            if (this.group.isPersonal()) {
                return personalLabel;
            }
            if (!this.group.isMaster()) {
                return String.format("%s (%s)", new Object[]{this.group.getName(), this.group.getShareName()});
            }
            return this.group.getName();
        }

        public boolean isExpanded() {
            return this.expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }

    public AnnotationAdapter(ActionListener listener, DisplayFormatter formatter) {
        this.listener = listener;
        this.formatter = formatter;
    }

    private static boolean isAnnotationInGroup(AnnotationItem annotationItem, Group group) {
        return annotationItem.getTags().contains(group.getUuid());
    }

    /**
     * Each group is checked against every annotation. An annotation with several tags therefore
     * lands in several wrappers, and a group with no tagged annotation gets an empty list.
     */
    private List<GroupItem> wrapGroups(List<AnnotationItem> annotations, List<Group> groups, List<String> expandedGroups) {
        List<GroupItem> result = new ArrayList<>();
        for (Group group : groups) {
            List<AnnotationItem> annotationItems = new ArrayList<>();
            for (AnnotationItem annotationItem : annotations) {
                if (isAnnotationInGroup(annotationItem, group)) {
                    annotationItems.add(annotationItem);
                }
            }
            GroupItem groupItem = new GroupItem(group, annotationItems);
            groupItem.setExpanded(expandedGroups.contains(group.getUuid()));
            result.add(groupItem);
        }
        return result;
    }

    /**
     * Throws IllegalArgumentException when no annotation has this uuid; callers pass uuids taken
     * from displayed rows.
     */
    private AnnotationItem findAnnotation(String id) {
        for (AnnotationItem item : annotations) {
            if (id.equals(item.getAnnotation().getUuid())) {
                return item;
            }
        }
        throw new IllegalArgumentException("Cant find annotation by string uuid");
    }

    /**
     * Returns an ArrayList, which the cast in saveState relies on.
     */
    private List<String> collectExpandedGroupIds(List<GroupItem> groupItems) {
        List<String> uuids = new ArrayList<>();
        for (GroupItem groupItem : groupItems) {
            if (groupItem.isExpanded()) {
                uuids.add(groupItem.getGroupUuid());
            }
        }
        return uuids;
    }

    /**
     * Returns null when no group matches. Objects.equals lets a null id match a group with a null
     * uuid.
     */
    private static Group findGroup(List<Group> groups, String id) {
        for (Group group : groups) {
            if (Objects.equals(group.getUuid(), id)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Unlike findGroup, a missing uuid throws instead of returning null.
     */
    private GroupItem findGroupItem(String id) {
        for (GroupItem item : groupItems) {
            if (Objects.equals(item.getGroupUuid(), id)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Cant find group wrapper by string uuid");
    }

    /**
     * Names follow the order of groups. Example: matches "A" and "B" build "A, B, " (length 6),
     * and the cut to length 4 gives "A, B". No match gives an empty string, and Math.max keeps the
     * end index from going negative.
     */
    private static CharSequence joinGroupNames(AnnotationItem annotationItem, List<Group> groups,
        CharSequence personalLabel) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < groups.size(); i++) {
            Group group = groups.get(i);
            if (annotationItem.getTags().contains(group.getUuid())) {
                res.append(group.isPersonal() ? personalLabel.toString() : group.getName());
                res.append(", ");
            }
        }
        return res.subSequence(0, Math.max(0, res.length() - 2)).toString();
    }

    /**
     * Keeps the input order and drops annotations the filter rejects. groupUuidHint becomes each
     * row's groupUuid and is null in flat mode.
     */
    private static List<ContentItem> buildContentItems(List<AnnotationItem> annotations,
        List<Group> groups, DisplayFormatter formatter, CharSequence personalLabel, AnnotationsFragment.Filter filter,
        int displayMode, String groupUuidHint) {
        List<ContentItem> result = new ArrayList<>(annotations.size());
        for (AnnotationItem annotationItem : annotations) {
            if (matchesFilter(annotationItem, filter)) {
                result.add(
                        new ContentItem(annotationItem, formatter, joinGroupNames(annotationItem, groups, personalLabel), displayMode == 101, groupUuidHint, annotationItem.isVisible()));
            }
        }
        return result;
    }

    /**
     * MARK matches annotations without any content. A filter value not listed here matches
     * nothing.
     */
    private static boolean matchesFilter(AnnotationItem annotationItem, AnnotationsFragment.Filter filter) {
        switch (filter) {
            case IMAGE:
                return annotationItem.hasContentType(AnnotationContent.ContentType.Image);
            case AUDIO:
                return annotationItem.hasContentType(AnnotationContent.ContentType.Sound);
            case MARK:
                return annotationItem.getContents().isEmpty();
            case ALL:
                return true;
            case TEXT:
                return annotationItem.hasContentType(AnnotationContent.ContentType.Text);
            default:
                return false;
        }
    }

    private static int compareGroups(GroupItem lhs, GroupItem rhs) {
        return AnnotationHelper.groupComparator.compare(lhs.getGroup(), rhs.getGroup());
    }

    /**
     * Throws when the position holds another row type.
     */
    private static ContentItem asContentItem(ListItem item) {
        if (item instanceof ContentItem) {
            return (ContentItem) item;
        }
        throw new IllegalArgumentException("wrong item type at the specified position");
    }

    private static GroupRowItem asGroupRowItem(ListItem item) {
        if (item instanceof GroupRowItem) {
            return (GroupRowItem) item;
        }
        throw new IllegalArgumentException("wrong item type at the specified position");
    }

    /**
     * A null bundle and a missing key both give an empty list, so every group then starts
     * collapsed.
     */
    private List<String> readExpandedGroupIds(Bundle savedInstanceState) {
        ArrayList<String> expanded;
        if (savedInstanceState == null) {
            expanded = null;
        } else {
            expanded = savedInstanceState.getStringArrayList(expandedGroupsKey);
        }
        if (expanded == null) {
            return Collections.emptyList();
        }
        return expanded;
    }

    /**
     * items changes at once, while the differ's current list switches only after its background
     * diff. removeGroup and clearFavoriteHighlight scan items.
     */
    private void submit(List<ListItem> newItems) {
        this.items = newItems;
        this.differ.submitList(newItems);
    }

    private List<ListItem> buildItems(int displayMode, AnnotationsFragment.Filter filter, List<AnnotationItem> annotations,
        List<Group> groups, List<GroupItem> groupItems) {
        // Sorts the caller's list in place, so this.groupItems is reordered as a side effect.
        // joinGroupNames still uses groups in its own order.
        Collections.sort(groupItems, GROUP_COMPARATOR);
        // Flat mode uses groupItems only for the sort above. Each row lists the names of all
        // groups it is tagged with.
        if (displayMode == 101) {
            return new ArrayList<>(
                    buildContentItems(annotations, groups, this.formatter, this.personalLabel, filter, displayMode, null));
        }
        if (displayMode != 102) {
            throw new IllegalArgumentException("unsupported display mode");
        }
        List<ListItem> rows = new ArrayList<>();
        // Computed once for all groups.
        CharSequence emptyGroupText = this.formatter.getEmptyGroupText(filter != AnnotationsFragment.Filter.ALL);
        for (GroupItem groupItem : groupItems) {
            GroupRowItem groupRowItem = new GroupRowItem(groupItem.getGroupUuid(), groupItem.group.isPersonal(),
                    groupItem.getDisplayName(this.personalLabel), groupItem.expanded, groupItem.group.isMaster());
            rows.add(groupRowItem);
            // A collapsed group contributes only its own row.
            if (groupItem.isExpanded()) {
                // Passing only this group makes groupNames show just this group's name, or
                // personalLabel for a personal group.
                List<ContentItem> contentItems = buildContentItems(groupItem.getAnnotations(),
                        Collections.singletonList(groupItem.getGroup()), this.formatter, this.personalLabel, filter, displayMode,
                        groupRowItem.getGroupUuid());
                // Example: an expanded group holding two audio annotations under the IMAGE filter
                // gets one header row instead of content rows.
                if (contentItems.isEmpty()) {
                    rows.add(new GroupHeaderItem(groupItem.getGroupUuid(), emptyGroupText));
                } else {
                    rows.addAll(contentItems);
                }
            }
        }
        return rows;
    }

    /**
     * Rebuilds every row from the current state, even for a single change, and hands the result to
     * the differ.
     */
    public void refresh() {
        submit(buildItems(this.displayMode, this.filter, this.annotations, this.groups, this.groupItems));
    }

    /**
     * Counts the differ's list, which can lag behind items until a diff completes.
     */
    @Override
    public int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Read from the row at this position in the differ's current list.
        return itemAt(position).getType();
    }

    /**
     * Changes the Group object in groups in place, which the wrappers in groupItems also
     * reference. No refresh follows, so the new share name reaches the rows only at the next
     * refresh.
     */
    public void updateGroupShare(Group group) {
        Group groupData = findGroup(this.groups, group.getUuid());
        if (groupData != null) {
            groupData.setShared(group.isShared());
            groupData.setShareName(group.getShareName());
        }
    }

    /**
     * Same in-place update as updateGroupShare, clearing the share flag and name; no refresh
     * follows.
     */
    public void unshareGroup(String groupUuid) {
        Group groupData = findGroup(this.groups, groupUuid);
        if (groupData != null) {
            groupData.setShared(false);
            groupData.setShareName(null);
        }
    }

    /**
     * Removes only the first annotation with this uuid, then rebuilds the wrappers and keeps
     * expanded groups expanded.
     */
    public void removeAnnotation(String uuid) {
        Iterator<AnnotationItem> itA = this.annotations.iterator();
        while (true) {
            if (!itA.hasNext()) {
                break;
            } else if (itA.next().getAnnotation().getUuid().equals(uuid)) {
                itA.remove();
                break;
            }
        }
        this.groupItems = wrapGroups(this.annotations, this.groups, collectExpandedGroupIds(this.groupItems));
        refresh();
    }

    /**
     * Removes the group and its wrapper, strips its uuid from each annotation's tag list in place,
     * and returns the removed group or null. An annotation is dropped only if it carried this uuid
     * and has no tags left; one that already had no tags stays.
     */
    public Group removeGroup(String uuid) {
        Group removed = null;
        Iterator<Group> itG = this.groups.iterator();
        while (true) {
            if (!itG.hasNext()) {
                break;
            }
            Group group = itG.next();
            if (Objects.equals(group.getUuid(), uuid)) {
                itG.remove();
                removed = group;

                break;
            }
        }
        // annotations left without any group are dropped
        List<AnnotationItem> emptiesToRemove = new ArrayList<>();
        for (AnnotationItem annotationItem : this.annotations) {
            if (annotationItem.getTags().remove(uuid) && annotationItem.getTags().isEmpty()) {
                emptiesToRemove.add(annotationItem);
            }
        }
        this.annotations.removeAll(emptiesToRemove);
        Iterator<GroupItem> itGI = this.groupItems.iterator();
        while (true) {
            if (!itGI.hasNext()) {
                break;
            } else if (Objects.equals(itGI.next().getGroupUuid(), uuid)) {
                itGI.remove();
                break;
            }
        }
        refresh();
        // Only grouped mode has group rows. Here the current group's row in the new items list is
        // sent a favorite payload.
        if (this.displayMode == 102) {
            for (int i = 0; i < this.items.size(); i++) {
                ListItem it = this.items.get(i);
                if ((it instanceof GroupRowItem) && isCurrentGroup((GroupRowItem) it)) {
                    notifyItemChanged(i, GroupRowItem.favoritePayload(true));
                }
            }
        }
        return removed;
    }

    /**
     * The new group starts collapsed with no annotations. Flat rows cannot change, since no
     * annotation is tagged with the new uuid, so only grouped mode refreshes.
     */
    public void addGroup(Group group) {
        this.groups.add(group);
        this.groupItems.add(new GroupItem(group, Collections.<AnnotationItem>emptyList()));
        if (this.displayMode == 102) {
            refresh();
        }
    }

    /**
     * The cast holds because collectExpandedGroupIds builds an ArrayList.
     */
    public void saveState(Bundle outState) {
        outState.putStringArrayList(expandedGroupsKey, (ArrayList) collectExpandedGroupIds(this.groupItems));
    }

    /**
     * Has to run before anything that reads items. savedInstanceState may be null. The lists are
     * copied, so the caller's later edits to them do not reach the adapter, while the Group and
     * AnnotationItem objects are shared.
     */
    public void setData(List<AnnotationItem> annotations, List<Group> groups, String personalLabel,
            int displayMode, AnnotationsFragment.Filter filter, Bundle savedInstanceState) {
        this.personalLabel = personalLabel;
        this.displayMode = displayMode;
        this.filter = filter;

        this.groups = new ArrayList<>(groups);
        this.annotations = new ArrayList<>(annotations);

        List<String> expandedGroupIds = readExpandedGroupIds(savedInstanceState);
        this.groupItems = wrapGroups(this.annotations, this.groups, expandedGroupIds);
        this.items = buildItems(this.displayMode, this.filter, this.annotations, this.groups, this.groupItems);
        this.differ.submitList(this.items);
    }

    /**
     * Setting the same filter again does nothing.
     */
    public void setFilter(AnnotationsFragment.Filter filter) {
        if (this.filter != filter) {
            this.filter = filter;
            refresh();
        }
    }

    public void setDisplayMode(int displayMode) {
        if (this.displayMode != displayMode) {
            this.displayMode = displayMode;
            refresh();
        }
    }

    /**
     * Positions refer to the differ's current list, not to items.
     */
    private ListItem itemAt(int pos) {
        return this.differ.getCurrentList().get(pos);
    }

    /**
     * Reads the formatter's value at call time, so the result follows whatever group the formatter
     * reports at that moment.
     */
    private boolean isCurrentGroup(GroupRowItem groupRowItem) {
        return this.formatter.getCurrentGroupUuid().equals(groupRowItem.getGroupUuid());
    }

    /**
     * Finds the first group row in items whose group is current and requests a partial rebind. The
     * highlight clears only if the formatter reports another group by the time that row binds.
     */
    public void clearFavoriteHighlight() {
        int prevFavoriteIndex = -1;
        int i = 0;
        while (true) {
            if (i < this.items.size()) {
                ListItem it = this.items.get(i);
                if (it.getType() == 2 && isCurrentGroup(asGroupRowItem(it))) {
                    prevFavoriteIndex = i;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (prevFavoriteIndex >= 0) {
            notifyItemChanged(prevFavoriteIndex, GroupRowItem.favoritePayload(false));
        }
    }

    /**
     * Full bind. The switch matches getType: 0 is a content row, 1 a header and 2 a group row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = itemAt(position);
        switch (getItemViewType(position)) {
            case 0:
                ContentItem contentItem = asContentItem(item);
                ((ContentViewHolder) holder).bind(contentItem.getText(), contentItem.getPosition(),
                        contentItem.getSortIndex(), contentItem.getDate(), contentItem.getColor(),
                        contentItem.getTitle(), contentItem.isListMode(), contentItem.getGroupNames(),
                        contentItem.isFavorite());
                return;
            case 1:
                ((HeaderViewHolder) holder).bind(((GroupHeaderItem) item).getText());
                return;
            case 2: {
                GroupRowItem groupRowItem = asGroupRowItem(item);
                // The third bind argument is true for non-personal groups.
                boolean personal = groupRowItem.isPersonal();
                ((AnnotationViewHolder) holder).bind(groupRowItem.getTitle(), groupRowItem.isExpanded(), !personal,
                        groupRowItem.isMaster(), isCurrentGroup(groupRowItem));
                return;
            }
            default:
                throw new IllegalArgumentException("Unsupported item type.");
        }
    }

    /**
     * Partial updates are handled only for group rows. Other types and empty payloads go to the
     * full bind through super. Only the first payload Bundle is read.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty() || getItemViewType(position) != 2) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        GroupRowItem item = asGroupRowItem(itemAt(position));

        Bundle deltaData = (Bundle) payloads.get(0);
        AnnotationViewHolder groupHolder = (AnnotationViewHolder) holder;
        // The Bundle values are not used. Each key only selects what to refresh, and the new value
        // comes from the current row or, for favorite, from isCurrentGroup.
        for (String key : deltaData.keySet()) {
            // hash codes of "expanded", "title" and "favorite"
            int keyIndex = -1;
            int hashCode = key.hashCode();
            if (hashCode != -1939100487) {
                if (hashCode != 110371416) {
                    if (hashCode == 1050790300 && key.equals("favorite")) {
                        keyIndex = 2;
                    }
                } else if (key.equals("title")) {
                    keyIndex = 1;
                }
            } else if (key.equals("expanded")) {
                keyIndex = 0;
            }
            if (keyIndex == 0) {
                groupHolder.setExpanded(item.expanded);
            } else if (keyIndex == 1) {
                groupHolder.setTitle(item.getTitle());
            } else if (keyIndex == 2) {
                groupHolder.setFavorite(isCurrentGroup(item));
            }
        }
    }

    /**
     * View types map to layouts: 0 annotation, 1 header and 2 group. Content and group holders
     * call back into this adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ContentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_annotation, parent, false), this);
        }
        if (viewType == 1) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header, parent, false));
        }
        if (viewType == 2) {
            return new AnnotationViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_annotation_group, parent, false), this);
        }
        throw new IllegalArgumentException("Unsupported item type.");
    }

    /**
     * Passes the tag list captured when the row was built.
     */
    @Override
    public void onTagsEdit(int position) {
        ContentItem content = asContentItem(itemAt(position));
        this.listener.onEditTags(content.getGroupUuids(), content.getAnnotationUuid());
    }

    /**
     * The AnnotationItem is looked up again by uuid, and findAnnotation throws if it has been
     * removed.
     */
    @Override
    public void onAnnotationEdit(int position) {
        this.listener.onEditAnnotation(findAnnotation(asContentItem(itemAt(position)).getAnnotationUuid()));
    }

    @Override
    public void onAnnotationShare(int position) {
        this.listener.onShareAnnotation(findAnnotation(asContentItem(itemAt(position)).getAnnotationUuid()));
    }

    @Override
    public void onAnnotationDelete(int position) {
        this.listener.onDeleteAnnotation(asContentItem(itemAt(position)).getAnnotationUuid());
    }

    /**
     * Does nothing for the group that is already current. Otherwise the old highlight is queued
     * for clearing before the listener switches the current group, and this row is marked
     * afterwards.
     */
    @Override
    public void onGroupSelect(int position) {
        GroupRowItem item = asGroupRowItem(itemAt(position));
        if (!isCurrentGroup(item)) {
            clearFavoriteHighlight();
            Group group = findGroupItem(item.getGroupUuid()).getGroup();
            this.listener.onGroupSelected(group);
            notifyItemChanged(position, GroupRowItem.favoritePayload(true));
        }
    }

    /**
     * Flips the wrapper's flag and rebuilds; the diff then inserts or removes this group's content
     * rows.
     */
    @Override
    public void onGroupExpandToggle(int position) {
        GroupItem groupItem = findGroupItem((asGroupRowItem(itemAt(position))).getGroupUuid());
        groupItem.setExpanded(!groupItem.expanded);
        refresh();
    }

    /**
     * A personal group throws instead of opening a menu.
     */
    @Override
    public void onGroupMenu(int position, View menu) {
        GroupItem groupItem = findGroupItem((asGroupRowItem(itemAt(position))).getGroupUuid());
        if (!groupItem.getGroup().isPersonal()) {
            this.listener.onGroupMenuOpen(groupItem.getGroup(), menu);
            return;
        }
        throw new IllegalArgumentException("could not modify group");
    }

    /**
     * Returns null and changes nothing when the tags already hold the same elements. Otherwise it
     * sets the new tags on every annotation with this uuid, rebuilds the wrappers and refreshes.
     * With no matching uuid it still refreshes and returns null.
     */
    public Annotation updateAnnotationTags(String uuid, List<String> tags) {
        Annotation result = null;
        Iterator<AnnotationItem> iterator = this.annotations.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            AnnotationItem annotationItem = iterator.next();
            if (annotationItem.getAnnotation().getUuid().equals(uuid)) {
                if (ListUtils.hasSameElements(annotationItem.getTags(), tags)) {
                    return null;
                }
                result = annotationItem.getAnnotation();
                annotationItem.setTags(tags);
            }
        }
        this.groupItems = wrapGroups(this.annotations, this.groups, collectExpandedGroupIds(this.groupItems));
        refresh();
        return result;
    }

    /**
     * Renames the first non-null group with this uuid in place. It refreshes even when none
     * matched, and returns null in that case.
     */
    public Group renameGroup(String uuid, String name) {
        Group groupData = null;
        Iterator<Group> iterator = this.groups.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Group group = iterator.next();
            if (group != null && group.getUuid().equals(uuid)) {
                groupData = group;
                group.setName(name);
                break;
            }
        }
        refresh();
        return groupData;
    }

}
