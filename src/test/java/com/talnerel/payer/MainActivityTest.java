/*
 * Checks what MainActivity does on start and over the bridge: a transparent status bar, EventBus
 * registration, the bundled index page and an opening functionInJs call to the page. It also
 * checks the toast of the page's reply and the default handler's answer for an unknown or missing
 * handler name.
 */
package com.talnerel.payer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.bridge.Message;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final Page page = new Page();

    @Test
    public void startsLoadsThePageCallsItAndAnswersUnknownHandlers() throws Exception {
        MainActivity activity = page.activity;
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertTrue(EventBus.getDefault().isRegistered(activity));
        assertEquals("file:///android_asset/dist/index.html", shadowOf(activity.webView).getLastLoadedUrl());

        List<Message> call = page.received();
        assertEquals("functionInJs", call.get(0).getHandlerName());
        assertEquals("Android调用js66", call.get(0).getData());
        // Answers as the page would: responseId repeats the call's callbackId, and the app shows
        // responseData as a toast.
        page.send("[{\"responseId\":\"" + call.get(0).getCallbackId() + "\",\"responseData\":\"page got it\"}]");
        assertEquals("page got it", ShadowToast.getTextOfLatestToast());

        assertEquals("DefaultHandler response data", page.call("nope", "x"));
        // With a null name, toJson leaves handlerName out entirely, and the default handler still
        // answers.
        assertEquals("DefaultHandler response data", page.call(null, "x"));
    }
}
