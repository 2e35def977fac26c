/*
 * Tests the ABA key store two ways. One runs the KeyStoreTest program on a certificate resource
 * and checks the printed size and aliases. The other stores a certificate under one password and
 * loads it back directly.
 */
package au.net.velvevan.crypto.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import au.net.velvevan.security.KeyStore;
import au.net.velvevan.security.cert.Certificate;
import au.net.velvevan.security.cert.CertificateFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.Security;

import org.junit.Test;

public class ABAKeyStoreTest {
    private static final String CERT = "/cert.pem";

    @Test
    public void keyStoreTestStoresAndLoads() throws Exception {
        // new File(URI) takes only file URIs, so the resource must lie in a directory, not inside
        // a jar.
        String printed = Programs.run("KeyStoreTest", new File(getClass().getResource(CERT).toURI()).getPath());
        assertTrue(printed, printed.contains("size = 2\naliases = \nmyfirst mysecond \nFinished Keystore test"));
    }

    @Test
    public void loadsOnlyUnderTheStorePassword() throws Exception {
        // addProvider does nothing for a provider already installed, so registering again in each
        // test is harmless.
        Security.addProvider(new ABAProvider());
        KeyStore store = KeyStore.getInstance("ABA");
        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(getClass().getResourceAsStream(CERT));
        store.setCertificateEntry("cert", cert);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, "right".toCharArray());

        // The wrong password must fail with IOException. The right one must then restore an entry
        // whose encoding matches the original.
        assertThrows(IOException.class, () -> store.load(new ByteArrayInputStream(out.toByteArray()), "wrong".toCharArray()));
        store.load(new ByteArrayInputStream(out.toByteArray()), "right".toCharArray());
        assertArrayEquals(cert.getEncoded(), store.getCertificate("cert").getEncoded());
    }
}
