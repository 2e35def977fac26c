package au.net.velvevan.test;

import java.security.KeyException;
import java.security.MessageDigest;

/**
 * args: digest algorithm, text. The text becomes bytes in the platform default charset, so for
 * non-ASCII text the digest depends on that setting.
 */
public class DigestTest {
    /**
     * To show how to calculate the digest of something.
     */

    public static void main(String[] args) throws KeyException {
        java.security.Security.addProvider(new au.net.velvevan.crypto.provider.ABAProvider());

        MessageDigest md;

        try {
            md = MessageDigest.getInstance(args[0], "ABA");
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        md.update(args[1].getBytes()); // No need to put this into a loop. update will handle partial updates.

        System.out.println("data: " + ByteUtil.bytesToHexStr(args[1].getBytes()));
        System.out.println("digest: " + ByteUtil.bytesToHexStr(md.digest()));
    }
}
