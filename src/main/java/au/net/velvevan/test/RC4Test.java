/*
 * Round-trips args[1] through RC4 using the ABA provider. A key is generated with the size given
 * in args[0], and two RC4 ciphers share it. The text is encrypted through a CipherOutputStream
 * into memory, then decrypted through a CipherInputStream into the same array. Original, encrypted
 * and decrypted bytes are printed in hex. Exit status 2 marks a setup failure, 3 a write failure
 * and 4 a read failure.
 */
package au.net.velvevan.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class RC4Test {
    public static void main(String[] args) throws Exception {
        java.security.Security.addProvider(new au.net.velvevan.crypto.provider.ABAProvider());

        SecretKey k;
        Cipher out;
        Cipher in;
        SecureRandom rand = new SecureRandom();
        // parseInt is outside the try, so a non-numeric args[0] throws NumberFormatException out
        // of main.
        int length = Integer.parseInt(args[0]);

        try {
            KeyGenerator gen = KeyGenerator.getInstance("RC4", "ABA");
            // The size is passed to KeyGenerator.init unchanged, in whatever unit the ABA
            // generator uses.
            gen.init(length, rand);
            k = gen.generateKey();
            in = Cipher.getInstance("RC4", "ABA");
            out = Cipher.getInstance("RC4", "ABA");
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(2);
            return;
        }

        // Both ciphers start from the same key, so the decrypting side produces the same keystream
        // and recovers the text.
        in.init(Cipher.DECRYPT_MODE, k);
        out.init(Cipher.ENCRYPT_MODE, k);

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        CipherOutputStream cOut = new CipherOutputStream(bOut, out);

        System.out.println("orig: " + ByteUtil.bytesToHexStr(args[1].getBytes()));
        try {
            // The stream is not closed. As a stream cipher, RC4 returns output for every input
            // byte, so bOut already holds the full ciphertext.
            cOut.write(args[1].getBytes());
        } catch (java.io.IOException e) {
            System.err.println(e.getMessage());
            System.exit(3);
            return;
        }

        byte[] bytes = bOut.toByteArray();
        System.out.println("enc:  " + ByteUtil.bytesToHexStr(bytes));
        ByteArrayInputStream bIn = new ByteArrayInputStream(bytes);
        CipherInputStream cIn = new CipherInputStream(bIn, in);

        try {
            // The decrypted bytes overwrite the ciphertext array in place, which is what the "dec"
            // line prints.
            cIn.read(bytes);
        } catch (java.io.IOException e) {
            System.err.println(e.getMessage());
            System.exit(4);
            return;
        }

        System.out.println("dec:  " + ByteUtil.bytesToHexStr(bytes));
    }
}
