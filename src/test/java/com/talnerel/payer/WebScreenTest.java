/*
 * Tests WebActivity and its WebFragment, opened with URL, title and close extras. The fragment
 * shows the title, loads the URL and shows a close button that finishes the activity. The page's
 * file input opens a MaterialDialog. Its camera item captures into ImageCapture.photoFile and
 * hands the page that file's FileProvider URI, while cancelling the dialog hands it null. The
 * tests also check that mixed content is refused and that non-http links go to other apps.
 */
package com.talnerel.payer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.media.ImageCapture;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    private WebActivity activity;
    private WebFragment fragment;
    /**
     * A non-null marker, so that a null answer can be told apart from no answer.
     */
    private Uri[] received = {Uri.EMPTY};

    @Before
    public void setUp() throws Exception {
        Page.forgetFileProviderRoots();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().putExtra("web:url", "https://example.org/")
                .putExtra("web:title", "Help").putExtra("web: closeEnabled", true);
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        fragment = activity.webFragment;
    }

    /** The page's file input opens the chooser dialog. */
    private MaterialDialog openChooser() {
        WebView webView = fragment.getWebView();
        // The fragment answers the file input with a dialog, fetched here as the latest one shown.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> received = uris, null);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheTitleLoadsTheUrlAndOffersClose() {
        assertEquals("Help", fragment.tvTitle.getText().toString());
        assertEquals("https://example.org/", shadowOf(fragment.getWebView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, fragment.tvClose.getVisibility());
        fragment.tvClose.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCameraItemHandsThePageThePhoto() {
        MaterialDialog dialog = openChooser();
        // Item 1 is the camera entry; selecting it starts the capture activity.
        dialog.onItemSelected(dialog, new View(activity), 1, dialog.getItems().get(1), false);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        // The result carries no data, because the photo is written to ImageCapture.photoFile, and
        // the page receives that file's URI.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{FileProvider.getUriForFile(activity,
                "com.afollestad.materialdialogs.fileProvider", ImageCapture.photoFile)}, received);
    }

    @Test
    public void securePagesLoadNoPlainHttpContent() {
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, fragment.getWebView().getSettings().getMixedContentMode());
    }

    @Test
    public void aCancelledDialogGivesThePageNull() {
        openChooser().cancel();
        // Dialog.cancel delivers its cancel message through the main looper, so the page gets null
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(received);
    }

    @Test
    public void handsNonHttpLinksToOtherApps() {
        WebView webView = fragment.getWebView();
        // True means the WebView does not load the link itself; an activity is started with the
        // same URI instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "upwrp://pay?tn=1"));
        assertEquals(Uri.parse("upwrp://pay?tn=1"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
