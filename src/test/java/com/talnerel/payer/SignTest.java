/*
 * Checks the page's UseCertificate handler, which signs the request's data with a PKCS#12
 * certificate and answers JSON holding certid and sign. A file named after the phone in the app's
 * Downloads files directory is preferred over the bundled client42.pfx asset. assertSignedBy
 * compares certid with the certificate's serial number and verifies sign as a Base64 SHA256withRSA
 * signature.
 */
package com.talnerel.payer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    @Rule
    public final Page page = new Page();

    /** Checks the page's answer against the certificate in pfx. */
    private static void assertSignedBy(String answer, InputStream pfx) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(pfx, "123456".toCharArray());
        // Only the first alias is read, so each pfx is taken to hold one entry.
        X509Certificate cert = (X509Certificate) keyStore.getCertificate(keyStore.aliases().nextElement());
        JSONObject response = JSON.parseObject(answer);
        // certid is the serial number in decimal, as BigInteger.toString gives it.
        assertEquals(cert.getSerialNumber().toString(), response.getString("certid"));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(cert.getPublicKey());
        // These bytes must equal the data field sent in the request, or verification fails.
        signature.update("pay 1.00".getBytes());
        assertTrue(signature.verify(Base64.getDecoder().decode(response.getString("sign"))));
    }

    @Test
    public void signsWithTheBundledCertificate() throws Exception {
        String answer = page.call("UseCertificate", "{\"phone\":\"13800000000\",\"data\":\"pay 1.00\"}");
        assertSignedBy(answer, new FileInputStream("src/main/assets/client42.pfx"));
    }

    @Test
    public void prefersTheDownloadedCertificate() throws Exception {
        File dir = page.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // The file is named after the phone in the request below, which is what lets it be picked.
        Files.copy(Paths.get("src/test/resources/other.pfx"), new File(dir, "13900000000.pfx").toPath());
        String answer = page.call("UseCertificate", "{\"phone\":\"13900000000\",\"data\":\"pay 1.00\"}");
        assertSignedBy(answer, new FileInputStream("src/test/resources/other.pfx"));
    }

    @Test
    public void emptyDataToastsSignFailed() throws Exception {
        // Input that is not even JSON gives the sign-failure toast instead of an answer.
        page.call("UseCertificate", "");
        assertEquals("加签失败", ShadowToast.getTextOfLatestToast());
    }
}
