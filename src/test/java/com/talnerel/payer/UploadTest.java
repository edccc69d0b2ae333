/*
 * Tests MainActivity's file upload path and its back key. A file input on the page reaches
 * onShowFileChooser, which starts a chooser activity, and that activity's result becomes the Uri
 * array the page receives. A picked picture comes back as a FileProvider content URI for a copy
 * saved under photos on external storage. A cancelled chooser, or a result with no photo path
 * recorded, gives null.
 */
package com.talnerel.payer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Rule
    public final Page page = new Page();
    /**
     * Starts as a non-null marker, so that a test can tell a null answer from no answer at all.
     */
    private Uri[] received = {Uri.EMPTY};

    @Before
    public void setUp() throws Exception {
        Page.forgetFileProviderRoots();
        // The saved copy goes to external storage, which has to report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The page's file input opens the chooser; the chooser answers with resultCode and data. */
    private void choose(int resultCode, Intent data) {
        MainActivity activity = page.activity;
        // FileChooserParams is null here; the callback replaces received with whatever array the
        // page is given.
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, uris -> received = uris, null);
        // Feeds the chooser intent's result back through onActivityResult, as the system would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, data);
    }

    @Test
    public void handsThePageTheShrunkPicture() throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        choose(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Uri uri = received[0];
        assertEquals("content", uri.getScheme());
        assertEquals("com.afollestad.materialdialogs.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().startsWith("/external/photos/"));
        // The content path under /external maps back to the storage root, so
        // /external/photos/a.jpg is read from <storage>/photos/a.jpg.
        File saved = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
    }

    @Test
    public void aCancelledChooserGivesThePageNull() {
        choose(Activity.RESULT_CANCELED, null);
        assertNull(received);
    }

    @Test
    public void aResultWithoutPhotoPathGivesThePageNull() {
        // as after the activity was recreated while the chooser was open
        page.activity.fileArrayCallback = uris -> received = uris;
        page.activity.onActivityResult(page.activity.chooserRequestCode, Activity.RESULT_CANCELED, null);
        assertNull(received);
    }

    @Test
    public void backGoesBackInThePage() {
        shadowOf(page.activity.webView).setCanGoBack(true);
        // onKeyDown answers true when it turned the back key into one step back in the WebView
        // history.
        assertTrue(page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page.activity.webView).getGoBackInvocations());
    }
}
