/*
 * Keeps a copy of key bytes checked to be at most 32 long and hands out copies, so neither the
 * caller's array nor a returned one can change the stored key.
 */
package au.net.velvevan.crypto.spec;

import au.net.velvevan.security.spec.KeySpec;

import java.security.InvalidKeyException;

/**
 * The raw bytes of a Twofish key, at most 32 (256 bits).
 */
public class TwofishKeySpec implements KeySpec {
    private byte[] key;

    public TwofishKeySpec(byte[] key) throws InvalidKeyException {
        if (key.length > 32) {
            throw new InvalidKeyException("Twofish keys are at most 32 bytes");
        }
        this.key = key.clone();
    }

    /**
     * Returns a copy of the key bytes.
     */
    public byte[] getKey() {
        return key.clone();
    }
}
