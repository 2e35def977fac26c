/*
 * Gives the modulus and private exponent held by the spec superclass the platform's RSAPrivateKey
 * interface. With no format or encoding, users must read the numbers through the getters.
 */
package au.net.velvevan.crypto.provider;

import java.math.BigInteger;

/**
 * The provider's RSA private key: a modulus and private exponent, with no encoding.
 */
public class RSAPrivateKey extends au.net.velvevan.security.spec.RSAPrivateKeySpec
        implements java.security.interfaces.RSAPrivateKey {

    public RSAPrivateKey(BigInteger modulus, BigInteger privateExponent) {
        super(modulus, privateExponent);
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
