/*
 * Exercises the camera path behind the page's OpenCream handler. When the camera permission is
 * granted, OpenCream starts QRScannerActivity; otherwise AndPermission's PermissionActivity asks
 * first, and a refusal ends in a toast. The scan test opens the camera itself, feeds it a
 * synthetic QR frame and waits for the decoded text to reach the page. It also checks that pausing
 * the scanner releases the camera and resuming opens it again.
 */
package com.talnerel.payer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yanzhenjie.permission.PermissionActivity;
import com.yanzhenjie.permission.Rationale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import scan.camera.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Rule
    public final Page page = new Page();

    @Test
    public void scansAQrCodeFromTheCameraAndAnswersThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.call("OpenCream", "");
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        ActivityController<QRScannerActivity> scanner = Robolectric.buildActivity(QRScannerActivity.class, intent).setup();
        QRScannerActivity activity = scanner.get();
        // The surface callback is invoked by hand, and it is what opens the camera, so
        // CameraManager holds a camera only after this call.
        activity.surfaceCreated(activity.<SurfaceView>findViewById(R.id.preview_view).getHolder());

        // The field is private, so reflection fetches the Camera the singleton opened; only its
        // shadow can deliver a preview frame.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.getInstance());
        // The frame is drawn at the camera's own preview size, because the decoder reads the bytes
        // at that width and height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameOf("hello-scan", size.width, size.height));
        // Decoding answers asynchronously, so the loop sleeps and drains the main looper until the
        // activity finishes. It gives up after 100 rounds of 50 ms, about five seconds, and then
        // the assertion below fails.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("hello-scan", page.received().get(0).getResponseData());
        // Pause releases the singleton's camera and resume reopens it; both are observed through
        // CameraManager.isOpen.
        scanner.pause();
        assertFalse(CameraManager.getInstance().isOpen());
        scanner.resume();
        assertTrue(CameraManager.getInstance().isOpen());
        scanner.pause().destroy();
    }

    /** Camera.open as Android answers it while another app holds the camera. */
    @Implements(Camera.class)
    public static class BusyCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraToasts() {
        ActivityController<QRScannerActivity> scanner = Robolectric.buildActivity(QRScannerActivity.class).setup();
        QRScannerActivity activity = scanner.get();
        activity.surfaceCreated(activity.<SurfaceView>findViewById(R.id.preview_view).getHolder());
        assertEquals("打开相机失败", ShadowToast.getTextOfLatestToast());
        scanner.pause().destroy();
    }

    /** An NV21 preview frame showing a QR code of text. */
    private static byte[] frameOf(String text, int width, int height) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds a full-size Y plane followed by interleaved V and U at quarter resolution, so
        // a 640x480 frame takes 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, which leaves the frame grey; the luma part is overwritten below,
        // dark modules as 0 and light ones as 255.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    /** Asks for the camera through AndPermission's PermissionActivity, which answers as the user did. */
    private void answerPermission(int result) throws Exception {
        page.call("OpenCream", "");
        Intent request = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant is recorded before the result is delivered, so a permission check made
            // after the answer sees it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        asking.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{result});
    }

    @Test
    public void asksForTheCameraThenOpensTheScanner() throws Exception {
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(QRScannerActivity.class.getName(),
                shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedCameraToasts() throws Exception {
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals("需要打开拍照权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRationaleDialogResumesOrCancelsTheRequest() {
        StringBuilder answers = new StringBuilder();
        Rationale rationale = new Rationale() {
            @Override
            public void resume() {
                answers.append("resume ");
            }

            @Override
            public void cancel() {
                answers.append("cancel");
            }
        };
        // createRationaleListener sets rationaleListener, so it has to run before that field is
        // read.
        page.activity.createRationaleListener();
        page.activity.rationaleListener.showRequestPermissionRationale(100, rationale);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        page.activity.rationaleListener.showRequestPermissionRationale(100, rationale);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("resume cancel", answers.toString());
    }
}
