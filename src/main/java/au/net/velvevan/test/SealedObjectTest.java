/*
 * Generates a secret key of the algorithm named in args[0], seals the string args[2] in a
 * SealedObject using the "ABA" cipher args[1], then unseals it with the same key and reports
 * whether the text survived.
 */
package au.net.velvevan.test;

import au.net.velvevan.crypto.provider.ABAProvider;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;

public class SealedObjectTest
{
    public static void main(
        String[]    args) throws Exception
    {
        Security.addProvider(new ABAProvider());

        KeyGenerator    kGen = KeyGenerator.getInstance(args[0]);
        SecretKey        sKey = kGen.generateKey();

        Cipher            c = Cipher.getInstance(args[1], "ABA");

        c.init(Cipher.ENCRYPT_MODE, sKey);
        
        String            msg = args[2];

        SealedObject        seal = new SealedObject(msg, c);
        
        // getObject rebuilds a cipher from the algorithm and parameters stored in the seal, so
        // this checks decryption independently of c.
        if (seal.getObject(sKey).equals(msg))
        {
            System.out.println("SealedObject okay");
        }
        else
        {
            System.out.println("SealedObject failed");
        }
        
    }
}
