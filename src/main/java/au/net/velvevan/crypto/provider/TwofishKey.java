/*
 * Holds Twofish key bytes in RAW form, zero-padded to a multiple of eight bytes.
 */
package au.net.velvevan.crypto.provider;

import javax.crypto.SecretKey;

public class TwofishKey implements SecretKey {
	public static final String ident = "$Id: TwofishKey.java,v 1.3 1998/10/26 01:46:42 devuser Exp $";
        private byte[] key;

	public String getFormat() {
	    return "RAW";
	}

	public byte[] getEncoded() {
	    // Returns a copy that includes the padding bytes.
	    byte[] res = new byte[key.length];
            System.arraycopy(key, 0, res, 0, key.length);
            return res;
	}

	public TwofishKey(byte[] key) {
	    // keep it a multiple of 8
	    this.key = new byte[(key.length + 7) & (~7)];
	    System.arraycopy(key, 0, this.key, 0, key.length);
	    for ( int i = key.length ; i < this.key.length ; i++ ) {
	        this.key[i] = 0;
	    }
        }

	public String getAlgorithm() {
	    return "Twofish";
	}
}
