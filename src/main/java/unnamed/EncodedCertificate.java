/*
 * Wraps an X509Certificate, and getEncoded returns the byte array given at construction, the same
 * array object on each call.
 */
package unnamed;

import java.security.cert.X509Certificate;

final class EncodedCertificate extends CertificateWrapper {
	private final byte[] encodedBytes;

	public EncodedCertificate(X509Certificate certificate, byte[] encodedBytes) {
		super(certificate);
		this.encodedBytes = encodedBytes;
	}

	@Override
	public final byte[] getEncoded() {
		return this.encodedBytes;
	}
}
