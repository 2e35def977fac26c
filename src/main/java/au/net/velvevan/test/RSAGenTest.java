/*
 * Generates an RSA key pair through the "ABA" provider with the bit length from args[0], then
 * round-trips the text in args[1] through RSA/ECB/PKCS1Padding. It encrypts into memory with the
 * public key and decrypts with the private key, printing the original, encrypted and decrypted
 * bytes. Each failing stage exits with its own status, 1 to 4 in order.
 */
package au.net.velvevan.test;

import au.net.velvevan.crypto.provider.ABAProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.KeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class RSAGenTest
{

    public static void main (String[] args) throws KeyException
    {
        // Registering the provider first is required, or every getInstance call that names "ABA"
        // fails.
        Security.addProvider(new ABAProvider());
        SecureRandom    sr = new SecureRandom();

        sr.setSeed(System.currentTimeMillis());

        KeyPair                pair;

        PublicKey            pubKey;
        PrivateKey            privKey;

        try {
            KeyPairGenerator    kpGen;

            kpGen = KeyPairGenerator.getInstance("RSA", "ABA");

            // A missing or non-numeric args[0] throws here and ends in exit status 1.
            kpGen.initialize(Integer.parseInt(args[0]), sr);

            pair = kpGen.generateKeyPair();

            pubKey = pair.getPublic();
            privKey = pair.getPrivate();
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace(System.err);
            System.exit(1);
            // The return after System.exit lets the compiler treat pubKey and privKey as
            // definitely assigned below.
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

        // A Cipher holds one mode, so each direction gets its own instance; an InvalidKeyException
        // from init escapes through the declared KeyException.
        cDec.init(Cipher.DECRYPT_MODE, privKey);
        cEnc.init(Cipher.ENCRYPT_MODE, pubKey, sr);

        ByteArrayOutputStream    bOut;
        CipherOutputStream        cOut;

        bOut = new ByteArrayOutputStream();
        cOut = new CipherOutputStream(bOut, cEnc);

        byte[] orig = new byte[args[1].length()];

        // Each char keeps only its low 8 bits, so 'A' (0x0041) becomes 0x41.
        for (int i = 0; i != orig.length; i++)
            orig[i] = (byte)args[1].charAt(i);

        System.out.println("orig: " + ByteUtil.bytesToHexStr(orig));

        try {
            cOut.write(orig);
            // Closing the stream finishes the cipher, so bOut holds the whole ciphertext only
            // after this call.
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

            buf = new byte[args[1].length()];

            // Exactly the original message length is read; fewer decrypted bytes raise
            // EOFException.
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
