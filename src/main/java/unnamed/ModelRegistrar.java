/*
 * Encoder configurator that registers an encoder for each messaging client event model class with
 * a Firebase EncoderConfig. Each class is bound to its shared encoder instance.
 */
package unnamed;

import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;
import com.google.firebase.messaging.reporting.MessagingClientEvent;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;

public final class ModelRegistrar implements Configurator {
  public static final Configurator INSTANCE = new ModelRegistrar();

  /**
   * The private constructor keeps INSTANCE as the only instance.
   */
  private ModelRegistrar() {}

  @Override
  public final void configure(EncoderConfig<?> config) {
    config.registerEncoder(Serialization.class, MessagingClientEventEncoder.INSTANCE);
    config.registerEncoder(MessagingClientEventExtension.class, SerializedTypeEncoder.INSTANCE);
    config.registerEncoder(MessagingClientEvent.class, EventPayloadEncoder.INSTANCE);
  }
}
