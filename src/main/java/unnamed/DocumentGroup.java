/*
 * Groups a list of sortable library items under an id, an optional category and an optional
 * priority, and sorts those items in place. sortBy builds a DocumentComparator from a resolver and
 * bit flags. The comparator resolves each item to its Document and versions, then orders by:
 * archive state; two optional ownership rules; an optional title mode; sort value; document id;
 * and first version id. The group keeps the caller's list itself, so sorting reorders that list
 * for every holder of it.
 */
package unnamed;

import com.softproduct.mylbw.model.Category;
import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.Version;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DocumentGroup{
    /**
     * -1 means no priority, which hasPriority tests for. The category constructor leaves it at -1.
     */
    private int priority = -1;
    private long   id;
    private List<SortableItem> items;
    private Category category;

    /**
     * Creates a group without a category; its category will be null.
     */
    public DocumentGroup(int priority, int id, List<SortableItem> items){
        this.priority = priority;
        this.id       = id;
        this.items    = items;
    }

    /**
     * Reads the id from the category, so a null category throws NullPointerException. Priority
     * stays -1.
     */
    DocumentGroup(Category category, List<SortableItem> items){
        this.id       = category.getId();
        this.category = category;
        this.items    = items;
    }

    /**
     * Copies priority, id and category from original but uses newItems in place of its list.
     */
    public DocumentGroup(DocumentGroup original, List<SortableItem> newItems) {
        this.priority = original.getPriority();
        this.id = original.getId();
        this.category = original.getCategory();
        this.items = newItems;
    }

    public static boolean isSpecialId(DocumentGroup documentGroup) {
        // True only for these two fixed sentinel ids.
        return documentGroup.getId() == -54321L ||
                documentGroup.getId() == -23451L;
    }

    public Category getCategory() {
        return this.category;
    }

    public long getId() {
        return this.id;
    }

    public List<SortableItem> getItems() {
        return this.items;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean hasPriority(){
        return this.priority != -1;
    }

    public DocumentGroup sortBy(DocumentResolver resolver, int flags) {
        // Collections.sort is stable, so items the comparator rates equal keep their previous
        // relative order.
        Collections.sort(this.items, new DocumentComparator(resolver, flags));
        return this;
    }

    private static class DocumentComparator implements Comparator<SortableItem> {
        private DocumentResolver documentResolver;
        private boolean ownedFirst;
        private boolean downloadedFirst;
        private int sortMode;

        DocumentComparator(DocumentResolver documentResolver, int flags) {
            this.documentResolver = documentResolver;
            // ownedFirst turns on the owned-and-downloaded test in compare, and downloadedFirst
            // turns on the owned-only test.
            this.ownedFirst = SortFlags.isOwnedFirst(flags);
            this.downloadedFirst = SortFlags.isDownloadedFirst(flags);
            this.sortMode = SortFlags.getSortMode(flags);
        }

        /**
         * True if any version is owned. An empty list gives false.
         */
        private boolean hasOwnedVersion(List<Version> versions) {
            for (Version version : versions) {
                if (version.isOwner()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Needs a single version that is both owned and downloaded. Owned in one version and
         * downloaded in another does not count.
         */
        private boolean hasDownloadedOwnedVersion(List<Version> versions) {
            for (Version version : versions) {
                if (version.isOwner() && version.isDownloaded()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int compare(SortableItem left, SortableItem right) {
            Document leftDocument = this.documentResolver.resolve(left);
            Document rightDocument = this.documentResolver.resolve(right);

            // archived documents are always placed at the end of the list
            boolean leftIsArchive = leftDocument.isArchive();
            boolean rightIsArchive = rightDocument.isArchive();
            // Example: if left is archived and right is not, this returns 1, so left sorts after
            // right.
            if (leftIsArchive != rightIsArchive) {
                return leftDocument.isArchive() ? 1 : -1;
            }

            List<Version> leftVersions = this.documentResolver.getVersions(left);
            List<Version> rightVersions = this.documentResolver.getVersions(right);

            if (ownedFirst) {
                boolean leftHasDownloadedOwned = this.hasDownloadedOwnedVersion(leftVersions);
                boolean rightHasDownloadedOwned = this.hasDownloadedOwnedVersion(rightVersions);
                if (leftHasDownloadedOwned != rightHasDownloadedOwned) {
                    // When only left has an owned downloaded version, this returns -1 and left
                    // comes first.
                    return !leftHasDownloadedOwned ? 1 : -1;
                }
            }

            if (downloadedFirst) {
                boolean leftHasOwned = this.hasOwnedVersion(leftVersions);
                boolean rightHasOwned = this.hasOwnedVersion(rightVersions);
                if (leftHasOwned != rightHasOwned) {
                    return !leftHasOwned ? 1 : -1;
                }
            }

            // 1: title ascending, 2: title descending
            switch (this.sortMode) {
                case 1 :
                    return StringComparator.compare(leftDocument.getTitle(), rightDocument.getTitle());
                case 2 :
                    return -StringComparator.compare(leftDocument.getTitle(), rightDocument.getTitle());
            }

            // Reached for any sort mode other than 1 or 2. Lower sort values come first; for
            // example, sort 3 against 5 gives -1.
            if (leftDocument.getSort() != rightDocument.getSort()) {
                return leftDocument.getSort() > rightDocument.getSort() ? 1 : -1;
            }
            // Equal sort values fall back to descending document id. For example, ids 10 and 7
            // return -1, so 10 comes first.
            if (leftDocument.getDocumentId() != rightDocument.getDocumentId()) {
                return leftDocument.getDocumentId() < rightDocument.getDocumentId() ? 1 : -1;
            }

            // Only VERSION items contribute the first entry of their version id list; other kinds
            // count as 0. Among items of the same document, higher version ids come first, so a
            // version with id 5 sorts before a non-version item.
            long leftVersionId = left.getKind() == SortableItem.Kind.VERSION ? left.getVersionIds().get(0) : 0L;
            long rightVersionId = right.getKind() == SortableItem.Kind.VERSION ? right.getVersionIds().get(0) : 0L;
            if (leftVersionId != rightVersionId) {
                return leftVersionId < rightVersionId ? 1 : -1;
            }
            return 0;
        }
    }
}
