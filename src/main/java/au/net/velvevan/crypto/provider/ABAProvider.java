/*
 * Registers this package's engine classes under the name "ABA" so that JCA getInstance calls can
 * find them by type and algorithm. Each put maps a "Type.Algorithm" key to a class name that the
 * framework loads and instantiates by reflection.
 */
package au.net.velvevan.crypto.provider;

import java.security.Provider;

/**
 * The "ABA" provider: registers each of this package's algorithms by class name.
 */
public class ABAProvider extends Provider {
    private static final String PACKAGE = "au.net.velvevan.crypto.provider.";

    public ABAProvider() {
        super("ABA", "1.0", "ABA provider: MD5, DES, RC4, HmacMD5, PBEWithMD5AndDES, RSA, MD5withRSA, Twofish key factory, ABA key store");
        put("MessageDigest.MD5", PACKAGE + "MD5");
        put("SecretKeyFactory.Twofish", PACKAGE + "TwofishKeyFactory");
        put("Cipher.DES", PACKAGE + "DESCipher");
        // The $ names a nested class of SecretKeyGenerator in binary-name form, the form class
        // loading needs.
        put("KeyGenerator.DES", PACKAGE + "SecretKeyGenerator$DES");
        put("Cipher.RC4", PACKAGE + "RC4Cipher");
        put("KeyGenerator.RC4", PACKAGE + "SecretKeyGenerator$RC4");
        put("Mac.HmacMD5", PACKAGE + "HmacMD5");
        put("SecretKeyFactory.PBEWithMD5AndDES", PACKAGE + "PBEWithMD5AndDESKeyFactory");
        put("Cipher.PBEWithMD5AndDES", PACKAGE + "PBEWithMD5AndDES");
        put("KeyPairGenerator.RSA", PACKAGE + "RSAKeyPairGenerator");
        put("Cipher.RSA", PACKAGE + "RSACipher");
        put("KeyFactory.RSA", PACKAGE + "RSAKeyFactory");
        put("Signature.MD5withRSA", PACKAGE + "MD5withRSA");
        // ABAKeyStore fetches its cipher and key factory from this provider by name, so it works
        // only once this provider is registered.
        put("KeyStore.ABA", PACKAGE + "ABAKeyStore");
    }
}
