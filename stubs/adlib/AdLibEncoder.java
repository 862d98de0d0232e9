// Build tool (not app code): encodes the ad library into the adinfo.bin format.
package adlib;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Build tool, not app code: writes an ad library JSON in the adinfo.bin format that
 * AdDataLoader.readEncrypted reads: a key-length byte, the key, then chunks, each a little-endian
 * 16-bit length and the DES/CBC/PKCS5 encryption of part of the text with DesUtil's IV.
 * Run: java stubs/adlib/AdLibEncoder.java stubs/adlib/adinfo.json src/main/assets/adinfo.bin
 */
public final class AdLibEncoder {

    private static final byte[] IV = { 10, 27, 44, 61, 78, 95, 109, 126 };

    public static byte[] encode(String json) throws Exception {
        byte[] key = new byte[8];
        new SecureRandom().nextBytes(key);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(IV));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(key.length);
        out.write(key);
        // Chunks split on characters, so that each decrypts to whole UTF-8 text.
        for (int start = 0; start < json.length(); start += 1024) {
            String part = json.substring(start, Math.min(json.length(), start + 1024));
            byte[] chunk = cipher.doFinal(part.getBytes(StandardCharsets.UTF_8));
            out.write(chunk.length & 0xFF);
            out.write(chunk.length >> 8);
            out.write(chunk);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        Files.write(Paths.get(args[1]), encode(json));
    }
}
