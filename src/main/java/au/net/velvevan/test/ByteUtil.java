/*
 * Converts between bytes and hex with the platform's HexFormat and prints hex dumps for test
 * output.
 */
package au.net.velvevan.test;

import java.util.Arrays;
import java.util.HexFormat;

/**
 * Hex conversions for the test programs.
 */
public class ByteUtil {
    /**
     * Two hex digits a byte, either case.
     */
    public static byte[] hexStrToBytes(String hex) {
        // An odd number of digits or a non-hex character fails with IllegalArgumentException.
        return HexFormat.of().parseHex(hex);
    }

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String bytesToHexStr(byte[] data) {
        return HexFormat.of().formatHex(data);
    }

    /**
     * Prints the label, then the data as hex, 16 bytes to a line.
     */
    public static void printHexBlock(String label, byte[] data) {
        System.out.println(label + ":");
        // The last line holds what is left: 20 bytes print as 16 and then 4. An empty array prints
        // the label alone.
        for (int i = 0; i < data.length; i += 16) {
            System.out.println(bytesToHexStr(Arrays.copyOfRange(data, i, Math.min(i + 16, data.length))));
        }
    }
}
