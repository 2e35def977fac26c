/*
 * Carries one flag, fixed at construction, that tells a CBC cipher whether to encrypt the inline
 * IV block. With no setter, the flag cannot change after the spec is passed to init.
 */
package au.net.velvevan.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Asks a CBC cipher to send a fresh random IV as the first block of the ciphertext, encrypted
 * with the key when the flag is true and in clear when false. The decrypting side reads it from
 * there.
 */
public class InlineIvParameterSpec implements AlgorithmParameterSpec {
    private boolean ivEncrypted;

    public InlineIvParameterSpec(boolean ivEncrypted) {
        this.ivEncrypted = ivEncrypted;
    }

    /**
     * Whether the IV block is encrypted with the key.
     */
    public boolean isIvEncrypted() {
        return ivEncrypted;
    }
}
