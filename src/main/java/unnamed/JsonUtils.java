/*
 * Converts between backend JSON and objects through one shared Gson. Dates are written and read as
 * epoch milliseconds rather than Gson's default date text.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * JSON of the backend (Gson); dates travel as epoch milliseconds.
 */
public final class JsonUtils {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (d, t, c) -> new JsonPrimitive(d.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (j, t, c) -> new Date(j.getAsLong()))
            .create();

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** A null charset reads UTF-8. */
    public static <T> T fromJson(InputStream in, Class<T> type, Charset charset) {
        // This method closes neither the reader nor the stream.
        return GSON.fromJson(new InputStreamReader(in, charset == null ? StandardCharsets.UTF_8 : charset), type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
