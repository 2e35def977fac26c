/*
 * Adapts each subclass's byte-array-returning update and doFinal to the CipherSpi forms that write
 * into a caller's array. The parameter-taking forms of init are routed to the three-argument init
 * that each subclass supplies. The output forms run the subclass method first and then copy its
 * result through copy, so the size check sees the exact byte count. Subclasses that take
 * parameters, as DESCipher does, override the init forms here.
 */
package au.net.velvevan.crypto.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

/**
 * The provider's ciphers: the forms of update and doFinal that write into an array, on top of
 * those that return a new one, and the forms of init that take parameters, which refuse any.
 */
abstract class ABACipherSpi extends CipherSpi {

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (params != null) {
            throw new InvalidAlgorithmParameterException("no parameters taken");
        }
        // With no parameters, init falls through to the subclass's engineInit(opmode, key,
        // random).
        engineInit(opmode, key, random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (params != null) {
            throw new InvalidAlgorithmParameterException("no parameters taken");
        }
        engineInit(opmode, key, random);
    }

    protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset)
            throws ShortBufferException {
        // The subclass processes the input before copy checks for room, so the cipher's state has
        // already moved on even when this throws.
        return copy(engineUpdate(input, offset, len), output, outputOffset);
    }

    protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        return copy(engineDoFinal(input, offset, len), output, outputOffset);
    }

    private static int copy(byte[] result, byte[] output, int outputOffset) throws ShortBufferException {
        // Room is counted from outputOffset to the end of output: a 16-byte array at offset 4
        // takes at most 12 bytes.
        if (output.length - outputOffset < result.length) {
            throw new ShortBufferException(result.length + " bytes of output");
        }
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }
}
