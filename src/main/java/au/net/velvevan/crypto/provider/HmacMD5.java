/*
 * Computes HMAC over the provider's MD5 with a single digest that engineReset primes with the key
 * XOR 0x36 pad. Message bytes go into that digest, and engineDoFinal then hashes the key XOR 0x5c
 * pad followed by the inner result.
 */
package au.net.velvevan.crypto.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.MacSpi;

/**
 * HMAC as RFC 2104 defines it, over the provider's MD5.
 */
public class HmacMD5 extends MacSpi {
    private static final int BLOCK = 64;
    private MD5 md5 = new MD5();
    private byte[] key;

    protected int engineGetMacLength() {
        return 16;
    }

    /**
     * A key longer than a block is hashed first.
     */
    protected void engineInit(Key key, AlgorithmParameterSpec params)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (params != null) {
            throw new InvalidAlgorithmParameterException("HmacMD5 takes no parameters");
        }
        byte[] k = key.getEncoded();
        if (k == null) {
            throw new InvalidKeyException("the key has no encoding");
        }
        // Copying to 64 bytes zero-fills a shorter key; a longer key is replaced by its 16-byte
        // MD5, which is then zero-filled.
        this.key = Arrays.copyOf(k.length > BLOCK ? new MD5().digest(k) : k, BLOCK);
        engineReset();
    }

    protected void engineUpdate(byte input) {
        md5.update(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
        md5.update(input, offset, len);
    }

    protected byte[] engineDoFinal() {
        // digest resets md5, so after the outer hash it is empty; engineReset must run before the
        // next message to load the inner pad again.
        byte[] inner = md5.digest();
        md5.update(pad(0x5c));
        return md5.digest(inner);
    }

    protected void engineReset() {
        md5.reset();
        md5.update(pad(0x36));
    }

    private byte[] pad(int value) {
        byte[] pad = new byte[BLOCK];
        for (int i = 0; i < BLOCK; i++) {
            pad[i] = (byte) (key[i] ^ value);
        }
        return pad;
    }
}
