/*
 * Encodes objects to protobuf bytes with a single encoder, built once at class load from the
 * models that ModelRegistrar registers.
 */
package unnamed;

import com.google.firebase.encoders.proto.ProtobufEncoder;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Serializes objects to bytes with a serializer built from the registered models.
 */
public abstract class Serialization {
    private static final ProtobufEncoder serializer;

    static {
        ProtobufEncoder.Builder builder = new ProtobufEncoder.Builder();
        // Registration must happen before build, because the built encoder only knows the models
        // configured on the builder.
        ModelRegistrar.INSTANCE.configure(builder);
        serializer = builder.build();
    }

    /**
     * With a private constructor, only classes nested inside this one can subclass it.
     */
    private Serialization() {
    }

    public static byte[] serialize(Object input) {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            serializer.encode(input, outputStream);
        } catch (IOException ignored) {
        }
        return outputStream.toByteArray();
    }

    public abstract MessagingClientEventExtension getMessagingClientEventExtension();
}
