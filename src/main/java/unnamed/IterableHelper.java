package unnamed;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class IterableHelper {
    /**
     * Static entry point that delegates to Kotlin's SequencesKt.asIterable and returns a raw Iterable.
     */
    public static Iterable toIterable(Sequence source) {
        return SequencesKt.asIterable(source);
    }
}
