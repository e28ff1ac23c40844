package unnamed;

import com.google.gson.Gson;

/** JSON (de)serialisation of plain objects by their fields. */
public final class JsonMapper {
    private static final Gson GSON = new Gson();

    private JsonMapper() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
