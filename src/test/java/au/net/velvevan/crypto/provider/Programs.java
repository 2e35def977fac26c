/*
 * Runs the test programs by reflection in the same JVM and captures their standard output. It also
 * writes temporary vector files and picks labelled values out of the captured text.
 */
package au.net.velvevan.crypto.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * Runs the test programs as a user would and gives back what they print.
 */
class Programs {

    static String run(String program, String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer, so nothing is lost when the output is
        // read at the end.
        System.setOut(new PrintStream(printed, true));
        try {
            // The cast to Object passes the array as main's single argument instead of spreading
            // it as invoke's varargs.
            Class.forName("au.net.velvevan.test." + program).getMethod("main", String[].class)
                    .invoke(null, (Object) args);
        } finally {
            // Restored in finally so that a program that throws does not leave later tests
            // printing into this buffer.
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * A temporary vector file holding the lines.
     */
    static String vectors(String... lines) throws Exception {
        File file = File.createTempFile("vectors", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), java.util.Arrays.asList(lines));
        return file.getPath();
    }

    /**
     * The hex a program printed after the label, such as "dec:".
     */
    static String field(String printed, String label) {
        // The text is split on "\n" only; trim also drops a trailing "\r" or spaces, so "orig:
        // 6162" with label "orig:" gives "6162".
        for (String line : printed.split("\n")) {
            if (line.startsWith(label)) {
                return line.substring(label.length()).trim();
            }
        }
        // Null means no line began with the label.
        return null;
    }

    /**
     * The program printed orig and dec, and they are alike.
     */
    static void assertRoundTrip(String printed) {
        // This is checked first because two missing fields would both be null and would pass the
        // equality check below.
        assertNotNull(printed, field(printed, "dec:"));
        assertEquals(printed, field(printed, "orig:"), field(printed, "dec:"));
    }
}
