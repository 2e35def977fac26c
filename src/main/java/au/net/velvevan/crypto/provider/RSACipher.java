/*
 * Buffers a whole message through engineUpdate and handles it in engineDoFinal. Encryption pads
 * the data into a type 2 block of the modulus length, then raises it to the public exponent.
 * Decryption raises the block to the private exponent, then strips the type 2 padding. engineInit
 * sets the direction, and rsaKey ties it to the key type: public for ENCRYPT or WRAP, private for
 * any other mode.
 */
package au.net.velvevan.crypto.provider;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA with PKCS #1 v1.5 padding: encryption with a public key, decryption with a private one, one
 * block a message. Also holds the modular step and block layout that MD5withRSA uses.
 */
public class RSACipher extends ABACipherSpi {
    private RSAKey key;
    private boolean encrypting;
    private SecureRandom random;
    /**
     * Holds every byte from engineUpdate until engineDoFinal, because a block can be built only
     * from the whole message.
     */
    private ByteArrayOutputStream input = new ByteArrayOutputStream();

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        if (!mode.equalsIgnoreCase("ECB") && !mode.equalsIgnoreCase("NONE")) {
            throw new NoSuchAlgorithmException("RSA has no mode " + mode);
        }
    }

    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        if (!padding.equalsIgnoreCase("PKCS1Padding")) {
            throw new NoSuchPaddingException("RSA has no padding " + padding);
        }
    }

    protected int engineGetBlockSize() {
        return 0;
    }

    protected int engineGetOutputSize(int inputLen) {
        // Always one modulus length whatever inputLen is, 128 for a 1024-bit modulus. When
        // decrypting this is an upper bound, since unpadding returns fewer bytes.
        return size(key);
    }

    protected byte[] engineGetIV() {
        return null;
    }

    protected AlgorithmParameters engineGetParameters() {
        return null;
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        encrypting = opmode == Cipher.ENCRYPT_MODE || opmode == Cipher.WRAP_MODE;
        this.key = rsaKey(key, encrypting);
        this.random = random;
        // Drops bytes left over from a message whose doFinal never ran.
        input.reset();
    }

    protected byte[] engineUpdate(byte[] in, int offset, int len) {
        input.write(in, offset, len);
        // Nothing can come out before the block is complete, so update always returns an empty
        // array.
        return new byte[0];
    }

    protected byte[] engineDoFinal(byte[] in, int offset, int len)
            throws IllegalBlockSizeException, BadPaddingException {
        if (in != null) {
            input.write(in, offset, len);
        }
        byte[] data = input.toByteArray();
        // The buffer is cleared before pad, crypt or unpad can throw, so a failed doFinal leaves
        // no bytes for the next message.
        input.reset();
        return encrypting ? crypt(key, pad(data, 2, size(key), random)) : unpad(crypt(key, data), 2);
    }

    /**
     * The key as an RSAPublicKey when isPublic, else as an RSAPrivateKey.
     */
    static RSAKey rsaKey(Key key, boolean isPublic) throws InvalidKeyException {
        // isPublic decides which interface the key must implement. A key of the wrong kind for the
        // mode fails here, not later in crypt.
        if (isPublic ? !(key instanceof RSAPublicKey) : !(key instanceof RSAPrivateKey)) {
            throw new InvalidKeyException("needs an RSA " + (isPublic ? "public" : "private") + " key");
        }
        return (RSAKey) key;
    }

    /**
     * The modulus length in bytes.
     */
    static int size(RSAKey key) {
        // Rounds bits up to whole bytes: 1024 bits give 128 and 1025 give 129.
        return (key.getModulus().bitLength() + 7) / 8;
    }

    /**
     * The modular step: the block to the key's exponent, modulo its modulus, as long as the modulus.
     */
    static byte[] crypt(RSAKey key, byte[] block) {
        // The exponent is chosen by the key's type alone, so the operation follows whatever key is
        // passed in.
        BigInteger exponent = key instanceof RSAPublicKey
                ? ((RSAPublicKey) key).getPublicExponent() : ((RSAPrivateKey) key).getPrivateExponent();
        // The block is read as an unsigned number. toByteArray may add a leading sign byte or drop
        // leading zeros, so its length varies.
        byte[] result = new BigInteger(1, block).modPow(exponent, key.getModulus()).toByteArray();
        byte[] output = new byte[size(key)];
        int n = Math.min(result.length, output.length);
        // Copies the last n bytes right-aligned. For a 128-byte modulus, a 129-byte result loses
        // its leading sign byte, and a 127-byte result fills output[1..127] with output[0] left 0.
        System.arraycopy(result, result.length - n, output, output.length - n, n);
        return output;
    }

    /**
     * A PKCS #1 v1.5 block: 0, the type, 0xff bytes (type 1) or nonzero random ones (type 2), 0,
     * the data.
     */
    static byte[] pad(byte[] data, int type, int size, SecureRandom random) throws IllegalBlockSizeException {
        // Eleven bytes are fixed: the leading 0, the type, the separating 0 and at least 8 padding
        // bytes. With a 128-byte modulus at most 117 data bytes fit.
        if (data.length > size - 11) {
            throw new IllegalBlockSizeException("at most " + (size - 11) + " bytes fit in one RSA block");
        }
        byte[] block = new byte[size];
        block[1] = (byte) type;
        // Fills index 2 up to size - data.length - 2 and leaves the byte before the data as the 0
        // separator. With size 128 and 117 data bytes, padding is 2 to 9, the separator is at 10
        // and the data starts at 11.
        for (int i = 2; i < size - data.length - 1; i++) {
            // Draws again until the byte is nonzero, because unpad would take a zero here for the
            // separator. The byte cast keeps nextInt's low 8 bits.
            while (block[i] == 0) {
                block[i] = type == 1 ? (byte) 0xff : (byte) random.nextInt();
            }
        }
        System.arraycopy(data, 0, block, size - data.length, data.length);
        return block;
    }

    /**
     * Finds the first zero from index 2, checks the leading 0 and the type, and requires at least
     * 8 padding bytes, so the separator sits at index 10 or later. It returns what follows the
     * separator, which may be empty.
     */
    static byte[] unpad(byte[] block, int type) throws BadPaddingException {
        int zero = 2;
        while (zero < block.length && block[zero] != 0) {
            zero++;
        }
        // zero == block.length means no separator was found.
        if (block[0] != 0 || block[1] != type || zero < 10 || zero == block.length) {
            throw new BadPaddingException("not a PKCS #1 block of type " + type);
        }
        return Arrays.copyOfRange(block, zero + 1, block.length);
    }
}
