package unnamed;

/** Base of the certificates held in this process. */
abstract class CertificateBase implements CertificateData {
}
