/*
 * Lets CaptureActivityHandler reach the scan screen: it calls drawViewfinder for each frame it
 * requests and handleDecode with the decoded zxing Result.
 */
package scan;

import android.os.Handler;

import com.google.zxing.Result;
import com.talnerel.payer.qrcode.view.ViewfinderView;

/**
 * 扫码界面: 显示扫描框, 接收解码结果
 */
public interface CaptureHost {

    ViewfinderView getViewfinderView();

    Handler getHandler();

    void drawViewfinder();

    void handleDecode(Result rawResult);
}
