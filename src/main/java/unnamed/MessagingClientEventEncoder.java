package unnamed;

import java.io.IOException;

/**
 * Has no state, so the single shared INSTANCE serves every caller.
 */
final class MessagingClientEventEncoder implements ProtoEncoder<Serialization> {
    static final MessagingClientEventEncoder INSTANCE = new MessagingClientEventEncoder();
    private static final FieldDescriptor DESCRIPTOR = FieldDescriptor.d("messagingClientEventExtension");

    private MessagingClientEventEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        ((ObjectEncoderContext) context).a(DESCRIPTOR, ((Serialization) value).getType());
    }
}
