/*
 * Checks the DES cipher through test programs and directly: ECB and CBC known answers, round trips
 * under several transformations and the inline IV spec, the null cipher and sealed objects. It
 * also checks the errors the provider raises for a partial block, bad padding and unusable keys.
 */
package au.net.velvevan.crypto.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.security.InvalidKeyException;
import java.security.Security;
import java.util.HexFormat;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class DESCipherTest {

    @Test
    public void knownAnswers() throws Exception {
        String printed = Programs.run("StdVectorTest", "DES", "DES/ECB/NoPadding", Programs.vectors(
                "0123456789abcdef 4e6f772069732074 3fa40e8a984d4815",
                "133457799bbcdff1 0123456789abcdef 85e813540f0ab405"));
        // Both vectors must report :true and none :false.
        assertEquals(2, printed.split(":true").length - 1);
        assertFalse(printed.contains(":false"));
    }

    @Test
    public void cbcKnownAnswer() throws Exception {
        // The input is 48 hex digits, 24 bytes, exactly three DES blocks, so NoPadding accepts it.
        String printed = Programs.run("CBCVectorTest", "DES", "DES/CBC/NoPadding", Programs.vectors(
                "0123456789abcdef 1234567890abcdef 4e6f77206973207468652074696d6520666f7220616c6c20 "
                + "e5c7cdde872bf27c43e934008c389c0f683788499a7c05f6"));
        assertTrue(printed, printed.trim().endsWith(":true"));
    }

    @Test
    public void streamRoundTrips() throws Exception {
        Programs.assertRoundTrip(Programs.run("CipherTest", "DES", "DES/CBC/PKCS5Padding", "some text"));
        Programs.assertRoundTrip(Programs.run("CipherTest", "DES", "DES", "some text"));
        // "DES" and the text fill one block
        Programs.assertRoundTrip(Programs.run("CipherTest", "DES", "DES/CBC/NoPadding", "12345"));
    }

    @Test
    public void inlineIvRoundTrips() throws Exception {
        // Both flags must give the same length. The 48 hex digits are 24 bytes: the 8-byte IV
        // block, which is the same size encrypted or in clear, then 16 of ciphertext.
        for (String flag : new String[] {"true", "false"}) {
            String printed = Programs.run("CipherInlineIvTest", "DES", "DES/CBC/PKCS5Padding", flag, "some text");
            Programs.assertRoundTrip(printed);
            // the IV block, then 12 bytes padded to 16
            assertEquals(48, Programs.field(printed, "enc:").length());
        }
        Programs.assertRoundTrip(Programs.run("CipherInlineIvTest", "DES", "DES/CBC/NoPadding", "true", "12345"));
    }

    @Test
    public void nullCipherAndSealedObject() throws Exception {
        String printed = Programs.run("NullTest", "some text");
        // The null cipher's output must equal its input.
        assertEquals(Programs.field(printed, "orig:"), Programs.field(printed, "enc:"));
        Programs.assertRoundTrip(printed);
        assertTrue(Programs.run("SealedObjectTest", "DES", "DES", "some text").contains("SealedObject okay"));
    }

    @Test
    public void refusals() throws Exception {
        Security.addProvider(new ABAProvider());
        SecretKeySpec key = new SecretKeySpec(HexFormat.of().parseHex("0123456789abcdef"), "DES");
        Cipher raw = Cipher.getInstance("DES/ECB/NoPadding", "ABA");
        raw.init(Cipher.ENCRYPT_MODE, key);
        // The block's last byte is 3 but the two bytes before it are 0. Its ciphertext therefore
        // decrypts under PKCS5Padding to a padding that claims three bytes of value 3 and does not
        // have them.
        byte[] badPad = raw.doFinal(HexFormat.of().parseHex("0000000000000003"));
        // raw can be used again because doFinal returns a cipher to its initialized state. Five
        // bytes are not a whole 8-byte block, and NoPadding cannot fill the rest.
        assertThrows(IllegalBlockSizeException.class, () -> raw.doFinal(new byte[5]));

        Cipher padded = Cipher.getInstance("DES/ECB/PKCS5Padding", "ABA");
        padded.init(Cipher.DECRYPT_MODE, key);
        assertThrows(BadPaddingException.class, () -> padded.doFinal(badPad));

        Cipher cbc = Cipher.getInstance("DES/CBC/PKCS5Padding", "ABA");
        // CBC decryption gets no IV here. The test expects that to fail with InvalidKeyException,
        // as a 7-byte key must in encryption.
        assertThrows(InvalidKeyException.class, () -> cbc.init(Cipher.DECRYPT_MODE, key));
        assertThrows(InvalidKeyException.class, () -> cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[7], "DES")));
    }
}
