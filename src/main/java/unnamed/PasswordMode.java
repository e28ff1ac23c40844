package unnamed;

/** Whether a pak is added with login and password, password optional, or by number only. */
public enum PasswordMode {
    REQUIRED,
    OPTIONAL,
    DISABLED
}
