/*
 * Checks a block cipher against known-answer vectors read from a file. main registers the ABA
 * provider, keeps the key algorithm name from args[0] and builds one shared Cipher for the
 * transformation named in args[1]. It then hands each line of the file named in args[2] to
 * process. process encrypts one vector and prints key, input, IV, expected and actual ciphertext,
 * ending with whether they match. The two static fields must be set by main before process is
 * called.
 */
package au.net.velvevan.test;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CBCVectorTest {

    static Cipher out;
    static String algorithm;

    /**
     * Every argument is a hex string. The shared cipher is re-initialised with each vector's key
     * and IV, so one vector's state does not carry into the next.
     */
    public static void process(String key, String iv, String input, String shouldEncode) throws Exception {
        SecretKeySpec k = new SecretKeySpec(ByteUtil.hexStrToBytes(key), algorithm);
        IvParameterSpec i = new IvParameterSpec(ByteUtil.hexStrToBytes(iv));

        out.init(Cipher.ENCRYPT_MODE, k, i);

        byte[] res = out.doFinal(ByteUtil.hexStrToBytes(input));

        // Both sides are lower-cased, so hex case in the vector file cannot cause a false
        // mismatch; "AB" and "ab" compare equal.
        String shouldResult = shouldEncode.toLowerCase();
        String result = ByteUtil.bytesToHexStr(res).toLowerCase();
        System.out.println(key.toLowerCase() + ":" + input.toLowerCase() + ":" + iv.toLowerCase() + ":" +
                shouldResult + ":" + result + ":" + shouldResult.equals(result));
    }

    public static void main(String[] args) throws Exception {
        java.security.Security.addProvider(new au.net.velvevan.crypto.provider.ABAProvider());
        algorithm = args[0];

        // The reader is opened before the cipher lookup, so the failure path below closes it
        // itself before exiting with status 2.
        BufferedReader br = new BufferedReader(new FileReader(args[2]));    // test vector file

        try {
            out = Cipher.getInstance(args[1], "ABA");
        } catch (Exception e) {
            e.printStackTrace(System.err);
            System.err.println(e);
            br.close();
            System.exit(2);
            return;
        }

        String line;
        try (br) {
            // Each line must hold four whitespace-separated tokens: key, IV, plaintext, expected
            // ciphertext. A blank or short line makes nextToken throw, which ends the run.
            while ((line = br.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line);
                String key = st.nextToken();
                String iv = st.nextToken();
                String input = st.nextToken();
                String encrypted = st.nextToken();
                process(key, iv, input, encrypted);
            }
        }
    }
}
