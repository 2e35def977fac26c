/*
 * Round-trips a text through a cipher whose IV is described by InlineIvParameterSpec. A random key
 * comes from the ABA KeyGenerator for args[0], and two Ciphers are built for transformation
 * args[1]. The plaintext is args[0] followed by args[3]. It is written through a
 * CipherOutputStream into memory, then read back through a CipherInputStream. The original,
 * encrypted and decrypted bytes are printed in hex. Exit status 2 means setup failed and 4 means
 * the decrypting read failed.
 */
package au.net.velvevan.test;

import au.net.velvevan.crypto.provider.ABAProvider;
import au.net.velvevan.crypto.spec.InlineIvParameterSpec;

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

public class CipherInlineIvTest {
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

        // Boolean.valueOf yields true only for "true" in any letter case; any other text in
        // args[2] gives false.
        InlineIvParameterSpec i = new InlineIvParameterSpec(Boolean.valueOf(args[2]).booleanValue());

        // Both ciphers get the same key and spec; the decrypting cipher is not given any IV taken
        // from the encrypting one.
        in.init(Cipher.DECRYPT_MODE, k, i);
        out.init(Cipher.ENCRYPT_MODE, k, i);

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        CipherOutputStream cOut = new CipherOutputStream(bOut, out);

        System.out.println("orig: " + ByteUtil.bytesToHexStr((args[0] + args[3]).getBytes()));
        try {
            // The algorithm name is written one byte at a time and args[3] as one array, so both
            // write paths of the stream are used. The cast keeps only the low 8 bits of each char.
            for (int i1 = 0; i1 != args[0].length(); i1++) {
                cOut.write((byte) args[0].charAt(i1));
            }
            cOut.write(args[3].getBytes());
            // close finishes the encrypting cipher. Without it, the last block and any padding
            // would stay buffered, and bOut would be short.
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
                // the ciphertext carries the IV as one extra block
                bytes = new byte[bytes.length - in.getBlockSize()];
            } else {
                // With padding, the buffer is sized to the known plaintext; for example, args[0]
                // "DES" and args[3] "hello" give 3 + 5 = 8 bytes.
                bytes = new byte[args[3].length() + args[0].length()];
            }

            for (int i1 = 0; i1 != args[0].length(); i1++) {
                // read returns -1 at end of stream, which the cast stores as 0xff instead of
                // failing.
                bytes[i1] = (byte) dIn.read();
            }

            // readFully throws EOFException if the stream ends before the buffer is full. The
            // catch then prints the partly filled buffer and exits with status 4.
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
