/*
 * Declares an alias-keyed store of certificates and password-protected keys, filled with
 * setCertificateEntry or setKeyEntry. It is written with store and read back with load under the
 * same password. getInstance finds an implementation by asking each installed provider, through
 * KeyFactory.newEngine, for the class it lists under the store type.
 */
package au.net.velvevan.security;

import au.net.velvevan.security.cert.Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.Security;
import java.util.Enumeration;

/**
 * Keys and certificates by alias. Providers list their subclasses under "KeyStore.<type>".
 */
public abstract class KeyStore {

    /**
     * Makes the key store of the first installed provider that lists the type.
     */
    public static KeyStore getInstance(String type) throws KeyStoreException {
        // Providers come in the platform's preference order. One whose listed class cannot be made
        // is skipped, so a later provider may still answer.
        for (Provider p : Security.getProviders()) {
            Object store = KeyFactory.newEngine(p, "KeyStore." + type, KeyStore.class);
            if (store != null) {
                return (KeyStore) store;
            }
        }
        throw new KeyStoreException("no KeyStore " + type);
    }

    public abstract int size();

    public abstract Enumeration<String> aliases();

    /**
     * A certificate entry's certificate, or the first of a key entry's chain; null for none.
     */
    public abstract Certificate getCertificate(String alias);

    public abstract void setCertificateEntry(String alias, Certificate cert) throws KeyStoreException;

    /**
     * Keeps the key protected by the password, with its certificate chain.
     */
    public abstract void setKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
            throws KeyStoreException;

    public abstract void store(OutputStream out, char[] password) throws IOException;

    /**
     * Replaces the entries with those read; IOException for a wrong password or damaged bytes.
     */
    public abstract void load(InputStream in, char[] password) throws IOException;
}
