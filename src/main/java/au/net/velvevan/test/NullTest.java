/*
 * Passes args[0] through two javax.crypto.NullCipher instances, one writing through a
 * CipherOutputStream into memory and one reading back through a CipherInputStream. A NullCipher
 * leaves data unchanged, so the original, "enc" and "dec" hex lines should be identical. The DES
 * key from the ABA generator only satisfies the init calls. Exit status 2 marks a setup failure, 3
 * a write failure and 4 a read failure.
 */
package au.net.velvevan.test;

import au.net.velvevan.crypto.provider.ABAProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NullCipher;
import javax.crypto.SecretKey;

public class NullTest {
    public static void main(String[] args) throws KeyException {

        java.security.Security.addProvider(new ABAProvider());

        SecretKey k;
        Cipher out;
        Cipher in;
        SecureRandom rand = new SecureRandom();

        try {
            KeyGenerator gen = KeyGenerator.getInstance("DES", "ABA");
            gen.init(rand);
            k = gen.generateKey();
            in = new NullCipher();
            out = new NullCipher();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(2);
            return;
        }

        // NullCipher accepts a key in init but does not use it to change the data.
        in.init(Cipher.DECRYPT_MODE, k);
        out.init(Cipher.ENCRYPT_MODE, k);

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        CipherOutputStream cOut = new CipherOutputStream(bOut, out);

        // getBytes uses the platform default charset, and the same bytes are written below.
        System.out.println("orig: " + ByteUtil.bytesToHexStr(args[0].getBytes()));
        try {
            cOut.write(args[0].getBytes());
            // close flushes the cipher's final output into bOut before the array is taken.
            cOut.close();
        } catch (java.io.IOException e) {
            System.err.println(e.getMessage());
            e.printStackTrace(System.err);
            System.exit(3);
            return;
        }

        byte[] bytes = bOut.toByteArray();

        System.out.println("enc:  " + ByteUtil.bytesToHexStr(bytes));

        ByteArrayInputStream bIn = new ByteArrayInputStream(bytes);
        CipherInputStream cIn = new CipherInputStream(bIn, in);

        try {
            // The read bytes overwrite the buffer that held the ciphertext, so "dec" prints that
            // same array after the read.
            cIn.read(bytes);
        } catch (java.io.IOException e) {
            System.err.println(e.getMessage());
            System.exit(4);
            return;
        }

        System.out.println("dec:  " + ByteUtil.bytesToHexStr(bytes));
    }
}
