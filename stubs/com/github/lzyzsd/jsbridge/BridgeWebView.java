/*
 * Stand-in for the JsBridge library's BridgeWebView, which no registry serves: a WebView with only
 * the members MainActivity calls. The page (assets/dist/index.html) sends a JSON array of Message
 * through the JavaScript interface "bridgeNative"; replies and calls go to the page as
 * Message.toJson() through WebViewJavascriptBridge._handleMessageFromNative.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.Message;
import app.bridge.MessageHandler;
import app.bridge.ResponseCallback;

public class BridgeWebView extends WebView {

    private final Map<String, MessageHandler> handlers = new HashMap<>();
    private final Map<String, ResponseCallback> responseCallbacks = new HashMap<>();
    /** Messages to the page wait here until it has loaded. */
    private List<Message> startupMessages = new ArrayList<>();
    private MessageHandler defaultHandler;
    private long uniqueId;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this, "bridgeNative");
        // Unlike the library's client, this one injects no bridge script on page load and only
        // flushes queued messages, so the page has to define WebViewJavascriptBridge itself.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                List<Message> waiting = startupMessages;
                startupMessages = null;
                if (waiting != null) {
                    for (Message m : waiting) {
                        dispatch(m);
                    }
                }
            }
        });
    }

    public void setDefaultHandler(MessageHandler handler) {
        defaultHandler = handler;
    }

    /** Registers a handler the page can call by name. */
    public void registerHandler(String handlerName, MessageHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Calls a handler the page registered; its reply goes to callback. */
    public void callHandler(String handlerName, String data, ResponseCallback callback) {
        Message m = new Message();
        m.setHandlerName(handlerName);
        m.setData(data);
        if (callback != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId);
            responseCallbacks.put(callbackId, callback);
            m.setCallbackId(callbackId);
        }
        if (startupMessages != null) {
            startupMessages.add(m);
        } else {
            dispatch(m);
        }
    }

    private void dispatch(Message m) {
        String json = m.toJson();
        Log.d("BridgeWebView", json);
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(json) + ");", null);
    }

    /** Called by the page, on a binder thread, with a JSON array of Message. */
    @JavascriptInterface
    public void send(String messagesJson) {
        post(() -> {
            for (Message m : Message.fromJsonArray(messagesJson)) {
                if (m.getResponseId() != null) {
                    ResponseCallback callback = responseCallbacks.remove(m.getResponseId());
                    if (callback != null) {
                        callback.onResponse(m.getResponseData());
                    }
                    continue;
                }
                String callbackId = m.getCallbackId();
                ResponseCallback reply = callbackId == null ? data -> { } : data -> {
                    Message response = new Message();
                    response.setResponseId(callbackId);
                    response.setResponseData(data);
                    dispatch(response);
                };
                MessageHandler handler = m.getHandlerName() == null ? null : handlers.get(m.getHandlerName());
                (handler != null ? handler : defaultHandler).handle(m.getData(), reply);
            }
        });
    }
}
