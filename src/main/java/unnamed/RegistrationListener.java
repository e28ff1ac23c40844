package unnamed;

/**
 * Told when the installation is registered at the backend.
 */
public interface RegistrationListener {
    void onRegistered();
}
