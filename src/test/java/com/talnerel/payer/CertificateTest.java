/*
 * Tests the certificate download against a local CertServer. The page asks for a download through
 * the DownCertificate handler, and the result must be a loadable PKCS#12 file in the app's
 * external Downloads folder. The other tests cover missing external storage and empty request
 * data.
 */
package com.talnerel.payer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;

import app.cert.CertDownloader;
import app.cert.CertServer;

@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    @Rule
    public final Page page = new Page();

    @Test
    public void downloadsTheCertificateFromTheServer() throws Exception {
        // Clears CertDownloader's static instance so that this test does not start with one left
        // by an earlier test.
        CertDownloader.instance = null;
        CertServer server = new CertServer(0);
        try {
            assertEquals("N", page.call("isCerFileIsExist", "alice"));
            assertEquals("Download OK", page.call("DownCertificate", "{\"urlAddress\":\"" + server.url()
                    + "\",\"reqParam\":\"{\\\"user\\\":\\\"alice\\\"}\",\"userName\":\"alice\",\"token\":\"t\"}"));
            // The reply has already arrived here because Page.send runs the services the app
            // started before it reads the page's messages.
            assertEquals(1, server.requests);
        } finally {
            server.stop();
        }
        File pfx = new File(page.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "alice.pfx");
        try (FileInputStream in = new FileInputStream(pfx)) {
            // load throws unless the file is a PKCS#12 store that opens with this password, and
            // that is the real check.
            KeyStore.getInstance("PKCS12").load(in, "123456".toCharArray());
        }
        assertEquals("Y", page.call("isCerFileIsExist", "alice"));
    }

    @Test
    public void noExternalStorageEndsTheDownloadQuietly() throws Exception {
        Context noStorage = new ContextWrapper(page.activity) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        CertServer server = new CertServer(0);
        server.stop();
        // The server was stopped before the call, so nothing listens at its URL, and the test
        // passes as long as downloadPfx returns without throwing.
        new CertDownloader(noStorage).downloadPfx(server.url(), "{}", "alice", "t");
    }

    @Test
    public void emptyDataToastsDownloadFailed() throws Exception {
        page.call("DownCertificate", "");
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
