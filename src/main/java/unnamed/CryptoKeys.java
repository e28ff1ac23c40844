package unnamed;

/**
 * Keys of the app's encrypted files. The code holds no document key; like the blank strings of
 * AesStreams it stays blank, so document info files can't be decrypted here.
 */
public final class CryptoKeys {
    public static final String documentKey = "";

    private CryptoKeys() {
    }
}
