/*
 * Round-trips a text through a cipher chosen on the command line. args[0] names the key algorithm,
 * args[1] the transformation and args[2] the text. A random ABA key encrypts args[0] followed by
 * args[2] through a CipherOutputStream into memory. A second cipher decrypts it through a
 * CipherInputStream, reusing any IV the first one chose. Original, encrypted and decrypted bytes
 * are printed in hex. Exit status 2 means setup failed and 4 means the decrypting read failed.
 */
package au.net.velvevan.test;

import au.net.velvevan.crypto.provider.ABAProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Test Cipher capabilities.
 * @see javax.crypto.Cipher
 */

public class CipherTest {
    public static void main(String[] args) throws KeyException, InvalidAlgorithmParameterException {
        java.security.Security.addProvider(new ABAProvider());

        SecretKey k;
        Cipher out;
        Cipher in;
        SecureRandom rand = new SecureRandom();

        try {
            KeyGenerator gen = KeyGenerator.getInstance(args[0], "ABA");
            gen.init(rand);
            k = gen.generateKey();
            in = Cipher.getInstance(args[1], "ABA");
            out = Cipher.getInstance(args[1], "ABA");
        } catch (Exception e) {
            e.printStackTrace(System.err);
            System.err.println(e);
            System.exit(2);
            return;
        }

        // No parameters are passed here, so the provider picks any IV itself. getIV then returns
        // that IV, or null when the cipher uses none.
        out.init(Cipher.ENCRYPT_MODE, k);

        byte[] iv = out.getIV();

        if (iv != null) {
            // Decryption must use the same IV the encrypting cipher generated, or the recovered
            // bytes would differ.
            in.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(iv));

        } else {
            in.init(Cipher.DECRYPT_MODE, k);
        }

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        CipherOutputStream cOut = new CipherOutputStream(bOut, out);

        System.out.println("orig: " + ByteUtil.bytesToHexStr((args[0] + args[2]).getBytes()));
        try {
            // The first part is written byte by byte and the rest as one array, so both write
            // paths are used. Each char is cut to its low 8 bits.
            for (int i = 0; i != args[0].length(); i++) {
                cOut.write((byte) args[0].charAt(i));
            }
            cOut.write(args[2].getBytes());
            // close runs the final cipher step, so the last block and any padding reach bOut.
            cOut.close();
        } catch (java.io.IOException e) {
            e.printStackTrace(System.err);
        }

        byte[] bytes = bOut.toByteArray();

        System.out.println("enc:  " + ByteUtil.bytesToHexStr(bytes));

        ByteArrayInputStream bIn = new ByteArrayInputStream(bytes);
        CipherInputStream cIn = new CipherInputStream(bIn, in);

        try {
            DataInputStream dIn = new DataInputStream(cIn);

            if (args[1].endsWith("NoPadding")) {
                // Without padding, plaintext and ciphertext lengths are equal, so the ciphertext
                // length sizes the buffer.
                bytes = new byte[bytes.length];
            } else {
                // With padding, the buffer matches the text; for example, "Blowfish" plus "abc"
                // gives 8 + 3 = 11 bytes.
                bytes = new byte[args[2].length() + args[0].length()];
            }

            for (int i = 0; i != args[0].length(); i++) {
                // At end of stream, read returns -1, which is stored as 0xff.
                bytes[i] = (byte) dIn.read();
            }

            // If the stream ends early, readFully throws EOFException, which leads to exit status
            // 4 after the partial buffer is printed.
            dIn.readFully(bytes, args[0].length(), bytes.length - args[0].length());
        } catch (java.io.IOException e) {
            System.err.println(e);
            e.printStackTrace(System.err);
            System.out.println("error dec:  " + ByteUtil.bytesToHexStr(bytes));
            System.exit(4);
        }

        System.out.println("dec:  " + ByteUtil.bytesToHexStr(bytes));
    }
}
