/*
 * Tests the ABA Twofish SecretKeyFactory. It builds a key from a TwofishKeySpec and reads it back
 * as either spec type. It also checks that a SecretKeySpec is refused when its algorithm name
 * differs in case, and that a 33-byte TwofishKeySpec is refused.
 */
package au.net.velvevan.crypto.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import au.net.velvevan.crypto.spec.TwofishKeySpec;

import java.security.InvalidKeyException;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class TwofishKeyFactoryTest {

    @Test
    public void keysFromSpecsAndBack() throws Exception {
        Security.addProvider(new ABAProvider());
        SecretKeyFactory factory = SecretKeyFactory.getInstance("Twofish", "ABA");
        byte[] raw = new byte[20];
        Arrays.fill(raw, (byte) 7);

        SecretKey key = factory.generateSecret(new TwofishKeySpec(raw));
        assertEquals("RAW", key.getFormat());
        assertArrayEquals(Arrays.copyOf(raw, 24), key.getEncoded());

        TwofishKeySpec spec = (TwofishKeySpec) factory.getKeySpec(key, TwofishKeySpec.class);
        assertArrayEquals(key.getEncoded(), spec.getKey());
        SecretKeySpec plain = (SecretKeySpec) factory.getKeySpec(key, SecretKeySpec.class);
        // A SecretKeySpec obtained from the factory must be accepted back and give the same bytes.
        assertArrayEquals(key.getEncoded(), factory.generateSecret(plain).getEncoded());

        try {
            // The name is compared with case, so "twofish" is refused, and the message must name
            // "Twofish".
            factory.generateSecret(new SecretKeySpec(raw, "twofish"));
            fail("a lower-case name was taken");
        } catch (InvalidKeySpecException e) {
            assertTrue(e.getMessage().contains("Twofish"));
        }
        try {
            // The spec's constructor refuses this length itself, before any factory sees it.
            new TwofishKeySpec(new byte[33]);
            fail("a 33-byte key was taken");
        } catch (InvalidKeyException e) {
            // expected
        }
    }
}
