package au.net.velvevan.security.spec;

import java.math.BigInteger;

/**
 * Holds an RSA modulus and public exponent as passed to the constructor, with no checks. The
 * fields are protected, so subclasses can set them directly.
 */
public
class RSAPublicKeySpec
	implements KeySpec
{
    public static final String ident = "$Id: RSAPublicKeySpec.java,v 1.3 1998/10/05 04:56:56 devuser Exp $";

	protected BigInteger modulus; 
	protected BigInteger publicExponent; 

	/**
	 * Get the Modulus
	 * @return the Modulus
	 */
    public BigInteger getModulus() {
		return modulus;
    }

	/**
	 * Create the spec from the modulus and public exponent
	 * @param modulus the modulus
	 * @param publicExponent the public exponent
	 */
    public RSAPublicKeySpec(BigInteger modulus, BigInteger publicExponent) {
		this.modulus = modulus;
		this.publicExponent = publicExponent;
    }

	/**
	 * Get the PublicExponent
	 * @return the PublicExponent
	 */
    public BigInteger getPublicExponent() {
		return publicExponent;
    }
}
