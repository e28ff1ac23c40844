package unnamed;

/**
 * A callback that receives the changes of a data set.
 */
public interface ListUpdateCallback {
    /**
     * Called when {@code count} items are inserted at {@code position}.
     *
     * @param position index of inserted item
     * @param count number of items inserted
     */
    void onInserted(int position, int count);

    /**
     * Called when {@code count} items are removed from {@code position}.
     *
     * @param position index of the first item removed
     * @param count number of items removed
     */
    void onRemoved(int position, int count);

    /**
     * Called when an item is moved from {@code fromPosition} to {@code toPosition}.
     *
     * @param fromPosition index of item initially
     * @param toPosition index of item after move operation
     */
    void onMoved(int fromPosition, int toPosition);

    /**
     * Called when {@code count} items at {@code position} are changed.
     *
     * @param position index of item changed
     * @param count number of items changed
     * @param payload  A payload for the changed items.
     */
    void onChanged(int position, int count, Object payload);
}
