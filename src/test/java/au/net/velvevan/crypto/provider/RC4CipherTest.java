/*
 * Tests the ABA RC4 cipher. It covers round trips through test programs at two key sizes and
 * inside a sealed object, known-answer vectors checked by a vector program, and a check that
 * doFinal starts the keystream again.
 */
package au.net.velvevan.crypto.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class RC4CipherTest {

    @Test
    public void streamRoundTrips() throws Exception {
        Programs.assertRoundTrip(Programs.run("RC4Test", "128", "some text"));
        Programs.assertRoundTrip(Programs.run("RC4Test", "40", "some text"));
        assertTrue(Programs.run("SealedObjectTest", "RC4", "RC4", "some text").contains("SealedObject okay"));
    }

    @Test
    public void knownAnswers() throws Exception {
        // Each vector line holds three hex fields, written to a temporary file whose path is the
        // program's last argument.
        String printed = Programs.run("StdVectorTest", "RC4", "RC4", Programs.vectors(
                "536563726574 41747461636b206174206461776e 45a01f645fc35b383552544b9bf5",
                "4b6579 506c61696e74657874 bbf316e8d940af0ad3"));
        // The second line's last field must be reported with ":true", and no line may be reported
        // with ":false".
        assertTrue(printed, printed.contains("bbf316e8d940af0ad3:true"));
        assertFalse(printed, printed.contains(":false"));
    }

    @Test
    public void doFinalStartsTheKeystreamAgain() throws Exception {
        Security.addProvider(new ABAProvider());
        Cipher cipher = Cipher.getInstance("RC4", "ABA");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("Key".getBytes(), "RC4"));
        byte[] first = cipher.doFinal("Plaintext".getBytes());
        // A second doFinal on the same plaintext must give the same bytes, so the cipher returns
        // to the state set by init instead of going on with the keystream.
        assertArrayEquals(first, cipher.doFinal("Plaintext".getBytes()));
    }
}
