/*
 * Recovers plain bytes from Base64 text in three steps: decode it, AES-decrypt it with a key made
 * from a string's UTF-8 bytes, then gunzip it into memory.
 */
package app.crypto;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 证书数据的解密与解压
 */
public class CryptoUtils {

    /**
     * Base64解码, 以key的字节做AES/ECB/PKCS5Padding解密, 再gzip解压
     */
    public static byte[] decryptAndInflate(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // AES takes only 16, 24 or 32 key bytes, so a 16-character ASCII key gives AES-128 and any
        // other length makes init throw.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] gzip = cipher.doFinal(Base64.decode(base64, Base64.DEFAULT));
        return readAll(new GZIPInputStream(new ByteArrayInputStream(gzip)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until -1, and each read adds at most 4096 bytes to the output.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
