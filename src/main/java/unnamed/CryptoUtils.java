package unnamed;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helper methods related to hashing and similar.
 */
public class CryptoUtils {

	private static CryptoUtils instance;
	protected static final AppLogger LOG = AppLoggers.forClass(CryptoUtils.class);


    /**
     * Compares two values, treating two nulls as equal.
     */
    public static <T> boolean equalsSafe(T o1, T o2) {
        boolean result = false;
        if (o1 == null) {
            if (o2 == null) {
                result = true;
            }
        } else if (o2 != null) {
            result = o1.equals(o2);
        }
        return result;
    }


	/**
	 * Searches for the error within all exception cause chain.
	 *
	 * @param root error to look inside
	 * @param cls class of the error
	 * @param <T> generic type
	 * @return the exception object	or null if errorClass throwable has not been found
	 */
	public static <T extends Throwable> T findCause(Throwable root, Class<T> cls) {
		// The root itself is checked first, so it is returned when it already matches.
		Throwable current = root;
		while (current != null) {
			if (cls.isInstance(current)) {
				return (T) current;
			}
			current = current.getCause();
		}
		return null;
	}

    public static CryptoUtils getInstance() {
		if (instance == null) {
			instance = new CryptoUtils();
		}
		return instance;
	}

	/**
	 * Extracts from a string containing byte codes in hexadecimal form the byte array
	 *
	 * @param s the input byte codes as string
	 * @return the byte array
	 */
	public static byte[] hexToBytes(String s) {
		// Expects an even count of hex digits after an optional lowercase 0x prefix; e.g. "0x1f"
		// gives one byte.
		if (s.startsWith("0x")) {
			s = s.substring(2);
		}
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Sets the shared utility object.
	 *
	 * @param utils utility instance
	 */
	public static void setInstance(CryptoUtils utils) {
		instance = utils;
	}

	/**
	 * Null gives "null"; if Gson throws, the class name and the error message are returned
	 * instead.
	 */
	public static String toSafeString(Object object) {
		try {
			return object == null? "null" : new Gson().toJson(object);
		}
		catch (Throwable throwable) {
			return object.getClass().getName() + "[" + throwable.getMessage() + "]";
		}
	}

	/**
	 * Produces MD5 code for given string using standard Java means
	 */
	public String md5Hex(String text) {
		MessageDigest m = null;

		try {
			m = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e) {
			LOG.error("Exception while encrypting to md5", e);
			throw new RuntimeException("can not find md5 algorith", e);
		}
        m.update(text.getBytes());
        byte[] digest = m.digest();
        // Signum 1 keeps the number positive, so the hex text has no minus sign.
        BigInteger bigInt = new BigInteger(1,digest);
        String hashtext = bigInt.toString(16);
        // zero pad it to the full 32 chars
        while(hashtext.length() < 32 ){
          hashtext = "0"+hashtext;
        }
		return hashtext;
	}

	public String hexEncode(byte[] aInput) {
		return HexCodec.encode(aInput);
	}

	protected CryptoUtils() {
	}
}
