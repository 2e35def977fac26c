/*
 * Holds the text as given and decodes it again on every getEncoded call, so each caller gets a new
 * array. The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
 */
package au.net.velvevan.crypto.spec;

import au.net.velvevan.security.spec.KeySpec;

import java.util.Base64;

/**
 * A key's standard encoding as Base64 text, line breaks allowed: X.509 SubjectPublicKeyInfo for
 * a public key, PKCS#8 for a private one.
 */
public class AsciiEncodedKeySpec implements KeySpec {
    private String text;

    public AsciiEncodedKeySpec(String text) {
        this.text = text;
    }

    /**
     * The encoded key bytes; IllegalArgumentException when the text is not Base64.
     */
    public byte[] getEncoded() {
        return Base64.getMimeDecoder().decode(text);
    }
}
