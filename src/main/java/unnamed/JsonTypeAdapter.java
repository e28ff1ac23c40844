/*
 * Bridges Gson's tree-based JsonSerializer and JsonDeserializer into the streaming TypeAdapter
 * API. A factory from newFactory hands out an adapter only for the type it was registered with.
 * That adapter parses input into a JsonElement for the deserializer and writes the serializer's
 * tree back out. When one side is absent, that direction falls through to the adapter Gson would
 * use without this factory.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Type adapter that reads and writes through a {@link JsonSerializer} and {@link JsonDeserializer}
 * as a JSON tree, and through Gson's next adapter for the type where one of them is missing.
 */
public final class JsonTypeAdapter<T> extends TypeAdapter<T> {

    private final JsonSerializer<T> serializer;
    private final JsonDeserializer<T> deserializer;
    final Gson gson;
    private final TypeToken<T> typeToken;
    private final TypeAdapterFactory factory;
    private TypeAdapter<T> delegate;

    private final JsonTypeAdapter<T>.AdapterBinding context = new AdapterBinding();

    public JsonTypeAdapter(JsonSerializer<T> serializer,
                           JsonDeserializer<T> deserializer, Gson gson,
                           TypeToken<T> typeToken,
                           TypeAdapterFactory factory) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.factory = factory;
    }

    /**
     * The adapter is looked up lazily and then cached. getDelegateAdapter skips past this factory,
     * so it cannot hand back this same adapter and recurse.
     */
    private TypeAdapter<T> getDelegate() {

        TypeAdapter<T> delegate = this.delegate;

        if (delegate == null) {
            delegate = gson.getDelegateAdapter(factory, typeToken);
            this.delegate = delegate;
        }

        return delegate;
    }



    public static TypeAdapterFactory newFactory(TypeToken<?> exactType, Object typeAdapter) {
        // True for a non-generic type such as String.class, where getType and getRawType are the
        // same object; a parameterized type such as List<String> gives false.
        boolean matchRawType = exactType.getType() == exactType.getRawType();
        return new SingleTypeFactory(typeAdapter, exactType, matchRawType, null);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (deserializer == null) {
            return getDelegate().read(in);
        }
        // The whole value is read into a tree first, and a JSON null yields null without calling
        // the deserializer.
        JsonElement value = Streams.parse(in);
        if (value.isJsonNull()) {
            return null;
        }
        return deserializer.deserialize(value, typeToken.getType(), context);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (serializer == null) {
            getDelegate().write(out, value);
            return;
        }
        // Null is written as JSON null here, so the serializer never receives null.
        if (value == null) {
            out.nullValue();
            return;
        }
        JsonElement tree = serializer.serialize(value, typeToken.getType(), context);
        Streams.write(tree, out);
    }

    /**
     * Handed to the serializer and deserializer so they can convert nested values through the same
     * Gson instance and the adapters registered there.
     */
    private final class AdapterBinding implements JsonDeserializationContext, JsonSerializationContext {
        @Override
        public JsonElement serialize(Object src) {
            return gson.toJsonTree(src);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc) {
            return gson.toJsonTree(src, typeOfSrc);
        }

        @Override
        public <R> R deserialize(JsonElement json, Type typeOfT) {
            return gson.fromJson(json, typeOfT);
        }
    }

    private static final class SingleTypeFactory implements TypeAdapterFactory {
        private final JsonSerializer<?> serializer;
        private final JsonDeserializer<?> deserializer;
        private final TypeToken<?> typeToken;
        private final boolean matchRawType;
        private final Class<?> hierarchyType;

        SingleTypeFactory(Object typeAdapter, TypeToken<?> exactType,
                          boolean matchRawType, Class<?> hierarchyType) {
            serializer = typeAdapter instanceof JsonSerializer
                    ? (JsonSerializer<?>) typeAdapter
                    : null;
            deserializer = typeAdapter instanceof JsonDeserializer
                    ? (JsonDeserializer<?>) typeAdapter
                    : null;
            // The object must implement at least one of the two interfaces, and it may implement
            // both.
            Checks.checkArgument(serializer != null || deserializer != null);
            typeToken = exactType;
            this.matchRawType = matchRawType;
            this.hierarchyType = hierarchyType;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

            // Example: registered with List.class, matchRawType is true, so a request for
            // List<String>, whose raw type is List, matches too. A generic registration matches
            // only an equal TypeToken. newFactory always supplies a type token, so the hierarchy
            // check is never reached from it.
            boolean matches = typeToken != null
                    ? typeToken.equals(type) || matchRawType && typeToken.getType() == type.getRawType()
                    : hierarchyType.isAssignableFrom(type.getRawType());

            // The casts are unchecked; only the match on the requested type ties the stored
            // serializer and deserializer to T.
            return matches
                    ? new JsonTypeAdapter<>((JsonSerializer<T>) serializer,
                    (JsonDeserializer<T>) deserializer, gson, type, this)
                    : null;
        }
    }
}
