/*
 * Builds this provider's RSA key objects, either straight from a modulus-and-exponent spec or by
 * walking the spec's DER bytes with the nested Der reader. Der keeps one byte array and a position
 * that enter, skip and integer each advance, so the calls in each generate method must follow the
 * structure's field order exactly. Any runtime failure becomes an InvalidKeySpecException: a spec
 * that is not an AsciiEncodedKeySpec, bad Base64, a wrong tag, or bytes that run out.
 */
package au.net.velvevan.crypto.provider;

import au.net.velvevan.crypto.spec.AsciiEncodedKeySpec;
import au.net.velvevan.security.KeyFactory;
import au.net.velvevan.security.spec.KeySpec;
import au.net.velvevan.security.spec.RSAPrivateKeySpec;
import au.net.velvevan.security.spec.RSAPublicKeySpec;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

/**
 * RSA keys from modulus and exponent specs, or from an AsciiEncodedKeySpec: X.509
 * SubjectPublicKeyInfo for a public key, PKCS#8 for a private one.
 */
public class RSAKeyFactory extends KeyFactory {

    public PublicKey generatePublic(KeySpec keySpec) throws InvalidKeySpecException {
        if (keySpec instanceof RSAPublicKeySpec) {
            RSAPublicKeySpec spec = (RSAPublicKeySpec) keySpec;
            return new RSAPublicKey(spec.getModulus(), spec.getPublicExponent());
        }
        try {
            Der der = new Der(keySpec);
            der.enter(0x30);
            // Steps over the algorithm identifier without reading it.
            der.skip(0x30);
            der.enter(0x03);
            der.pos++; // the bit string's count of unused bits
            der.enter(0x30);
            // Arguments are evaluated left to right, so the first integer read is the modulus and
            // the second the public exponent, the order of PKCS #1's RSAPublicKey.
            return new RSAPublicKey(der.integer(), der.integer());
        } catch (RuntimeException e) {
            throw new InvalidKeySpecException("not an RSA public key: " + e.getMessage());
        }
    }

    public PrivateKey generatePrivate(KeySpec keySpec) throws InvalidKeySpecException {
        if (keySpec instanceof RSAPrivateKeySpec) {
            RSAPrivateKeySpec spec = (RSAPrivateKeySpec) keySpec;
            return new RSAPrivateKey(spec.getModulus(), spec.getPrivateExponent());
        }
        try {
            Der der = new Der(keySpec);
            der.enter(0x30);
            // The PKCS#8 version, read only to move past it.
            der.integer();
            der.skip(0x30);
            der.enter(0x04);
            der.enter(0x30);
            // Inside the octet string is PKCS #1's RSAPrivateKey: its version, then modulus,
            // public exponent and private exponent; the values after these are never read.
            der.integer();
            BigInteger modulus = der.integer();
            der.integer();
            return new RSAPrivateKey(modulus, der.integer());
        } catch (RuntimeException e) {
            throw new InvalidKeySpecException("not an RSA private key: " + e.getMessage());
        }
    }

    /**
     * Reads an AsciiEncodedKeySpec's DER, one tag and length at a time.
     */
    private static class Der {
        private byte[] bytes;
        private int pos;

        Der(KeySpec keySpec) {
            bytes = ((AsciiEncodedKeySpec) keySpec).getEncoded();
        }

        /**
         * Checks the tag and returns the length, leaving pos at the contents.
         */
        int enter(int tag) {
            if ((bytes[pos++] & 0xff) != tag) {
                throw new IllegalArgumentException("DER tag " + tag + " expected");
            }
            int len = bytes[pos++] & 0xff;
            // Above 0x80 the low bits count the length bytes that follow: 0x82 0x01 0x0a gives
            // 0x010a, which is 266.
            if (len > 0x80) {
                int n = len - 0x80;
                len = 0;
                while (n-- > 0) {
                    len = (len << 8) | (bytes[pos++] & 0xff);
                }
            }
            return len;
        }

        void skip(int tag) {
            int len = enter(tag);
            pos += len;
        }

        BigInteger integer() {
            int len = enter(0x02);
            pos += len;
            // Reads the contents as a signed big-endian value. DER puts a 0 byte before a positive
            // integer whose top bit is set, so moduli come out positive.
            return new BigInteger(bytes, pos - len, len);
        }
    }
}
