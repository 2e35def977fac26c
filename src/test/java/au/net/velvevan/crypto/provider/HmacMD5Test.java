/*
 * Runs the MacVectorTest program on three HmacMD5 vectors and requires all three to report :true
 * and none :false.
 */
package au.net.velvevan.crypto.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class HmacMD5Test {

    @Test
    public void knownAnswers() throws Exception {
        // Each vector is a string of space-separated hex fields handed to the program through
        // Programs.vectors.
        String printed = Programs.run("MacVectorTest", "HmacMD5", "HmacMD5", Programs.vectors(
                "0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b 4869205468657265 9294727a3638bb1c13f48ef8158bfc9d",
                "4a656665 7768617420646f2079612077616e7420666f72206e6f7468696e673f 750c783e6ab0b503eaa86e310a5db738",
                // RFC 2202: an 80-byte key is hashed first
                "aa".repeat(80) + " 54657374205573696e67204c6172676572205468616e20426c6f636b2d53697a65204b6579202d"
                + "2048617368204b6579204669727374 6b1ab7fe4bd7bf8f0b62e6ce61b9d0cd"));
        // Passing printed as the message shows the program's output when the count is wrong.
        assertEquals(printed, 3, printed.split(":true").length - 1);
        assertFalse(printed.contains(":false"));
    }
}
