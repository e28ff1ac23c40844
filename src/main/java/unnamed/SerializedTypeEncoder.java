/*
 * A single shared Firebase encoder that writes a MessagingClientEventExtension as a protobuf
 * message, with its inner client event under tag 1.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import java.io.IOException;

/** Protobuf encoder of a MessagingClientEventExtension: its event as field 1. */
final class SerializedTypeEncoder implements ObjectEncoder<MessagingClientEventExtension> {
    /**
     * The encoder holds no state, so this one instance serves every encode call; the private
     * constructor prevents others.
     */
    static final SerializedTypeEncoder INSTANCE = new SerializedTypeEncoder();
    /**
     * The protobuf encoder uses the tag from the AtProtobuf property, while the name identifies
     * the field for encoders that work by name.
     */
    private static final FieldDescriptor EVENT = FieldDescriptor.builder("messagingClientEvent").withProperty(AtProtobuf.builder().tag(1).build()).build();

    private SerializedTypeEncoder() {
    }

    @Override
    public void encode(MessagingClientEventExtension value, ObjectEncoderContext context) throws IOException {
        context.add(EVENT, value.getMessagingClientEventInternal());
    }
}
