/*
 * Keeps certificates and password-protected keys in memory under aliases, and writes or reads them
 * all as one blob encrypted under a store password. setKeyEntry and store both go through encrypt,
 * which draws a fresh salt and builds a PBEWithMD5AndDES cipher from the ABA provider by name, so
 * that provider must be registered before either is called. load reverses store: it reads the salt
 * and count in clear, decrypts the rest and parses the same record layout. A key entry's bytes are
 * thus encrypted twice in the stored form, once under the entry password and once under the store
 * password.
 */
package au.net.velvevan.crypto.provider;

import au.net.velvevan.security.KeyStore;
import au.net.velvevan.security.cert.Certificate;
import au.net.velvevan.security.cert.CertificateFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * The "ABA" key store: entries in memory by alias, key entries encrypted with PBEWithMD5AndDES
 * under their own password. store writes every entry encrypted under the store password, with
 * the salt and iteration count in front.
 */
public class ABAKeyStore extends KeyStore {
    private static final String PBE = "PBEWithMD5AndDES";
    /**
     * The iteration count written into every header; load takes the count from the header instead,
     * so it accepts whatever count was stored.
     */
    private static final int COUNT = 1000;
    private SecureRandom random = new SecureRandom();
    /**
     * LinkedHashMap keeps aliases in insertion order, and replacing an alias keeps its first
     * position.
     */
    private Map<String, Entry> entries = new LinkedHashMap<>();

    /**
     * A key entry's protected key, null for a certificate entry, and the certificates.
     */
    private static class Entry {
        private byte[] key;
        private Certificate[] chain;

        Entry(byte[] key, Certificate[] chain) {
            this.key = key;
            this.chain = chain;
        }
    }

    public int size() {
        return entries.size();
    }

    public Enumeration<String> aliases() {
        return Collections.enumeration(entries.keySet());
    }

    public Certificate getCertificate(String alias) {
        Entry entry = entries.get(alias);
        // A certificate entry has a chain of one; for a key entry this returns the first
        // certificate of its chain.
        return entry == null ? null : entry.chain[0];
    }

    public void setCertificateEntry(String alias, Certificate cert) {
        entries.put(alias, new Entry(null, new Certificate[] {cert}));
    }

    public void setKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        byte[] encoded = key.getEncoded();
        if (encoded == null) {
            throw new KeyStoreException("the key has no encoding");
        }
        try {
            // The chain array is cloned, so later changes to the caller's array don't reach the
            // entry.
            entries.put(alias, new Entry(encrypt(password, encoded), chain.clone()));
        } catch (GeneralSecurityException e) {
            throw new KeyStoreException(e);
        }
    }

    public void store(OutputStream out, char[] password) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        try {
            // Each record holds the alias as modified UTF-8 and a flag for the key. Then come the
            // length-prefixed protected key if present, the chain length, and each certificate's
            // type and length-prefixed encoding.
            data.writeInt(entries.size());
            for (Map.Entry<String, Entry> e : entries.entrySet()) {
                Entry entry = e.getValue();
                data.writeUTF(e.getKey());
                data.writeBoolean(entry.key != null);
                if (entry.key != null) {
                    write(data, entry.key);
                }
                data.writeInt(entry.chain.length);
                for (Certificate cert : entry.chain) {
                    data.writeUTF(cert.getType());
                    write(data, cert.getEncoded());
                }
            }
            // The whole record stream is encrypted at once, so out receives the 12-byte header and
            // the ciphertext in a single write.
            out.write(encrypt(password, bytes.toByteArray()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void load(InputStream in, char[] password) throws IOException {
        try {
            ByteBuffer stored = ByteBuffer.wrap(in.readAllBytes());
            byte[] salt = new byte[8];
            stored.get(salt);
            // Input shorter than 12 bytes makes these gets throw a BufferUnderflowException, which
            // the catch below turns into an IOException.
            int count = stored.getInt();
            // Decrypts from the buffer's position, just past the 12-byte header, to the end.
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(cipher(Cipher.DECRYPT_MODE,
                    password, salt, count).doFinal(stored.array(), stored.position(), stored.remaining())));
            Map<String, Entry> loaded = new LinkedHashMap<>();
            for (int n = data.readInt(); n > 0; n--) {
                String alias = data.readUTF();
                byte[] key = data.readBoolean() ? read(data) : null;
                List<Certificate> chain = new ArrayList<>();
                for (int c = data.readInt(); c > 0; c--) {
                    CertificateFactory factory = CertificateFactory.getInstance(data.readUTF());
                    chain.add(factory.generateCertificate(new ByteArrayInputStream(read(data))));
                }
                loaded.put(alias, new Entry(key, chain.toArray(new Certificate[0])));
            }
            // Any byte after the last record means the record count and the data disagree.
            if (data.read() != -1) {
                throw new IOException("bytes left over");
            }
            // Assigned only after a full parse, so a failed load leaves the earlier entries in
            // place.
            entries = loaded;
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IOException("wrong password or damaged key store", e);
        }
    }

    /**
     * The salt and count in clear, then the data encrypted under the password.
     */
    private byte[] encrypt(char[] password, byte[] data) throws GeneralSecurityException {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, password, salt, COUNT).doFinal(data);
        // 8 salt bytes plus a 4-byte big-endian count make the 12-byte header that load reads
        // back.
        return ByteBuffer.allocate(12 + encrypted.length).put(salt).putInt(COUNT).put(encrypted).array();
    }

    private static Cipher cipher(int mode, char[] password, byte[] salt, int count) throws GeneralSecurityException {
        // If no provider named "ABA" is registered, getInstance throws a NoSuchProviderException,
        // which callers wrap as KeyStoreException or IOException.
        Cipher cipher = Cipher.getInstance(PBE, "ABA");
        cipher.init(mode, SecretKeyFactory.getInstance(PBE, "ABA").generateSecret(new PBEKeySpec(password)),
                new PBEParameterSpec(salt, count));
        return cipher;
    }

    private static void write(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static byte[] read(DataInputStream in) throws IOException {
        int len = in.readInt();
        // readNBytes returns fewer bytes at the end of the stream, so a short result means the
        // length prefix ran past the data.
        byte[] bytes = in.readNBytes(len);
        if (bytes.length != len) {
            throw new EOFException();
        }
        return bytes;
    }
}
