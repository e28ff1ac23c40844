package unnamed;

/**
 * Null-Object Callback Pattern class
 */
public final class NoOpCallback implements CallbackHost.Callback {

}
