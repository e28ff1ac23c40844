package unnamed;

public final class IterableHelper extends IterableBase {
    /**
     * Static entry point that delegates to IterableBase.asIterable and returns a raw Iterable.
     */
    public static Iterable toIterable(IterableSource source) {
        return IterableBase.asIterable(source);
    }
}
