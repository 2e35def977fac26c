/*
 * Derives the DES key and IV from a password key and a PBEParameterSpec. They are passed to
 * DESCipher's init as an ordinary DES key and IvParameterSpec.
 */
package au.net.velvevan.crypto.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based encryption as PKCS #5 v1.5 defines it: MD5 of the password and salt, hashed
 * again count - 1 times, gives the DES key and IV for DES/CBC/PKCS5Padding. The salt may be of any
 * length.
 */
public class PBEWithMD5AndDES extends DESCipher {

    public PBEWithMD5AndDES() {
        // Fixed to CBC, leaving PKCS5 padding as DESCipher's default.
        cbc = true;
        parameterSpec = PBEParameterSpec.class;
    }

    /**
     * Takes a PBEParameterSpec and no other.
     */
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        // A null spec fails here too, so the init forms without parameters cannot be used.
        if (!(params instanceof PBEParameterSpec)) {
            throw new InvalidAlgorithmParameterException("PBEWithMD5AndDES needs a PBEParameterSpec");
        }
        PBEParameterSpec pbe = (PBEParameterSpec) params;
        MD5 md5 = new MD5();
        md5.update(key.getEncoded());
        byte[] t = md5.digest(pbe.getSalt());
        // An iteration count of 1 or less leaves the first hash, MD5(password || salt).
        for (int i = 1; i < pbe.getIterationCount(); i++) {
            t = md5.digest(t);
        }
        // Bytes 0 to 7 of the 16-byte hash are the key, and bytes 8 to 15 the IV.
        super.engineInit(opmode, new SecretKeySpec(t, 0, 8, "DES"), new IvParameterSpec(t, 8, 8), random);
    }
}
