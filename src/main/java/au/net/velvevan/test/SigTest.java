/*
 * Signs fixed data with a fresh 1024-bit key pair of the algorithm args[0], using signature
 * algorithm args[1] from provider args[2], then verifies the signature with provider args[3], so
 * two providers can be checked against each other.
 */
package au.net.velvevan.test;

import au.net.velvevan.crypto.provider.ABAProvider;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;

public class SigTest
{
    public static void main(
        String[]    args)
        throws Exception
    {
        Security.addProvider(new ABAProvider());

        KeyPairGenerator    kpGen = KeyPairGenerator.getInstance(args[0]);

        kpGen.initialize(1024);

        KeyPair aPair = kpGen.generateKeyPair();

        Signature    sig = Signature.getInstance(args[1], args[2]);
        
        sig.initSign(aPair.getPrivate());

        sig.update("some data".getBytes());

        byte[]    s = sig.sign();

        sig = Signature.getInstance(args[1], args[3]);

        sig.initVerify(aPair.getPublic());

        sig.update("some data".getBytes());
        
        // Any fifth argument feeds the data twice, making the verified input differ from the
        // signed one.
        if (args.length > 4)
        {
            sig.update("some data".getBytes());
        }

        if (sig.verify(s))
        {
            System.out.println("Signature okay");
        }
        else
        {
            System.out.println("Signature fails");
        }
    }
}
