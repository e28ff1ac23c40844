/*
 * Wraps an input stream in an AES/CBC/PKCS5Padding cipher stream whose key and IV both come from
 * one passphrase, through a chain of repeated digests. When a positive salt is given, deriveKey
 * first turns a colon-separated hex key plus that number into a new hex passphrase. Loading the
 * class runs removeCryptoRestrictions once, which uses reflection to try to lift the JCE
 * key-length limit on the standard runtime. Failures in stream setup are rethrown unchanged as
 * unchecked throwables.
 */
package unnamed;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Formatter;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesStreams {
	/**
	 * Only used to log a failure to lift the crypto restrictions.
	 */
	private final static SessionLogger log = LoggerFactory.getLogger(AesStreams.class );
	
    private static final Pattern hexPattern = Pattern.compile("", Pattern.CASE_INSENSITIVE );

    static { removeCryptoRestrictions(); }
    
	/**
	 * Formats each byte through one shared Formatter and returns the accumulated text.
	 */
	private static String toHex(byte[] b) {
        Formatter f = new Formatter();
        for (byte c : b) {
            f.format("", c);
        }
        return f.toString();
    }
    /**
     * cipherMode is a Cipher mode constant such as Cipher.DECRYPT_MODE, and a keySalt of zero or
     * less uses passPhrase unchanged. The same passphrase yields both the key and the IV, so the
     * reading side must use exactly the same passphrase and salt as the writing side.
     */
    public static InputStream createCipherStream(InputStream in, int cipherMode, String passPhrase, long keySalt) {
		try {

			if (keySalt > 0)
				passPhrase = deriveKey(passPhrase, keySalt);

			// Both derivations start from the same digest chain; see deriveKeyBytes and deriveIv.
			byte[] key = deriveKeyBytes(passPhrase, null);
			byte[] iv = deriveIv(passPhrase, null);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKey secret = new SecretKeySpec(key, "AES");
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
			cipher.init(cipherMode, secret, paramSpec);

			// The cipher is applied lazily as the returned stream is read.
			return new CipherInputStream(in, cipher);
		}
		catch (Throwable e)
		{
			// Checked exceptions from the JCE calls leave this method as they are, without
			// wrapping; the throw keeps the compiler satisfied.
			throw sneakyThrow(e);
		}

	}

	/**
	 * Returns the other array itself, not a copy, when one side is null, and returns null when
	 * both are null.
	 */
	private static byte[] concat(byte[] a, byte[] b) {
		if (a == null)
			return b;
		else if (b == null)
			return a;
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
	/**
	 * key must be colon-separated hex bytes with at least five entries, since bytes 0, 2 and 4 are
	 * inverted. The result is the hex digest of the uppercased hex digest of those bytes, followed
	 * by the lowercased hex digest of the item's decimal text.
	 */
	public static String deriveKey(String key, Long item) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		byte[] bytes = parseHexBytes(key);
		byte[] itemBytes = item.toString().getBytes("UTF-8");

		// XOR with 0xFF flips every bit, so 0x0a becomes 0xf5.
		bytes[0] = (byte)(bytes[0] ^ (byte)0xFF);
		bytes[2] = (byte)(bytes[2] ^ (byte)0xFF);
		bytes[4] = (byte)(bytes[4] ^ (byte)0xFF);
		MessageDigest md = MessageDigest.getInstance("");
		String b1 = toHex(md.digest(bytes));
		String b2 = toHex(md.digest(itemBytes));

		// Case matters here because the combined string is hashed as UTF-8 text.
		String B1_B2 = b1.toUpperCase() + b2.toLowerCase();
		byte[] bytes1 = B1_B2.getBytes("UTF-8");
		byte[] bytes2 = md.digest(bytes1);
		
		String retStr = toHex(bytes2);
		return retStr;
	}
	
	private static byte[] toAsciiBytes(String text) throws UnsupportedEncodingException {
		return text.getBytes("US-ASCII");
	}
	
	/**
	 * Hashes salt followed by key; any exception, including an unavailable algorithm, yields null
	 * instead of throwing.
	 */
	private static byte[] digestOf(byte[] salt, byte[] key) {
		try {
			byte[] in = concat(salt, key);
			MessageDigest digest = MessageDigest.getInstance("");
			return digest.digest(in);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns the third link of the chain d1 = H(p), d2 = H(d1 || p), d3 = H(d2 || p), where p is
	 * the ASCII passphrase plus the salt. The key uses d1 and d2, so the IV is the next link in
	 * that chain.
	 */
	public static byte[] deriveIv(String passPhrase, byte[] salt) {
		try {
			byte[] pass = toAsciiBytes(passPhrase);
			byte[] passSalt = concat(pass, salt);
			
			byte[] d_a = digestOf(null, passSalt);
			byte[] d_b = digestOf(d_a, passSalt);
			byte[] d_c = digestOf(d_b, passSalt);
 
			return d_c;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Key bytes are H(p) followed by H(H(p) || p), so the key is twice the digest length. Any
	 * failure prints the stack trace and returns null.
	 */
	public static byte[] deriveKeyBytes(String passPhrase, byte[] salt) {
		try {
			byte[] pass = toAsciiBytes(passPhrase);
			byte[] passSalt= concat(pass, salt);
	        
			byte[] a = digestOf(null, passSalt);
			byte[] b = digestOf(a, passSalt);
			byte[] keyBytes = concat(a, b);
			return keyBytes;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	  /**
	   * Matches only the exact runtime name string; other runtimes, such as Android, skip the
	   * reflection below.
	   */
	  private static boolean isStandardJvm() {
		      if ("Java(TM) SE Runtime Environment".equals(System.getProperty("java.runtime.name")))  {
		        return true;
		      }
		      return false;
		 }
		 
		 
	/**
	 * Sets a private static restriction flag to FALSE through reflection. It tries
	 * JceSecurity.isRestricted first and then an older internal class. Every failure is caught and
	 * logged, so class initialisation never fails because of this.
	 */
	private static void removeCryptoRestrictions() {
		if (!isStandardJvm()) { 
			return;
			}
	  try {
	      Field field;
	      try {
	          field = Class.forName("javax.crypto.JceSecurity").getDeclaredField("isRestricted");
	      } catch (ClassNotFoundException e) {
	          try {
				field = Class.forName("javax.crypto.SunJCE_b").getDeclaredField("");
			} catch (ClassNotFoundException e1) {
				// When neither class exists, the first ClassNotFoundException is rethrown and then
				// logged by the outer catch.
				throw e;
			}
	      }
	      field.setAccessible(true);
	      field.set(null, java.lang.Boolean.FALSE);
	  } catch (Throwable ex) {
	      log.error("Failed to remove cryptography restrictions", ex);
	  }
	}
    /**
     * Returns null for null input or input that fails hexPattern. Each colon-separated piece is
     * parsed in base 16 and narrowed with byteValue, so "ff" becomes -1.
     */
    private static byte[] parseHexBytes(String utf16HexString)
    {
        if (utf16HexString != null && hexPattern.matcher(utf16HexString).matches())
        {
            String[] hexValuesSplit = utf16HexString.split(":");
            byte[] ret = new byte[hexValuesSplit.length];
            for (int i =0; i < hexValuesSplit.length; i++)
                    ret[i] = Integer.valueOf( Integer.parseInt(hexValuesSplit[i], 16)).byteValue();
            return ret;
        }

        return null;
    }

    // rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable propagates as it is.
        throw (T) thrown;
    }
        	
}
