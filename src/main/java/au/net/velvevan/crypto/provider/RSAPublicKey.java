/*
 * Gives the modulus and public exponent held by the spec superclass the platform's RSAPublicKey
 * interface. With no format or encoding, users must read the numbers through the getters.
 */
package au.net.velvevan.crypto.provider;

import java.math.BigInteger;

/**
 * The provider's RSA public key: a modulus and public exponent, with no encoding.
 */
public class RSAPublicKey extends au.net.velvevan.security.spec.RSAPublicKeySpec
        implements java.security.interfaces.RSAPublicKey {

    public RSAPublicKey(BigInteger modulus, BigInteger publicExponent) {
        super(modulus, publicExponent);
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return null;
    }

    public byte[] getEncoded() {
        return null;
    }
}
