/*
 * Encrypts and decrypts 8-byte DES blocks, passing bytes through an 8-byte buffer and writing each
 * finished block to a ByteArrayOutputStream. engineInit derives the 16 subkeys with schedule,
 * settles the IV and calls reset. update collects bytes and hands each full block to process,
 * which applies des and keeps the CBC chaining value in chain. engineDoFinal adds or strips PKCS5
 * padding and calls reset again, so one init serves many messages. With an InlineIvParameterSpec
 * the IV is sent as the first output block when encrypting and taken from the first input block
 * when decrypting.
 */
package au.net.velvevan.crypto.provider;

import au.net.velvevan.crypto.spec.InlineIvParameterSpec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES as FIPS 46 defines it, in ECB or CBC mode, with NoPadding or PKCS5Padding. "DES" alone is
 * DES/ECB/PKCS5Padding.
 */
public class DESCipher extends ABACipherSpi {
    private static final int BLOCK = 8;

    // FIPS 46's tables, bit positions counted from 1 at the most significant end
    private static final byte[] IP = {
        58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
        62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
        57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
        61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7};
    private static final byte[] FP = {
        40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31,
        38, 6, 46, 14, 54, 22, 62, 30, 37, 5, 45, 13, 53, 21, 61, 29,
        36, 4, 44, 12, 52, 20, 60, 28, 35, 3, 43, 11, 51, 19, 59, 27,
        34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49, 17, 57, 25};
    private static final byte[] E = {
        32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17,
        16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25, 24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1};
    private static final byte[] P = {
        16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
        2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25};
    private static final byte[] PC1 = {
        57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18, 10, 2, 59, 51, 43, 35, 27,
        19, 11, 3, 60, 52, 44, 36, 63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
        14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4};
    private static final byte[] PC2 = {
        14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
        41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32};
    private static final byte[] SHIFTS = {1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1};
    private static final byte[][] S = {
        {14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7, 0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
         4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0, 15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13},
        {15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10, 3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
         0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15, 13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9},
        {10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8, 13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
         13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7, 1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12},
        {7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15, 13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
         10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4, 3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14},
        {2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9, 14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
         4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14, 11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3},
        {12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11, 10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
         9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6, 4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13},
        {4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1, 13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
         1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2, 6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12},
        {13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7, 1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
         7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8, 2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11}};

