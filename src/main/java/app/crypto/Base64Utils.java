/*
 * Encodes bytes as standard Base64 on a single line, because NO_WRAP leaves out the line breaks
 * that Android's default flags add.
 */
package app.crypto;

import android.util.Base64;

/**
 * Base64编码工具
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
