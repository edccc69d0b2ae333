/*
 * Runs the scan loop across the main thread and a private decode thread. This handler asks
 * CameraManager for one preview frame addressed to the decode handler and has the viewfinder
 * redrawn. The decode thread runs zxing on the frame and posts SUCCEEDED or FAILED back here.
 * FAILED asks for the next frame, and SUCCEEDED hands the result to the host. The constructor
 * starts the preview and the loop, so CameraManager must already be initialised with an open
 * camera.
 */
package scan.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import scan.CaptureHost;
import scan.camera.CameraManager;

/**
 * 主线程上的扫码流程: 取预览帧, 在解码线程中解码, 成功时交给host, 失败时再取下一帧
 */
public class CaptureActivityHandler extends Handler {

    /**
     * DECODE goes only to decodeHandler, while SUCCEEDED and FAILED go only to this handler.
     */
    private static final int DECODE = 1;
    private static final int SUCCEEDED = 2;
    private static final int FAILED = 3;

    private final CaptureHost host;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    public CaptureActivityHandler(CaptureHost host, Collection<BarcodeFormat> formats, String characterSet) {
        super(Looper.getMainLooper());
        this.host = host;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list falls back to QR codes only.
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                formats == null || formats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        // The callback returns true, so every message on the decode looper is decoded, whatever
        // its what value.
        decodeHandler = new Handler(decodeThread.getLooper(), this::decode);
        CameraManager.getInstance().startPreview();
        requestNextFrame();
    }

    private void requestNextFrame() {
        CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
        host.drawViewfinder();
    }

    /** 解码线程: 一帧NV21预览数据 (arg1宽, arg2高) */
    private boolean decode(Message message) {
        int width = message.arg1;
        int height = message.arg2;
        Result result = null;
        try {
            // Uses the whole frame from 0,0 without mirroring, which reads only the luminance
            // bytes at the start of the NV21 data.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) message.obj,
                    width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // 本帧没有可识别的码
        } finally {
            // The reader is reset after every frame, found or not, so no state carries into the
            // next decode.
            reader.reset();
        }
        // obtainMessage on this handler posts the outcome back to the main thread.
        obtainMessage(result == null ? FAILED : SUCCEEDED, result).sendToTarget();
        return true;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == SUCCEEDED) {
            // No new frame is requested here, so scanning stops after a success.
            host.handleDecode((Result) message.obj);
        } else if (message.what == FAILED) {
            requestNextFrame();
        }
    }

    public void quitSynchronously() {
        // The preview stops first so no new frame arrives. The join waits at most 500 ms, and then
        // the outcomes already queued are removed.
        CameraManager.getInstance().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(SUCCEEDED);
        removeMessages(FAILED);
    }
}
