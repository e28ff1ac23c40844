/*
 * Encodes a messaging client event as a protobuf message through the Firebase encoders API. Each
 * field has a FieldDescriptor that carries its protobuf tag, built once as a static constant.
 * encode writes every field to the context in tag order, and the enum-valued fields are written as
 * their numbers. The encoder holds no state, so a single shared instance serves every call.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.messaging.reporting.MessagingClientEvent;
import java.io.IOException;

/** Protobuf encoder of a MessagingClientEvent: its fields as tags 1-15, enums by their numbers. */
final class EventPayloadEncoder implements ObjectEncoder<MessagingClientEvent> {
    /**
     * Only instance: the constructor is private and the encoder has no mutable state.
     */
    static final EventPayloadEncoder INSTANCE = new EventPayloadEncoder();
    private static final FieldDescriptor PROJECT_NUMBER = field("projectNumber", 1);
    private static final FieldDescriptor MESSAGE_ID = field("messageId", 2);
    private static final FieldDescriptor INSTANCE_ID = field("instanceId", 3);
    private static final FieldDescriptor MESSAGE_TYPE = field("messageType", 4);
    private static final FieldDescriptor SDK_PLATFORM = field("sdkPlatform", 5);
    private static final FieldDescriptor PACKAGE_NAME = field("packageName", 6);
    private static final FieldDescriptor COLLAPSE_KEY = field("collapseKey", 7);
    private static final FieldDescriptor PRIORITY = field("priority", 8);
    private static final FieldDescriptor TTL = field("ttl", 9);
    private static final FieldDescriptor TOPIC = field("topic", 10);
    private static final FieldDescriptor BULK_ID = field("bulkId", 11);
    private static final FieldDescriptor EVENT = field("event", 12);
    private static final FieldDescriptor ANALYTICS_LABEL = field("analyticsLabel", 13);
    private static final FieldDescriptor CAMPAIGN_ID = field("campaignId", 14);
    private static final FieldDescriptor COMPOSER_LABEL = field("composerLabel", 15);

    private EventPayloadEncoder() {
    }

    /**
     * The AtProtobuf property attaches the field number, e.g. field("ttl", 9) makes the TTL value
     * appear as protobuf field 9.
     */
    private static FieldDescriptor field(String name, int tag) {
        return FieldDescriptor.builder(name).withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    @Override
    public void encode(MessagingClientEvent event, ObjectEncoderContext context) throws IOException {
        // add returns the context, so the calls chain; message type, SDK platform and event are
        // enums and go out through getNumber rather than by name.
        context.add(PROJECT_NUMBER, event.getProjectNumber())
                .add(MESSAGE_ID, event.getMessageId())
                .add(INSTANCE_ID, event.getInstanceId())
                .add(MESSAGE_TYPE, event.getMessageType().getNumber())
                .add(SDK_PLATFORM, event.getSdkPlatform().getNumber())
                .add(PACKAGE_NAME, event.getPackageName())
                .add(COLLAPSE_KEY, event.getCollapseKey())
                .add(PRIORITY, event.getPriority())
                .add(TTL, event.getTtl())
                .add(TOPIC, event.getTopic())
                .add(BULK_ID, event.getBulkId())
                .add(EVENT, event.getEvent().getNumber())
                .add(ANALYTICS_LABEL, event.getAnalyticsLabel())
                .add(CAMPAIGN_ID, event.getCampaignId())
                .add(COMPOSER_LABEL, event.getComposerLabel());
    }
}
