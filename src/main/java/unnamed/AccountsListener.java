package unnamed;

/** Hears of changes that may make the account tab usable or unusable. */
public interface AccountsListener {
    /** The reader account logged in or out. */
    void onAccountChanged();

    /** The licence status of the account changed. */
    void onAccountStatusChanged();
}
