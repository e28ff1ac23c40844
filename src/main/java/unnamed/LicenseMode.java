package unnamed;

/** The licence mode the app runs in; NONE: the library is not switched per reader account. */
public enum LicenseMode {
    NONE
}