    /**
     * Package-visible so PBEWithMD5AndDES can force CBC in its constructor.
     */
    boolean cbc;
    /**
     * The spec class engineInit asks AlgorithmParameters for; PBEWithMD5AndDES swaps in
     * PBEParameterSpec.
     */
    Class<? extends AlgorithmParameterSpec> parameterSpec = IvParameterSpec.class;
    private boolean padding = true;
    private boolean encrypting;
    private long[] subkeys;
    /**
     * When decrypting with an inline IV this is null until the first block arrives, and then holds
     * the received IV.
     */
    private byte[] iv;
    private boolean inline;
    /**
     * Taken from the InlineIvParameterSpec: whether the inline IV block is itself DES-encrypted
     * under the key.
     */
    private boolean ivEncrypted;
    /**
     * True from reset until the inline IV block has been written (encrypting) or consumed
     * (decrypting).
     */
    private boolean ivPending;
    /**
     * The previous ciphertext block as a big-endian 64-bit value, starting at the IV; ECB never
     * reads it.
     */
    private long chain;
    private byte[] buffer = new byte[BLOCK];
    /**
     * Bytes held in buffer, 0 to 8; only decryption with padding leaves it at 8 between calls.
     */
    private int buffered;

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        cbc = mode.equalsIgnoreCase("CBC");
        if (!cbc && !mode.equalsIgnoreCase("ECB")) {
            throw new NoSuchAlgorithmException("DES has no mode " + mode);
        }
    }

    protected void engineSetPadding(String name) throws NoSuchPaddingException {
        padding = name.equalsIgnoreCase("PKCS5Padding");
        if (!padding && !name.equalsIgnoreCase("NoPadding")) {
            throw new NoSuchPaddingException("DES has no padding " + name);
        }
    }

    protected int engineGetBlockSize() {
        return BLOCK;
    }

    /**
     * Covers the inline IV block and the padding block too.
     */
    protected int engineGetOutputSize(int inputLen) {
        // An upper bound: encrypting with padding, an inline IV pending, 3 bytes buffered and 10
        // bytes of input gives 3 + 10 + 8 + 8 = 29.
        int size = buffered + inputLen + (ivPending && encrypting ? BLOCK : 0);
        return encrypting && padding ? size + BLOCK : size;
    }

    /**
     * The CBC IV; null in ECB.
     */
    protected byte[] engineGetIV() {
        return cbc && iv != null ? iv.clone() : null;
    }

    protected AlgorithmParameters engineGetParameters() {
        return null;
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        try {
            engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
        } catch (InvalidAlgorithmParameterException e) {
            // PBEWithMD5AndDES refuses a null spec, so through this form its
            // InvalidAlgorithmParameterException surfaces as an InvalidKeyException.
            throw new InvalidKeyException(e.getMessage());
        }
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        try {
            // Asks for the class held in parameterSpec, so a subclass's PBE parameters reach its
            // own override of the spec form.
            engineInit(opmode, key, params == null ? null : params.getParameterSpec(parameterSpec), random);
        } catch (InvalidParameterSpecException e) {
            throw new InvalidAlgorithmParameterException(e.getMessage());
        }
    }

    /**
     * The key is the first 8 bytes of its encoding. The IV comes from an IvParameterSpec, else
     * from random when encrypting; with an InlineIvParameterSpec it travels as the first block.
     */
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        byte[] k = key.getEncoded();
        // Bytes past the eighth are ignored, and PC1 never selects the lowest bit of any key byte.
        if (k == null || k.length < BLOCK) {
            throw new InvalidKeyException("DES needs an 8-byte key");
        }
        // WRAP_MODE counts as encrypting; DECRYPT_MODE and UNWRAP_MODE both decrypt.
        encrypting = opmode == Cipher.ENCRYPT_MODE || opmode == Cipher.WRAP_MODE;
        inline = params instanceof InlineIvParameterSpec;
        // Cleared so that an IV from an earlier init never carries over; an inline decrypting
        // cipher learns its IV from the data.
        iv = null;
        if (inline) {
            ivEncrypted = ((InlineIvParameterSpec) params).isIvEncrypted();
        } else if (params instanceof IvParameterSpec) {
            iv = ((IvParameterSpec) params).getIV();
            if (iv.length != BLOCK) {
                throw new InvalidAlgorithmParameterException("DES needs an 8-byte IV");
            }
        } else if (params != null) {
            throw new InvalidAlgorithmParameterException("DES takes an IvParameterSpec or InlineIvParameterSpec");
        } else if (cbc && !encrypting) {
            throw new InvalidKeyException("CBC decryption needs an IV");
        }
        subkeys = schedule(k);
        // An ECB cipher with an inline spec also gets a random IV, which is sent as the first
        // block even though ECB never chains on it.
        if (iv == null && encrypting && (cbc || inline)) {
            iv = new byte[BLOCK];
            random.nextBytes(iv);
        }
        // Sets chain from the IV, so chaining starts over after every init.
        reset();
    }

    protected byte[] engineUpdate(byte[] input, int offset, int len) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        update(input, offset, len, out);
        return out.toByteArray();
    }

    /**
     * Pads or unpads, then leaves the cipher as init did, IV included.
     */
    protected byte[] engineDoFinal(byte[] input, int offset, int len)
            throws IllegalBlockSizeException, BadPaddingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        update(input, offset, len, out);
        // The pad length is BLOCK - buffered, from 1 to 8. With 5 bytes buffered, three bytes of
        // value 3 are added; with none, a whole block of 8s is added, so the padded data always
        // ends on a full block.
        if (encrypting && padding) {
            byte[] pad = new byte[BLOCK - buffered];
            Arrays.fill(pad, (byte) pad.length);
            update(pad, 0, pad.length, out);
        } else if (buffered == BLOCK) {
            process(out);
        }
        int left = buffered;
        // reset runs before the block-size check, so the cipher is ready for a new message even
        // when this throws.
        reset();
        if (left != 0) {
            throw new IllegalBlockSizeException("input is not a whole number of blocks");
        }
        byte[] result = out.toByteArray();
        if (encrypting || !padding) {
            return result;
        }
        int n = result.length;
        // An empty result gives 0, which fails the range test; a last byte above 127 reads as
        // negative and fails as well.
        int pad = n == 0 ? 0 : result[n - 1];
        boolean valid = pad >= 1 && pad <= BLOCK;
        // Each of the last pad bytes must equal pad; for example, a block ending 04 04 04 04 loses
        // four bytes.
        for (int i = 1; valid && i <= pad; i++) {
            valid = result[n - i] == pad;
        }
        if (!valid) {
            throw new BadPaddingException("wrong PKCS5 padding");
        }
        return Arrays.copyOf(result, n - pad);
    }

    private void reset() {
        buffered = 0;
        ivPending = inline;
        // In ECB without an IV, chain is 0 and is never read.
        chain = iv == null ? 0 : ByteBuffer.wrap(iv).getLong();
    }

    /**
     * Sends out the inline IV first; when decrypting with padding it holds back the last block.
     */
    private void update(byte[] input, int offset, int len, ByteArrayOutputStream out) {
        if (ivPending && encrypting) {
            // The encrypted form is DES of chain, which reset has just set to the IV.
            out.writeBytes(ivEncrypted ? toBytes(des(chain, false)) : iv);
            ivPending = false;
        }
        for (int i = 0; i < len; i++) {
            // A block held back by an earlier call is processed only once more input arrives, so
            // the final block stays buffered for doFinal to unpad.
            if (buffered == BLOCK) {
                process(out);
            }
            buffer[buffered++] = input[offset + i];
            // Encryption and unpadded decryption write each block out as soon as it fills.
            if (buffered == BLOCK && (encrypting || !padding)) {
                process(out);
            }
        }
    }

    private void process(ByteArrayOutputStream out) {
        long block = ByteBuffer.wrap(buffer).getLong();
        buffered = 0;
        // Reached only when decrypting, because an encrypting cipher clears ivPending in update
        // before any block; the block becomes the IV and produces no output.
        if (ivPending) {
            chain = ivEncrypted ? des(block, true) : block;
            iv = toBytes(chain);
            ivPending = false;
        } else if (encrypting) {
            // CBC encryption XORs the plaintext with the previous ciphertext before DES, and the
            // resulting ciphertext becomes the next chain.
            chain = des(cbc ? block ^ chain : block, false);
            out.writeBytes(toBytes(chain));
        } else {
            // CBC decryption XORs after DES and keeps the received ciphertext block as the next
            // chain.
            out.writeBytes(toBytes(des(block, true) ^ (cbc ? chain : 0)));
            chain = block;
        }
    }

    private static byte[] toBytes(long block) {
        return ByteBuffer.allocate(BLOCK).putLong(block).array();
    }

    /**
     * The table's bits of the input, which is inBits long.
     */
    private static long permute(long input, int inBits, byte[] table) {
        long output = 0;
        for (byte position : table) {
            // Position p of an inBits-wide input is bit inBits - p from the right: with inBits 64,
            // position 1 is the top bit and 64 the lowest. Output bits come out in table order,
            // most significant first.
            output = (output << 1) | ((input >>> (inBits - position)) & 1);
        }
        return output;
    }

    private static long[] schedule(byte[] key) {
        // PC1 yields 56 bits; C is the top 28 and D the low 28.
        long cd = permute(ByteBuffer.wrap(key).getLong(), 64, PC1);
        long c = cd >>> 28;
        long d = cd & 0xfffffff;
        long[] subkeys = new long[16];
        for (int i = 0; i < 16; i++) {
            // Rotates left within 28 bits by 1 or 2, masking off the bits pushed past bit 27.
            c = ((c << SHIFTS[i]) | (c >>> (28 - SHIFTS[i]))) & 0xfffffff;
            d = ((d << SHIFTS[i]) | (d >>> (28 - SHIFTS[i]))) & 0xfffffff;
            // PC2 picks 48 of the 56 rotated bits as the subkey for round i.
            subkeys[i] = permute((c << 28) | d, 56, PC2);
        }
        return subkeys;
    }

    private long des(long block, boolean decrypt) {
        long lr = permute(block, 64, IP);
        long l = lr >>> 32;
        long r = lr & 0xffffffffL;
        for (int i = 0; i < 16; i++) {
            // E widens the 32-bit right half to 48 bits, and decryption uses the subkeys in
            // reverse order.
            long e = permute(r, 32, E) ^ subkeys[decrypt ? 15 - i : i];
            long s = 0;
            for (int j = 0; j < 8; j++) {
                // Six-bit group j starts at bit 47 - 6j of the 48-bit value, counting bit 0 at the
                // right.
                int six = (int) (e >>> (42 - 6 * j)) & 63;
                // The outer two bits pick the row and the middle four the column of a 4-by-16
                // table, giving index row * 16 + column. For example, six = 35 (100011) gives 32 +
                // 16 + 1 = 49, which is row 3, column 1.
                s = (s << 4) | S[j][(six & 32) | ((six & 1) << 4) | ((six >>> 1) & 15)];
            }
            long t = l ^ permute(s, 32, P);
            l = r;
            r = t;
        }
        // Placing R before L undoes the last round's swap before the final permutation.
        return permute((r << 32) | l, 64, FP);
    }
}
