/*
 * Computes MD5 by buffering bytes in a 64-byte block and running transform each time it fills,
 * while the four state words carry the running hash between blocks. count is the total number of
 * bytes so far: its low six bits give the next slot in block, and engineDigest uses it for the
 * length field.
 */
package au.net.velvevan.crypto.provider;

import java.security.MessageDigest;

/**
 * MD5 as RFC 1321 defines it.
 */
public class MD5 extends MessageDigest {
    private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    private static final int[] SINES = new int[64];

    static {
        // RFC 1321's table: the integer part of 2^32 times abs(sin(i + 1))
        for (int i = 0; i < 64; i++) {
            // Going through long keeps the low 32 bits of values above Integer.MAX_VALUE, where a
            // direct cast to int would clamp them.
            SINES[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    private int[] state;
    private byte[] block = new byte[64];
    private long count;

    public MD5() {
        super("MD5");
        engineReset();
    }

    protected void engineReset() {
        state = new int[] {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
        count = 0;
    }

    protected void engineUpdate(byte input) {
        block[(int) (count++ & 63)] = input;
        if ((count & 63) == 0) {
            transform();
        }
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
        for (int i = 0; i < len; i++) {
            engineUpdate(input[offset + i]);
        }
    }

    /**
     * Pads with 0x80, zeros and the bit count, then resets for the next message.
     */
    protected byte[] engineDigest() {
        // Taken before padding, so the length field holds the message length only.
        long bits = count << 3;
        engineUpdate((byte) 0x80);
        // A 3-byte message gets 0x80 at offset 3 and zeros up to 56, fitting in one block; a
        // 56-byte message spills into a second block.
        while ((count & 63) != 56) {
            engineUpdate((byte) 0);
        }
        for (int i = 0; i < 8; i++) {
            // The length is written little-endian in 64 bits, and its last byte fills the block
            // and triggers the final transform.
            engineUpdate((byte) (bits >>> (8 * i)));
        }
        byte[] digest = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Each state word is written out little-endian, starting with word 0.
            digest[i] = (byte) (state[i >> 2] >>> (8 * (i & 3)));
        }
        engineReset();
        return digest;
    }

    private void transform() {
        int[] x = new int[16];
        for (int i = 0; i < 64; i++) {
            // Words are loaded little-endian, with byte 0 as the lowest.
            x[i >> 2] |= (block[i] & 0xff) << (8 * (i & 3));
        }
        int a = state[0], b = state[1], c = state[2], d = state[3];
        for (int i = 0; i < 64; i++) {
            int f, g;
            switch (i >> 4) {
            case 0:
                f = (b & c) | (~b & d);
                g = i;
                break;
            case 1:
                f = (d & b) | (~d & c);
                g = (5 * i + 1) & 15;
                break;
            case 2:
                f = b ^ c ^ d;
                g = (3 * i + 5) & 15;
                break;
            default:
                f = c ^ (b | ~d);
                g = (7 * i) & 15;
            }
            int t = d;
            d = c;
            c = b;
            // Shift amounts repeat in groups of four within each of the four rounds, indexed by
            // the round and i mod 4.
            b += Integer.rotateLeft(a + f + SINES[i] + x[g], SHIFTS[(i >> 4) * 4 + (i & 3)]);
            a = t;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }
}
