package unnamed;

/**
 * The licence terms the app runs under: whether the account functions are available, and how a
 * pak is added. This app's licence: accounts available, paks added with login and password.
 */
public final class LicenseStatus {

    public static AvailabilityState availability = AvailabilityState.AVAILABLE;
    public static PasswordMode passwordMode = PasswordMode.REQUIRED;

    private LicenseStatus() {
    }
}
