package unnamed;

import java.util.Objects;

/** Writes to an {@link ObservableState} from any thread. */
public final class LiveDataUtils {

    private LiveDataUtils() {
    }

    /** Sets the value, so observers hear of it even when it is the same. */
    public static <T> void setValue(ObservableState<T> data, T value) {
        data.update(value);
    }

    /** Sets the value only when it differs from the current one. */
    public static <T> void update(ObservableState<T> data, T value) {
        if (!Objects.equals(data.getValue(), value)) {
            data.update(value);
        }
    }
}
