/*
 * Serves a SecretKeyFactory by turning key specs and Twofish secret keys into TwofishKey objects
 * and back. Each key it returns is built by the TwofishKey constructor, so its bytes are
 * zero-padded to a multiple of eight.
 */
package au.net.velvevan.crypto.provider;

import au.net.velvevan.crypto.spec.TwofishKeySpec;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

public class TwofishKeyFactory extends SecretKeyFactorySpi {

    public static final String ident = "$Id: TwofishKeyFactory.java,v 1.7 1999/02/18 06:28:51 devuser Exp $";

    public TwofishKeyFactory() {
    }

    protected SecretKey engineGenerateSecret(KeySpec key) throws InvalidKeySpecException {
    	// A TwofishKeySpec is taken as is. A SecretKeySpec is accepted only if it names Twofish
    	// and RAW.
    	if (key instanceof TwofishKeySpec) {
    	    TwofishKeySpec tf = (TwofishKeySpec) key;
	    return new TwofishKey(tf.getKey());
    	} else if (key instanceof SecretKeySpec) {
    	    SecretKeySpec sk = (SecretKeySpec) key;
    	    // These are exact string matches, so lower-case "twofish" is refused.
    	    if (!"Twofish".equals(sk.getAlgorithm())) {
    	        throw new InvalidKeySpecException("SecretKeySpec not for Twofish");
    	    }
    	    if (!"RAW".equals(sk.getFormat())) {
    		throw new InvalidKeySpecException("Unknown format in KeySpec");
    	    }
    	    return new TwofishKey(sk.getEncoded());
	} else {
	    throw new InvalidKeySpecException("Invalid KeySpec");
	}
    }

    
    protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
	// Only the algorithm name is checked before the key's encoded bytes are copied into a new
	// TwofishKey.
	if (!key.getAlgorithm().equals("Twofish")) {
	    throw new InvalidKeyException("not a Twofish key");
	}

	return new TwofishKey(key.getEncoded());
    }

    
    protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException {
	    
	// can we deal with this class?
	if (key instanceof TwofishKey) {
	    // This is true when the requested class is SecretKeySpec or one of its subclasses.
	    if (SecretKeySpec.class.isAssignableFrom(keySpec)) {
		return new SecretKeySpec(key.getEncoded(), "Twofish");
	    } else if (TwofishKeySpec.class.isAssignableFrom(keySpec)) {
	        try {
		    return new TwofishKeySpec(key.getEncoded());
		} catch ( InvalidKeyException ike ) {
		   // This rethrows the constructor's failure as the declared exception, keeping only its
		   // message.
		   throw new InvalidKeySpecException(ike.getMessage());
		}
	    }
	}
	// Keys that are not TwofishKey instances, and other requested spec classes, end here.
	throw new InvalidKeySpecException("not implemented");
    }
}
