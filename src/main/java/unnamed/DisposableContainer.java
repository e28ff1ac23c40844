package unnamed;

/** A container of disposables: adds, removes (and disposes) or deletes (removes without disposing) one item. */
public interface DisposableContainer {

    /** Adds the item; false (and the item disposed) when the container is already disposed. */
    boolean add(Disposable disposable);

    /** Removes and disposes the item; true if it was held. */
    boolean remove(Disposable disposable);

    /** Removes the item without disposing it; true if it was held. */
    boolean delete(Disposable disposable);
}
