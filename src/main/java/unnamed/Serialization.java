package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Serializes objects to bytes with a serializer built from the registered models.
 */
public abstract class Serialization {
    private static final StreamSerializer serializer;

    static {
        // Built once, on first use of the class, from the models the registrar adds.
        SerializerBuilder builder = new SerializerBuilder();
        ModelRegistrar.INSTANCE.register(builder);
        serializer = builder.build();
    }

    private Serialization() {
    }

    public static byte[] serialize(Object input) {
        final StreamSerializer s = Serialization.serializer;
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // An IOException is swallowed, returning whatever bytes were written before it, possibly
        // none.
        try {
            s.write(input, outputStream);
        } catch (IOException ignored) {
        }
        return outputStream.toByteArray();
    }

    public abstract SerializedType getType();
}
