/*
 * Wraps one platform certificate and passes type and encoding requests to it. The constructor is
 * package-private, so only code in this package, such as CertificateFactory, creates them.
 */
package au.net.velvevan.security.cert;

import java.security.cert.CertificateEncodingException;

/**
 * Wraps a certificate of the platform's.
 */
public class Certificate {
    private java.security.cert.Certificate certificate;

    Certificate(java.security.cert.Certificate certificate) {
        this.certificate = certificate;
    }

    public String getType() {
        return certificate.getType();
    }

    public byte[] getEncoded() throws CertificateEncodingException {
        return certificate.getEncoded();
    }
}
