/*
 * Tests RSA with PKCS#1 padding from the ABA provider. It uses keys the provider generates,
 * platform keys passed to a program as Base64 text, and keys built by the project's own KeyFactory
 * from a modulus and an exponent. It also checks that input too long for the key is refused and
 * that a key from another pair does not recover the text. The static block registers the provider
 * once, and crypt makes a fresh cipher for every call.
 */
package au.net.velvevan.crypto.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import au.net.velvevan.security.KeyFactory;
import au.net.velvevan.security.spec.RSAPrivateKeySpec;
import au.net.velvevan.security.spec.RSAPublicKeySpec;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.junit.Test;

public class RSACipherTest {
    private static final byte[] TEXT = "some text".getBytes();

    static {
        // This runs once when the class loads, before any test asks for "ABA".
        Security.addProvider(new ABAProvider());
    }

    @Test
    public void generatedKeysRoundTrip() throws Exception {
        Programs.assertRoundTrip(Programs.run("RSAGenTest", "512", "some text"));
    }

    @Test
    public void keysGivenAsTextRoundTrip() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").generateKeyPair();
        // The MIME encoder breaks its output into lines; the program receives the encoded public
        // and private keys as text arguments.
        Base64.Encoder base64 = Base64.getMimeEncoder();
        Programs.assertRoundTrip(Programs.run("RSATest", base64.encodeToString(pair.getPublic().getEncoded()),
                base64.encodeToString(pair.getPrivate().getEncoded()), "some text"));
    }

    @Test
    public void keysFromModulusAndExponent() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        RSAPrivateKey priv = (RSAPrivateKey) pair.getPrivate();
        // These are the au.net.velvevan KeyFactory and spec classes, not the java.security ones.
        KeyFactory factory = KeyFactory.getInstance("RSA", "ABA");
        Key encrypting = factory.generatePublic(new RSAPublicKeySpec(pub.getModulus(), pub.getPublicExponent()));
        // The private key is built from the modulus and private exponent only, without any CRT
        // values.
        Key decrypting = factory.generatePrivate(new RSAPrivateKeySpec(priv.getModulus(), priv.getPrivateExponent()));
        assertArrayEquals(TEXT, crypt(Cipher.DECRYPT_MODE, decrypting, crypt(Cipher.ENCRYPT_MODE, encrypting, TEXT)));
    }

    @Test
    public void refusals() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "ABA");
        generator.initialize(512);
        KeyPair pair = generator.generateKeyPair();
        // A 512-bit key has a 64-byte modulus, and PKCS#1 v1.5 padding needs at least 11 bytes, so
        // at most 53 bytes fit; 54 is one byte too many.
        assertThrows(IllegalBlockSizeException.class, () -> crypt(Cipher.ENCRYPT_MODE, pair.getPublic(), new byte[54]));

        byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, pair.getPublic(), TEXT);
        // This private key comes from a second pair made by the same generator, not the one that
        // encrypted.
        Key other = generator.generateKeyPair().getPrivate();
        try {
            assertFalse(Arrays.equals(TEXT, crypt(Cipher.DECRYPT_MODE, other, encrypted)));
        } catch (BadPaddingException e) {
            // as good as a wrong text
        }
    }

    private static byte[] crypt(int mode, Key key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "ABA");
        cipher.init(mode, key);
        return cipher.doFinal(input);
    }
}
