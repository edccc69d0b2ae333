/*
 * Prints output instead of asserting anything. The bridge property passes through
 * Message.fromJsonArray and toJson, so only its five known keys reach the app, and an unparsable
 * value or the default [] sends nothing. The Page is built directly rather than as a test rule, so
 * run destroys the activity itself before stopping the server.
 */
package com.talnerel.payer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.bridge.Message;
import app.cert.CertServer;

/**
 * Starts the app under Robolectric as Android does and prints the page it loaded:
 * mvn -B test -Dtest=Launch [-Dbridge='[{"handlerName":"...","data":"...","callbackId":"c1"}]'] [-DcertPort=8089]
 * Each message is sent as the page sends it; every message, toast and started screen the app gives back is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        CertServer certServer = new CertServer(Integer.getInteger("certPort", 8089));
        System.out.println("certificate server stand-in: " + certServer.url());
        try {
            Page page = new Page();
            System.out.println("page: " + shadowOf(page.activity.webView).getLastLoadedUrl());
            print(page.received());
            for (Message message : Message.fromJsonArray(System.getProperty("bridge", "[]"))) {
                System.out.println("page sends: " + message.toJson());
                print(page.send("[" + message.toJson() + "]"));
            }
            page.controller.destroy();
        } finally {
            certServer.stop();
        }
    }

    /**
     * Counts the toasts already printed, and it is static, so the count carries across every print
     * call in the run.
     */
    private static int toasts;

    private static void print(List<Message> toPage) {
        for (Message m : toPage) {
            System.out.println("to page: " + m.toJson());
        }
        // Only the latest toast is printed, so when one step shows two toasts the first one is not
        // printed.
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Drains the started-activity queue so each Intent is printed once.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + i);
        }
    }
}
