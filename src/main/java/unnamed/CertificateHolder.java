/*
 * Base for certificates that are identified by their bytes. The constructor requires a 25-byte
 * array and keeps only its Arrays.hashCode. Equality first compares that stored hash and then
 * compares getCertificateBytes with the bytes unwrapped from the other object's IObjectWrapper.
 * getObjectWrapper wraps the same bytes, so two holders can compare each other through it.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class CertificateHolder extends CertificateBase {
    private final int certificateHash;

    protected CertificateHolder(byte[] hash) {
        // Preconditions.checkArgument throws IllegalArgumentException for any other length.
        Preconditions.checkArgument(hash.length == 25);
        this.certificateHash = Arrays.hashCode(hash);
    }

    /**
     * ISO-8859-1 maps each character to one byte and must be supported on every Java platform, so
     * the AssertionError path is not expected to run.
     */
    protected static byte[] toLatin1Bytes(String text) {
        try {
            return text.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final IObjectWrapper getObjectWrapper() {
        return ObjectWrapper.wrap(getCertificateBytes());
    }

    @Override
    public final int getCertificateHash() {
        return this.certificateHash;
    }

    @Override
    public final boolean equals(Object o) {
        // A remote failure while fetching the other side's wrapper is logged and counts as not
        // equal.
        if (o != null && o instanceof CertificateData) {
            try {
                CertificateData other = (CertificateData) o;
                if (other.getCertificateHash() != this.certificateHash) {
                    return false;
                }
                IObjectWrapper wrapper = other.getObjectWrapper();
                if (wrapper == null) {
                    return false;
                }
                byte[] otherBytes = (byte[]) ObjectWrapper.unwrap(wrapper);
                return Arrays.equals(getCertificateBytes(), otherBytes);
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Consistent with equals, which requires the stored hashes to match before comparing bytes.
     */
    @Override
    public final int hashCode() {
        return this.certificateHash;
    }

    abstract byte[] getCertificateBytes();
}
