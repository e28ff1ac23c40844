package unnamed;

/** A container of disposables: accepts, rejects (removes and disposes) or removes one item. */
public interface ContentFilter {

    /** Adds the item; false (and the item disposed) when the container is already disposed. */
    boolean isAccepted(Disposable disposable);

    /** Removes and disposes the item; true if it was held. */
    boolean isRejected(Disposable disposable);

    /** Removes the item without disposing it; true if it was held. */
    boolean isPending(Disposable disposable);
}
