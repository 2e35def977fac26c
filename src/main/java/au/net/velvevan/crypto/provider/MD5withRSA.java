/*
 * Signs and verifies with RSA by hashing the message through the provider's MD5 and appending the
 * digest to a fixed DigestInfo prefix. The result is padded to the key's size as a type 1 block
 * and passed through RSACipher.crypt with the key chosen at init. Signing returns that output.
 * Verifying runs the signature through crypt and compares the result with the block built locally,
 * so both sides must build the block the same way.
 */
package au.net.velvevan.crypto.provider;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.interfaces.RSAKey;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.IllegalBlockSizeException;

/**
 * PKCS #1 v1.5 signatures: a type 1 block over the DigestInfo of the MD5 hash.
 */
public class MD5withRSA extends SignatureSpi {
    private static final byte[] DIGEST_INFO = HexFormat.of().parseHex("3020300c06082a864886f70d020505000410");
    private MD5 md5 = new MD5();
    private RSAKey key;

    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
        key = RSACipher.rsaKey(publicKey, true);
        // Drops any bytes hashed before this init.
        md5.reset();
    }

    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        key = RSACipher.rsaKey(privateKey, false);
        md5.reset();
    }

    protected void engineUpdate(byte b) {
        md5.update(b);
    }

    protected void engineUpdate(byte[] b, int off, int len) {
        md5.update(b, off, len);
    }

    protected byte[] engineSign() throws SignatureException {
        return RSACipher.crypt(key, block());
    }

    /**
     * Compares the whole block that the signature opens to.
     */
    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
        // Any difference anywhere in the opened block, padding included, fails the check.
        return Arrays.equals(RSACipher.crypt(key, sigBytes), block());
    }

    @Deprecated
    protected void engineSetParameter(String param, Object value) {
        throw new InvalidParameterException("MD5withRSA has no parameters");
    }

    @Deprecated
    protected Object engineGetParameter(String param) {
        throw new InvalidParameterException("MD5withRSA has no parameters");
    }

    private byte[] block() throws SignatureException {
        // Reading the digest resets md5, so the next signature starts from an empty hash.
        byte[] digest = md5.digest();
        byte[] info = Arrays.copyOf(DIGEST_INFO, DIGEST_INFO.length + digest.length);
        System.arraycopy(digest, 0, info, DIGEST_INFO.length, digest.length);
        try {
            // The IllegalBlockSizeException from pad is rethrown as a SignatureException, the only
            // checked exception engineSign and engineVerify declare.
            return RSACipher.pad(info, 1, RSACipher.size(key), null);
        } catch (IllegalBlockSizeException e) {
            throw new SignatureException(e.getMessage());
        }
    }
}
