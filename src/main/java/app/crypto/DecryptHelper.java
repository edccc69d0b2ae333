/*
 * Produces an RSA signature rather than a decryption. The PKCS#8 key is rebuilt from its Base64
 * text on every call, and Base64Utils turns the signature into single-line text.
 */
package app.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 私钥加签
 */
public class DecryptHelper {

    /**
     * 以Base64的PKCS#8私钥对data做SHA256withRSA签名, 返回Base64的签名, 失败返回null
     */
    public static String decryptWithKey(String privateKeyBase64, byte[] data) {
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKeyBase64, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            signature.update(data);
            // The signature is as long as the key modulus, so a 2048-bit key gives 256 bytes,
            // which encode to 344 Base64 characters.
            return Base64Utils.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
