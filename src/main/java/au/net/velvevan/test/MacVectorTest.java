/*
 * Checks a MAC implementation against known-answer vectors. main registers the ABA provider, keeps
 * the key algorithm from args[0] and creates one shared Mac for args[1]. Each line of the file
 * named in args[2] goes to process. process computes the MAC and prints key, input, expected and
 * actual values with a match flag. main must set both static fields before process runs.
 */
package au.net.velvevan.test;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacVectorTest {

    static Mac out;
    static String algorithm;

    public static void process(String key, String input, String shouldEncode) throws Exception {
        SecretKeySpec k = new SecretKeySpec(ByteUtil.hexStrToBytes(key), algorithm);

        // Re-initialising with each vector's key resets the shared Mac, so earlier vectors do not
        // affect the result.
        out.init(k);

        byte[] res = out.doFinal(ByteUtil.hexStrToBytes(input));

        // Lower-casing both hex strings makes the comparison ignore letter case.
        String shouldResult = shouldEncode.toLowerCase();
        String result = ByteUtil.bytesToHexStr(res).toLowerCase();


        System.out.println(key.toLowerCase() + ":" + input.toLowerCase() + ":" +
                shouldResult + ":" + result + ":" + shouldResult.equals(result));
    }

    public static void main(String[] args) throws Exception {
        java.security.Security.addProvider(new au.net.velvevan.crypto.provider.ABAProvider());
        algorithm = args[0];

        BufferedReader br = new BufferedReader(new FileReader(args[2]));    // test vector file

        try {
            out = Mac.getInstance(args[1], "ABA");
        } catch (Exception e) {
            e.printStackTrace(System.err);
            System.err.println(e);
            // The reader was opened before the lookup, so it is closed here before exiting with
            // status 2.
            br.close();
            System.exit(2);
            return;
        }

        String line;
        try (br) {
            while ((line = br.readLine()) != null) {
                // A line needs three tokens: key, input, expected MAC. A blank or short line makes
                // nextToken throw and ends the run.
                StringTokenizer st = new StringTokenizer(line);
                String key = st.nextToken();
                String input = st.nextToken();
                String encrypted = st.nextToken();
                process(key, input, encrypted);
            }
        }
    }
}
