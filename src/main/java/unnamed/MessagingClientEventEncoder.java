/*
 * Encodes a Serialization by writing its messaging client event extension as a single field. One
 * shared instance does all the encoding.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import java.io.IOException;

final class MessagingClientEventEncoder implements ObjectEncoder<Serialization> {
    static final MessagingClientEventEncoder INSTANCE = new MessagingClientEventEncoder();
    /**
     * Tag 1 is the field number the value is written under in protobuf output.
     */
    private static final FieldDescriptor DESCRIPTOR = FieldDescriptor.builder("messagingClientEventExtension").withProperty(AtProtobuf.builder().tag(1).build()).build();

    private MessagingClientEventEncoder() {
    }

    @Override
    public final void encode(Serialization value, ObjectEncoderContext context) throws IOException {
        // The extension value is the only field this encoder writes.
        context.add(DESCRIPTOR, value.getMessagingClientEventExtension());
    }
}
