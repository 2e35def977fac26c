/*
 * Runs known-answer tests from a file: each line holds a key, plaintext and expected ciphertext in
 * hex. Every line re-initialises the shared cipher with its key, encrypts, and prints the inputs,
 * the expected and actual output, and whether they match.
 */
package au.net.velvevan.test;

import au.net.velvevan.crypto.provider.ABAProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.Security;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StdVectorTest
{
    /**
     * Both hex outputs are lowercased before comparing, so "AB12" matches "ab12".
     */
    static public void process(String k, String in, String out) throws Exception
    {
        SecretKeySpec            kSpec = new SecretKeySpec(ByteUtil.hexStrToBytes(k), algorithm);

        cipher.init(Cipher.ENCRYPT_MODE, kSpec);

        byte[]        cipherText = cipher.doFinal(ByteUtil.hexStrToBytes(in));

        out = out.toLowerCase();

        String        a = ByteUtil.bytesToHexStr(cipherText).toLowerCase();

        System.out.println(k.toLowerCase() + ":" + in.toLowerCase() + ":" + out + ":" + a + ":" + out.equals(a));
    }

    /**
     * Set in main before process runs, since process depends on both.
     */
    static Cipher        cipher;
    static String        algorithm;

    public static void main(
        String[]    args)
        throws Exception
    {
        Security.addProvider(new ABAProvider());

        algorithm = args[0];
        BufferedReader            br = new BufferedReader(new FileReader(args[2]));

        try
        {
            cipher = Cipher.getInstance(args[1], "ABA");
        }
        catch (Exception e)
        {
            e.printStackTrace(System.err);
            System.err.println(e);
            // The try-with-resources below has not started yet, so br must be closed by hand here.
            br.close();
            System.exit(2);
            return;
        }
        
        String                s;

        try (br)
        {
            while ((s = br.readLine()) != null)
            {
                StringTokenizer    st = new StringTokenizer(s);
                
                // A line with fewer than three tokens throws NoSuchElementException and ends the
                // run.
                process(st.nextToken(), st.nextToken(), st.nextToken());
            }
        }
    }
}
