/*
 * Generates a secret key by filling size bytes from the SecureRandom and wrapping them in a
 * SecretKeySpec under the algorithm name. Each subclass fixes the name and the default length.
 * engineInit with a size in bits replaces that length, except in DES, where it keeps only the new
 * random source. Parameter specs are always refused.
 */
package au.net.velvevan.crypto.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes secret keys of random bytes; a subclass for each algorithm names it and its key size.
 */
public class SecretKeyGenerator extends KeyGeneratorSpi {
    private String algorithm;
    private int size;
    private SecureRandom random = new SecureRandom();

    protected SecretKeyGenerator(String algorithm, int size) {
        this.algorithm = algorithm;
        this.size = size;
    }

    protected void engineInit(SecureRandom random) {
        this.random = random;
    }

    protected void engineInit(int keySize, SecureRandom random) {
        // Bits become whole bytes, rounding down: 128 gives 16, and both 40 and 44 give 5.
        this.size = keySize / 8;
        this.random = random;
    }

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException(algorithm + " keys take no parameters");
    }

    protected SecretKey engineGenerateKey() {
        byte[] key = new byte[size];
        random.nextBytes(key);
        return new SecretKeySpec(key, algorithm);
    }

    /**
     * DES keys: always 8 bytes.
     */
    public static class DES extends SecretKeyGenerator {
        public DES() {
            super("DES", 8);
        }

        protected void engineInit(int keySize, SecureRandom random) {
            // keySize is dropped, so DES keys stay 8 bytes.
            engineInit(random);
        }
    }

    /**
     * RC4 keys: 128 bits unless init names a size.
     */
    public static class RC4 extends SecretKeyGenerator {
        public RC4() {
            super("RC4", 16);
        }
    }
}
