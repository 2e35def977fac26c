/*
 * Runs the DigestTest program on three inputs and looks for each expected MD5 digest in its
 * output.
 */
package au.net.velvevan.crypto.provider;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MD5Test {

    @Test
    public void digestTestPrintsRfc1321Answers() throws Exception {
        assertTrue(Programs.run("DigestTest", "MD5", "abc").contains("digest: 900150983cd24fb0d6963f7d28e17f72"));
        // An empty message still hashes one block: 0x80, then 55 zero bytes, then the 8-byte
        // length.
        assertTrue(Programs.run("DigestTest", "MD5", "").contains("digest: d41d8cd98f00b204e9800998ecf8427e"));
        // 80 bytes: the length spills into a second block
        String digits = "1234567890".repeat(8);
        assertTrue(Programs.run("DigestTest", "MD5", digits).contains("digest: 57edf4a22be3c955ac49da2e2107b67a"));
    }
}
