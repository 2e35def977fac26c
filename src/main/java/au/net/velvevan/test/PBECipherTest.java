/*
 * Encrypts args[4] with a password-based cipher and decrypts it with a cipher from a possibly
 * different provider. args[0] names the PBE algorithm. args[1] is the provider for the key factory
 * and the encrypting cipher, args[2] the provider for the decrypting cipher, and args[3] the
 * password. The input, ciphertext and recovered bytes are printed in hex, followed by "Encryption
 * okay" only when the recovered bytes equal the input.
 */
package au.net.velvevan.test;

import au.net.velvevan.crypto.provider.ABAProvider;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PBECipherTest
{
	public static void main(String[] args) throws Exception
	{
		java.security.Security.addProvider(new ABAProvider());

		//
		// initialize the key and cipher
		//
		SecureRandom rand = new SecureRandom();
		// One random 10-byte salt and an iteration count of 10 form a single spec given to both
		// ciphers; decryption needs the same salt and count.
		byte[] salt = new byte[10];

		rand.nextBytes(salt);

		PBEParameterSpec pbeSpec = new PBEParameterSpec(salt, 10);
		// The password is copied into a char array because PBEKeySpec takes chars.
		char[] pass = new char[args[3].length()];
		args[3].getChars(0, pass.length, pass, 0);
		PBEKeySpec pbeKeySpec = new PBEKeySpec(pass);
		SecretKeyFactory fact = SecretKeyFactory.getInstance(args[0], args[1]);
		// The key made by args[1]'s factory is also handed to the cipher from args[2], so that
		// provider must accept it.
		SecretKey key = fact.generateSecret(pbeKeySpec);
		Cipher out = Cipher.getInstance(args[0], args[1]);
		Cipher in = Cipher.getInstance(args[0], args[2]);
		byte[] input = args[4].getBytes();

		System.out.println("src: " + ByteUtil.bytesToHexStr(input));

		out.init(Cipher.ENCRYPT_MODE, key, pbeSpec);

		byte[] cipherText = out.doFinal(input);

		System.out.println("enc: " + ByteUtil.bytesToHexStr(cipherText));

		in.init(Cipher.DECRYPT_MODE, key, pbeSpec);

		byte[] plainText = in.doFinal(cipherText);

		System.out.println("dec: " + ByteUtil.bytesToHexStr(plainText));

		// Arrays of different lengths fail at once, so the loop never indexes past the shorter
		// array.
		boolean same = (input.length == plainText.length);
		// With equal lengths, the loop compares the recovered bytes one by one.
		for (int i = 0; same && i < input.length; ++i)
		{
			if (input[i] != plainText[i])
			{
				same = false;
                break;
            }
		}

		if (same)
		{
			System.out.println("Encryption okay");
		}
		else
		{
			System.out.println("Encryption failed");
		}
	}
}
