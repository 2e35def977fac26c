/*
 * Encrypts and decrypts with RC4. engineInit takes the key's encoded bytes and calls reset, which
 * fills state with a key-dependent permutation of 0 to 255 and zeroes x and y. Each engineUpdate
 * byte then advances x, y and state one step and XORs the input with the byte they pick, so one
 * routine serves both directions and opmode is never read. Only the ECB mode name and NoPadding
 * are accepted.
 */
package au.net.velvevan.crypto.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.NoSuchPaddingException;

/**
 * The RC4 stream cipher, for keys of 1 to 256 bytes. Every byte given to update comes back;
 * doFinal starts the keystream again from the key.
 */
public class RC4Cipher extends ABACipherSpi {
    /**
     * Kept so that reset can run the schedule again after every doFinal.
     */
    private byte[] key;
    /**
     * Always a permutation of 0 to 255 after reset, since every later change is a swap of two
     * entries.
     */
    private int[] state = new int[256];
    /**
     * The two keystream indices; both restart at 0 in reset.
     */
    private int x;
    private int y;

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        if (!mode.equalsIgnoreCase("ECB")) {
            throw new NoSuchAlgorithmException("RC4 has no mode " + mode);
        }
    }

    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        if (!padding.equalsIgnoreCase("NoPadding")) {
            throw new NoSuchPaddingException("RC4 has no padding " + padding);
        }
    }

    protected int engineGetBlockSize() {
        // Zero is the platform's sign of a cipher that is not a block cipher.
        return 0;
    }

    protected int engineGetOutputSize(int inputLen) {
        return inputLen;
    }

    protected byte[] engineGetIV() {
        return null;
    }

    protected AlgorithmParameters engineGetParameters() {
        return null;
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        byte[] k = key.getEncoded();
        // A null encoding would fail in reset, and an empty key would make i % key.length divide
        // by zero, so both are refused here.
        if (k == null || k.length < 1 || k.length > 256) {
            throw new InvalidKeyException("RC4 keys are 1 to 256 bytes");
        }
        this.key = k;
        reset();
    }

    protected byte[] engineUpdate(byte[] input, int offset, int len) {
        byte[] output = new byte[len];
        for (int i = 0; i < len; i++) {
            // The & 255 masks keep both indices inside state: x at 255 wraps to 0.
            x = (x + 1) & 255;
            y = (y + state[x]) & 255;
            swap(x, y);
            // (state[x] + state[y]) & 255 picks the keystream byte, and the (byte) cast keeps the
            // low 8 bits of the XOR.
            output[i] = (byte) (input[offset + i] ^ state[(state[x] + state[y]) & 255]);
        }
        return output;
    }

    protected byte[] engineDoFinal(byte[] input, int offset, int len) {
        byte[] output = engineUpdate(input, offset, len);
        // Runs after the output is made, so the next message starts from the state a fresh
        // engineInit would give.
        reset();
        return output;
    }

    /**
     * The key schedule.
     */
    private void reset() {
        for (int i = 0; i < 256; i++) {
            state[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // The key byte is signed, but masking gives the same j as its unsigned value, so a key
            // byte of -1 acts as 255. With a 5-byte key, i = 7 reads key[2].
            j = (j + state[i] + key[i % key.length]) & 255;
            swap(i, j);
        }
        x = 0;
        y = 0;
    }

    private void swap(int i, int j) {
        int t = state[i];
        state[i] = state[j];
        state[j] = t;
    }
}
