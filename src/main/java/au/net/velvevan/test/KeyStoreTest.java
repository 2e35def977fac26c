/*
 * Exercises the ABA KeyStore. It prints the size and aliases of a fresh store, then adds two
 * entries. One is a certificate entry parsed from the file named in the only argument. The other
 * is a private-key entry for a new 1024-bit RSA key, with that certificate as its one-element
 * chain. The store is then written to memory under one password, printed as a hex block, loaded
 * back under the same password and listed again. All errors are printed rather than rethrown.
 */
package au.net.velvevan.test;

import au.net.velvevan.crypto.provider.ABAProvider;
import au.net.velvevan.security.KeyStore;
import au.net.velvevan.security.cert.Certificate;
import au.net.velvevan.security.cert.CertificateFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Enumeration;

public class KeyStoreTest {

    /**
     * Prints the entry count, then every alias on one line separated by spaces, using each
     * element's toString.
     */
    private static void test(KeyStore keyStore)
            throws Throwable {
        System.out.println("size = " + keyStore.size());
        System.out.println("aliases = ");
        Enumeration e = keyStore.aliases();
        while (e.hasMoreElements()) {
            String alias = e.nextElement().toString();
            System.out.print(alias + " ");
        }
        System.out.println();
    }

    public static void main(String[] args) {
        try {
            System.out.println("Starting Keystore test");

            // Exactly one argument is required. Otherwise the usage is printed and main returns
            // before the provider is registered.
            if (args.length != 1) {
                System.out.println("Usage:");
                System.out.println("java KeyStoreTest <certificatefile>");
                return;
            }

            java.security.Security.addProvider(new ABAProvider());

            KeyStore keyStore = KeyStore.getInstance("ABA");
            // This listing runs before any entry is added, so it shows the store just as
            // getInstance returned it.
            test(keyStore);


            // put some data in it.
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            // The RSA generator is requested without a provider name, so it comes from whichever
            // installed provider first offers RSA.
            keyGen.initialize(1024, new SecureRandom());

            KeyPair keyPair = keyGen.generateKeyPair();
            PrivateKey pk = keyPair.getPrivate();

            // load a certificate

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate c;
            // try-with-resources closes the file once the single certificate has been parsed.
            try (FileInputStream fi = new FileInputStream(args[0])) {
                c = cf.generateCertificate(fi);
            }
            keyStore.setCertificateEntry("myfirst", c);

            Certificate[] certificateList = new Certificate[1];
            certificateList[0] = c;

            // The key entry is protected by its own password, separate from the store password
            // used by store and load.
            keyStore.setKeyEntry("mysecond", pk, "0987654321".toCharArray(), certificateList);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            System.out.println("beforeStore");
            // The same password is passed to load below, so the bytes written here are read back
            // under the matching password.
            keyStore.store(baos, "1234567890".toCharArray());
            System.out.println("afterStore");

            ByteUtil.printHexBlock("encrypted", baos.toByteArray());

            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

            System.out.println("beforeLoad");
            keyStore.load(bais, "1234567890".toCharArray());
            System.out.println("afterLoad");
            test(keyStore);

            // The result is discarded; this line only checks that the lookup after reload does not
            // throw.
            keyStore.getCertificate("myfirst");
            System.out.println("Finished Keystore test");
        } catch (java.lang.ExceptionInInitializerError e) {
            Throwable ex = e.getException();
            ex.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
