/*
 * Builds an RSA public and private key from the encoded strings in args[0] and args[1] through the
 * "ABA" KeyFactory, then round-trips the text in args[2] through RSA/ECB/PKCS1Padding. It encrypts
 * with the public key into memory, decrypts with the private key, and prints the original,
 * encrypted and decrypted bytes. Failures exit with 1 for key parsing, 2 for cipher lookup, 3 for
 * encryption and 4 for decryption.
 */
package au.net.velvevan.test;

import au.net.velvevan.crypto.provider.ABAProvider;
import au.net.velvevan.crypto.spec.AsciiEncodedKeySpec;
import au.net.velvevan.security.KeyFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.KeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class RSATest
{

    public static void main (String[] args) throws KeyException
    {
        // Must run before the "ABA" lookups below, which otherwise fail.
        Security.addProvider(new ABAProvider());
        SecureRandom    sr = new SecureRandom();

        PublicKey            pubKey;
        PrivateKey            privKey;

        try {
            KeyFactory    kf;

            kf = KeyFactory.getInstance("RSA", "ABA");

            pubKey = kf.generatePublic(new AsciiEncodedKeySpec(args[0]));
            // Any parse or lookup failure, including missing arguments, lands in the catch and
            // exits with 1.
            privKey = kf.generatePrivate(new AsciiEncodedKeySpec(args[1]));
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace(System.err);
            System.exit(1);
            // The return lets the compiler see pubKey and privKey as assigned on every path that
            // continues.
            return;
        }

        Cipher            cDec;
        Cipher            cEnc;

        try {
            cDec = Cipher.getInstance("RSA/ECB/PKCS1Padding", "ABA");
            cEnc = Cipher.getInstance("RSA/ECB/PKCS1Padding", "ABA");
        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace(System.err);
            System.exit(2);
            return;
        }

        // Separate Cipher objects are needed because each is initialised for one direction.
        cDec.init(Cipher.DECRYPT_MODE, privKey);
        cEnc.init(Cipher.ENCRYPT_MODE, pubKey, sr);

        ByteArrayOutputStream    bOut;
        CipherOutputStream        cOut;

        bOut = new ByteArrayOutputStream();
        cOut = new CipherOutputStream(bOut, cEnc);

        byte[] orig = new byte[args[2].length()];

        // Chars are narrowed to their low byte, so 'z' (0x007A) becomes 0x7A.
        for (int i = 0; i != orig.length; i++)
            orig[i] = (byte)args[2].charAt(i);

        System.out.println("orig: " + ByteUtil.bytesToHexStr(orig));

        try {
            cOut.write(orig);
            // The ciphertext is only complete in bOut once close has finished the cipher.
            cOut.close();
        } catch (IOException e) {
            System.err.println(e.getMessage());
            System.exit(3);
            return;
        }

        byte[] encryptedText;

        encryptedText = bOut.toByteArray();

        System.out.println("enc:  " + ByteUtil.bytesToHexStr(encryptedText));

        ByteArrayInputStream    bIn;
        CipherInputStream        cIn;
        byte[]                    buf = null;

        bIn = new ByteArrayInputStream(encryptedText);
        cIn = new CipherInputStream(bIn, cDec);

        try {
            DataInputStream    dIn = new DataInputStream(cIn);

            buf = new byte[args[2].length()];

            // Reads exactly args[2].length() bytes, throwing EOFException if decryption produced
            // fewer.
            dIn.readFully(buf);
        } catch (IOException e) {
            System.out.println("dec:  " + ByteUtil.bytesToHexStr(buf));

            e.printStackTrace();       

            System.err.println(e.getMessage());
            System.exit(4);
            return;
        }

        System.out.println("dec:  " + ByteUtil.bytesToHexStr(buf));
    }
};
