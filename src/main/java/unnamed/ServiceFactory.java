package unnamed;

/** A factory FactoryHolder can hold. */
public interface ServiceFactory {
}
