package unnamed;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

/** Derived values, by lifecycle's {@link Transformations}. */
public final class LiveDataTransformations {

    private LiveDataTransformations() {
    }

    /** Follows source, each of its values mapped by mapper. */
    public static <X, Y> LiveData<Y> map(LiveData<X> source, Function<X, Y> mapper) {
        return Transformations.map(source, mapper);
    }
}
