/*
 * Tests the ABA provider's password-based cipher in three ways: a round trip through a test
 * program, byte-for-byte agreement with the platform's SunJCE provider, and failure to recover the
 * text under a different password. Every direct test goes through crypt. It registers the
 * provider, derives a key from the password through the named provider's key factory, and runs one
 * doFinal with the shared salt and iteration count.
 */
package au.net.velvevan.crypto.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.Security;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.junit.Test;

public class PBEWithMD5AndDESTest {
    /**
     * Both providers get this same salt and the count 10, so equal output can only come from equal
     * key derivation and encryption.
     */
    private static final PBEParameterSpec SALT = new PBEParameterSpec("8 bytes!".getBytes(), 10);
    private static final byte[] TEXT = "some text".getBytes();

    @Test
    public void pbeCipherTestRoundTrips() throws Exception {
        assertTrue(Programs.run("PBECipherTest", "PBEWithMD5AndDES", "ABA", "ABA", "secret", "some text")
                .contains("Encryption okay"));
    }

    @Test
    public void matchesThePlatform() throws Exception {
        // Identical ciphertext from SunJCE and ABA shows that both padding and key derivation
        // agree, not just that ABA can undo its own work.
        assertArrayEquals(crypt(Cipher.ENCRYPT_MODE, "SunJCE", "secret", TEXT),
                crypt(Cipher.ENCRYPT_MODE, "ABA", "secret", TEXT));
    }

    @Test
    public void wrongPasswordDoesNotDecrypt() throws Exception {
        byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, "ABA", "secret", TEXT);
        try {
            // A wrong password may either decrypt to other bytes or fail the padding check; the
            // catch below lets either outcome pass.
            assertFalse(Arrays.equals(TEXT, crypt(Cipher.DECRYPT_MODE, "ABA", "secreT", encrypted)));
        } catch (BadPaddingException e) {
            // as good as a wrong text
        }
    }

    private static byte[] crypt(int mode, String provider, String password, byte[] input) throws Exception {
        // This runs on every call; adding a provider that is already installed leaves the provider
        // list unchanged.
        Security.addProvider(new ABAProvider());
        Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES", provider);
        cipher.init(mode, SecretKeyFactory.getInstance("PBEWithMD5AndDES", provider)
                .generateSecret(new PBEKeySpec(password.toCharArray())), SALT);
        return cipher.doFinal(input);
    }
}
