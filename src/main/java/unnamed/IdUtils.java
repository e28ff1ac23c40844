package unnamed;

import java.util.List;
import java.util.stream.Collectors;

/** Lists of ids as text. */
public final class IdUtils {
    private IdUtils() {
    }

    /** The ids joined by commas; no list gives "". */
    public static String join(List<Long> ids) {
        return ids == null ? "" : ids.stream().map(String::valueOf).collect(Collectors.joining(","));
    }
}
