/*
 * Draws two primes whose bit lengths add up to the requested size. It retries until their product
 * has exactly that size and 65537 shares no factor with (p - 1)(q - 1), so that modInverse can
 * give the private exponent.
 */
package au.net.velvevan.crypto.provider;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;

/**
 * Makes RSA key pairs whose modulus has exactly the bits asked for (1024 unless initialized),
 * with public exponent 65537.
 */
public class RSAKeyPairGenerator extends KeyPairGeneratorSpi {
    private static final BigInteger EXPONENT = BigInteger.valueOf(65537);
    private int bits = 1024;
    private SecureRandom random = new SecureRandom();

    public void initialize(int keysize, SecureRandom random) {
        this.bits = keysize;
        this.random = random;
    }

    public KeyPair generateKeyPair() {
        BigInteger n;
        BigInteger phi;
        do {
            // For 1024 bits both primes have 512 bits; for 1025, p has 513 and q 512. Their
            // product can come out one bit short, hence the retry.
            BigInteger p = BigInteger.probablePrime(bits - bits / 2, random);
            BigInteger q = BigInteger.probablePrime(bits / 2, random);
            n = p.multiply(q);
            phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
        } while (n.bitLength() != bits || !phi.gcd(EXPONENT).equals(BigInteger.ONE));
        return new KeyPair(new RSAPublicKey(n, EXPONENT), new RSAPrivateKey(n, EXPONENT.modInverse(phi)));
    }
}
