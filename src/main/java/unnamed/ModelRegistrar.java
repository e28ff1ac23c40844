package unnamed;

public final class ModelRegistrar implements EncoderRegistration {
  /**
   * Stateless singleton. The private constructor leaves INSTANCE as the only way to register these
   * encoders.
   */
  public static final EncoderRegistration INSTANCE = new ModelRegistrar();

  private ModelRegistrar() {}

  @Override
  public final void register(EncoderRegistry<?> re) {
    re.registerEncoder(Serialization.class, SerializationEncoder.INSTANCE);
    re.registerEncoder(SerializedType.class, SerializedTypeEncoder.INSTANCE);
    re.registerEncoder(EventPayload.class, EventPayloadEncoder.INSTANCE);
  }
}
