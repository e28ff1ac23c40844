package unnamed;

/**
 * The licence terms the app runs under: whether the account functions are available, and how a
 * pak is added, and the licence mode. This app's licence: accounts available, paks added with
 * login and password, no licence mode.
 */
public final class LicenseStatus {

    public static AvailabilityState availability = AvailabilityState.AVAILABLE;
    public static PasswordMode passwordMode = PasswordMode.REQUIRED;
    public static LicenseMode mode = LicenseMode.NONE;

    private LicenseStatus() {
    }
}
