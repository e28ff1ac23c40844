package unnamed;

import java.util.Set;

/** Named values that JsonUtil turns into a JSON object, one entry per key. */
public interface ParameterBundle {
    Set<String> keys();

    Object get(String key);
}
