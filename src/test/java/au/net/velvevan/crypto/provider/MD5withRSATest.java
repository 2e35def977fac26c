/*
 * Checks MD5withRSA signatures between this provider and the platform's SunRsaSign in three
 * pairings. It also checks that a signature with one flipped bit no longer verifies.
 */
package au.net.velvevan.crypto.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;

import org.junit.Test;

public class MD5withRSATest {

    @Test
    public void sigTestAcrossProviders() throws Exception {
        String[][] pairs = {{"ABA", "ABA"}, {"ABA", "SunRsaSign"}, {"SunRsaSign", "ABA"}};
        for (String[] p : pairs) {
            assertTrue(Programs.run("SigTest", "RSA", "MD5withRSA", p[0], p[1]).contains("Signature okay"));
            // With the extra argument x, each pairing must print Signature fails instead.
            assertTrue(Programs.run("SigTest", "RSA", "MD5withRSA", p[0], p[1], "x").contains("Signature fails"));
        }
    }

    @Test
    public void changedSignatureFails() throws Exception {
        Security.addProvider(new ABAProvider());
        KeyPair pair = KeyPairGenerator.getInstance("RSA", "ABA").generateKeyPair();
        Signature signature = Signature.getInstance("MD5withRSA", "ABA");
        signature.initSign(pair.getPrivate());
        signature.update("some data".getBytes());
        byte[] signed = signature.sign();
        // Flipping the lowest bit of the last byte changes the signature's number by one. The test
        // expects verify to return false rather than throw.
        signed[signed.length - 1] ^= 1;
        signature.initVerify(pair.getPublic());
        signature.update("some data".getBytes());
        assertFalse(signature.verify(signed));
    }
}
