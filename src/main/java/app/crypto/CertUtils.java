/*
 * Reads a PKCS#12 keystore from the app's assets or from a file, then takes the first private key
 * and the first certificate serial out of it. Both getters walk the aliases in the keystore's own
 * enumeration order and return null when no entry fits.
 */
package app.crypto;

import com.talnerel.payer.PayApplication;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;

/**
 * PKCS#12证书的读取
 */
public class CertUtils {

    /**
     * @param source 1: assets中的文件, 2: 文件路径
     */
    public static KeyStore loadPkcs12(String path, String password, int source) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // Any source other than 1 is treated as a file path, and the stream is closed even when
        // load fails, for example on a wrong password.
        try (InputStream in = source == 1 ? PayApplication.appContext.getAssets().open(path)
                : new FileInputStream(path)) {
            keyStore.load(in, password.toCharArray());
        }
        return keyStore;
    }

    /**
     * 第一个带私钥的别名的私钥
     */
    public static Key getPrivateKey(KeyStore keyStore, String password) throws Exception {
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                // The store password is reused as the key password.
                return keyStore.getKey(alias, password.toCharArray());
            }
        }
        return null;
    }

    /**
     * 第一个证书的序列号
     */
    public static String getFirstCertSerial(KeyStore keyStore) throws Exception {
        for (String alias : Collections.list(keyStore.aliases())) {
            X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
            if (cert != null) {
                // The serial is written as a decimal number, so a serial of 0x1F comes out as 31.
                return cert.getSerialNumber().toString();
            }
        }
        return null;
    }
}
