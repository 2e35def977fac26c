/*
 * Builds PBEWithMD5AndDES secret keys from PBEKeySpec passwords. Their encoding is the input that
 * PBEWithMD5AndDES hashes with the salt.
 */
package au.net.velvevan.crypto.provider;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns a PBEKeySpec into a PBEWithMD5AndDES key holding the password, one byte (the low 8 bits)
 * a char.
 */
public class PBEWithMD5AndDESKeyFactory extends SecretKeyFactorySpi {

    protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
        if (!(keySpec instanceof PBEKeySpec)) {
            throw new InvalidKeySpecException("PBEWithMD5AndDES keys come from a PBEKeySpec");
        }
        char[] password = ((PBEKeySpec) keySpec).getPassword();
        // An empty password gives an empty key.
        byte[] key = new byte[password.length];
        for (int i = 0; i < key.length; i++) {
            // For example, 'é' (0xE9) becomes the byte 0xE9, which Java reads as -23.
            key[i] = (byte) password[i];
        }
        return new SecretKeySpec(key, "PBEWithMD5AndDES");
    }

    protected KeySpec engineGetKeySpec(SecretKey key, Class<?> keySpec) throws InvalidKeySpecException {
        throw new InvalidKeySpecException("not implemented");
    }

    protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
        // Accepts any key with this algorithm name and returns it unchanged, without rebuilding
        // it.
        if (!key.getAlgorithm().equals("PBEWithMD5AndDES")) {
            throw new InvalidKeyException("not a PBEWithMD5AndDES key");
        }
        return key;
    }
}
