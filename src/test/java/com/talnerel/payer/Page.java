/*
 * Drives MainActivity from the web page's end of the JS bridge. send delivers bridge JSON, runs
 * the queued main-looper work and every service the app started, then returns what the app sent.
 * received reads those outgoing messages from the log, and call wraps one request with a new
 * callbackId and picks out the reply whose responseId matches. The field initializers build and
 * show the activity before the constructor body runs.
 */
package com.talnerel.payer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bridge.Message;

/**
 * Plays the page's half of the bridge for the tests and Launch: MainActivity started as Android starts it.
 * As a test rule it destroys the activity after the test, so that EventBus lets go of it.
 */
public class Page extends ExternalResource {

    /**
     * setup moves the activity through create, start and resume.
     */
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    /**
     * Counts how many BridgeWebView log entries received has already turned into messages.
     */
    private int seen;
    /**
     * Numbers the callback ids c1, c2 and so on, separately for each Page.
     */
    private int callbackIds;

    public Page() {
        // Robolectric's WebView does not load the page, so the client's onPageFinished is called
        // by hand with the URL it recorded. After this, the app's opening call to the page is
        // waiting in received().
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, shadowOf(activity.webView).getLastLoadedUrl());
    }

    /** Each test has its own storage folders; FileProvider would keep the first test's. */
    public static void forgetFileProviderRoots() throws Exception {
        // The private static field is looked up by name, so getDeclaredField throws
        // NoSuchFieldException when FileProvider has no field called sCache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Override
    protected void after() {
        controller.destroy();
    }

    /** Sends messages as the page does, runs the services the app starts, and returns what the app sent the page since the last call. */
    public List<Message> send(String messagesJson) throws InterruptedException {
        ((BridgeWebView) shadowOf(activity.webView).getJavascriptInterface("bridgeNative")).send(messagesJson);
        // Runs everything queued on the main looper, so the app finishes handling these messages
        // before services or logs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Each started service is taken off the queue once and run in turn.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            runService(intent);
        }
        return received();
    }

    /** What the app sent the page since the last call. */
    public List<Message> received() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BridgeWebView");
        List<Message> messages = new ArrayList<>();
        for (; seen < logs.size(); seen++) {
            // Each log entry is read as one JSON object, and an entry that is not one yields no
            // messages, with the parse error printed.
            messages.addAll(Message.fromJsonArray("[" + logs.get(seen).msg + "]"));
        }
        return messages;
    }

    /** Calls the app's handler as the page does and returns its reply, or null when none came. */
    public String call(String handlerName, String data) throws InterruptedException {
        Message message = new Message();
        message.setHandlerName(handlerName);
        message.setData(data);
        message.setCallbackId("c" + (++callbackIds));
        for (Message m : send("[" + message.toJson() + "]")) {
            // Replies to other calls and messages the app sends on its own are skipped, so only
            // the matching responseId counts.
            if (message.getCallbackId().equals(m.getResponseId())) {
                return m.getResponseData();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) throws InterruptedException {
        try {
            // The started Intent must name its component class explicitly.
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            // Waits up to 200 × 50 ms = 10 s for the service to stop itself, as an IntentService
            // does after its work, and after that the method carries on without an error.
            for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(50);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Runs anything the service posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
