/*
 * Finds engine classes through the platform's provider registry. getInstance looks up the provider
 * by name. newEngine then reads the class name that provider lists under the key, loads it by
 * reflection and calls its no-argument constructor. newEngine is package-visible and also serves
 * KeyStore.getInstance; subclasses supply the two generate methods.
 */
package au.net.velvevan.security;

import au.net.velvevan.security.spec.KeySpec;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

/**
 * Turns key specs into keys. Providers list their subclasses under "KeyFactory.<algorithm>".
 */
public abstract class KeyFactory {

    /**
     * Makes the key factory that the named installed provider lists for the algorithm.
     */
    public static KeyFactory getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        Provider p = Security.getProvider(provider);
        if (p == null) {
            throw new NoSuchProviderException(provider + " is not installed");
        }
        Object factory = newEngine(p, "KeyFactory." + algorithm, KeyFactory.class);
        if (factory == null) {
            throw new NoSuchAlgorithmException("no KeyFactory " + algorithm + " in " + provider);
        }
        return (KeyFactory) factory;
    }

    /**
     * An instance of the class that the provider lists under key, or null when it lists none
     * or one that is not a subclass of type.
     */
    static Object newEngine(Provider provider, String key, Class<?> type) {
        // Provider is a Properties table, so the listing is a plain string property.
        String name = provider.getProperty(key);
        if (name == null) {
            return null;
        }
        try {
            Class<?> c = Class.forName(name);
            // A class that is not a subclass of type gives null, not an instance that would fail
            // the caller's cast. A missing class, a missing or inaccessible constructor, or a
            // constructor that throws also gives null, through the catch.
            return type.isAssignableFrom(c) ? c.getDeclaredConstructor().newInstance() : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public abstract PublicKey generatePublic(KeySpec keySpec) throws InvalidKeySpecException;

    public abstract PrivateKey generatePrivate(KeySpec keySpec) throws InvalidKeySpecException;
}
