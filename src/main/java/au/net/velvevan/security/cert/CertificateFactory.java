/*
 * Wraps a platform CertificateFactory chosen by type and turns each certificate it reads from a
 * stream into this package's Certificate. An unknown type fails with CertificateException at
 * getInstance.
 */
package au.net.velvevan.security.cert;

import java.io.InputStream;
import java.security.cert.CertificateException;

/**
 * Reads certificates through the platform's CertificateFactory, DER or PEM.
 */
public class CertificateFactory {
    private java.security.cert.CertificateFactory factory;

    private CertificateFactory(java.security.cert.CertificateFactory factory) {
        this.factory = factory;
    }

    public static CertificateFactory getInstance(String type) throws CertificateException {
        return new CertificateFactory(java.security.cert.CertificateFactory.getInstance(type));
    }

    public Certificate generateCertificate(InputStream in) throws CertificateException {
        return new Certificate(factory.generateCertificate(in));
    }
}
