package au.net.velvevan.security.spec;

import java.math.BigInteger;

/**
 * The KeySpec for a RSA private key
 */
public
class RSAPrivateKeySpec
				implements KeySpec
{

    /**
     * Modulus and private exponent are kept exactly as passed in. Nothing here checks them for
     * null or sign, or that they form a working key pair.
     */
    public static final String ident = "$Id: RSAPrivateKeySpec.java,v 1.3 1998/10/05 04:56:55 devuser Exp $";

	private BigInteger modulus;
	private BigInteger privateExponent; 

	/**
	 * Get the Modulus
	 * @return the Modulus
	 */
    public BigInteger getModulus() {
		return modulus;
    }

	/**
	 * Create the spec from the modulus and private exponent
	 * @param modulus the modulus
	 * @param privateExponent the private exponent
	 */
    public RSAPrivateKeySpec(BigInteger modulus, BigInteger privateExponent) {
		this.modulus = modulus;
		this.privateExponent = privateExponent;
    }

	/**
	 * Get the PrivateExponent
	 * @return the PrivateExponent
	 */
    public BigInteger getPrivateExponent() {
		return privateExponent;
    }
}
