/*
 * Hosts a bundled H5 page in a bridge WebView and exposes native services to it through named
 * handlers: certificate download, signing with a PKCS#12 private key, UnionPay launch, QR
 * scanning, QR storage and certificate lookup. Long-running requests answer later: download and
 * scan results arrive as EventBus Result messages on the main thread, and onReceiveDownLoadMsg
 * forwards them to the ResponseCallback saved when the H5 request came in. A file input on the
 * page opens a gallery/camera chooser, and onActivityResult downsamples, recompresses and saves
 * the picked image before handing its Uri to the pending WebView file callback, or answers with
 * null. Camera permission goes through AndPermission, and onSucceed opens the scanner.
 */
package com.talnerel.payer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.talnerel.payer.beans.QrCodeInfo;
import com.talnerel.payer.beans.RequestParam;
import com.talnerel.payer.beans.SingData;
import com.talnerel.payer.beans.ToSignResponseData;
import com.talnerel.payer.download.DownLoadService;
import com.unionpay.UPPayAssistEx;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import app.bridge.DefaultHandler;
import app.bridge.ResponseCallback;
import app.crypto.Base64Utils;
import app.crypto.CertUtils;
import app.crypto.DecryptHelper;
import app.crypto.DialogUtils;
import app.crypto.QrCodeStorage;
import app.crypto.StatusBarUtils;
import app.crypto.UriUtils;
import app.media.Result;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.KeyStore;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own AndPermission callback, so onSucceed and onFailed receive the outcome of
 * every requestPermissions call made here.
 */
public class MainActivity extends AppCompatActivity implements PermissionListener {

    //选择文件的请求值
    public int chooserRequestCode = 100;

    //文件上传模块回调,5.0以上回调
    public ValueCallback<Uri[]> fileArrayCallback;
    //文件上传模块回调,5.0以下回调
    public ValueCallback<Uri> fileCallback;
    /**
     * Assigned in initWebView; every bridge handler and the back-key handling depend on it.
     */
    public BridgeWebView webView;
    /**
     * Camera output file chosen in showChooser; onActivityResult falls back to it when the chooser
     * returns no data Uri, which is how a camera capture is picked up.
     */
    public String photoPath;
    /**
     * Created lazily by requestPermissions through createRationaleListener and then reused for
     * later requests.
     */
    public RationaleListener rationaleListener;
    /**
     * Holds only the most recent DownCertificate callback; a newer call overwrites it, so only the
     * latest H5 request receives "Download OK".
     */
    public ResponseCallback downloadCallback;
    /**
     * Set by OpenCream and answered when QRScannerActivity posts a Result with code 2.
     */
    public ResponseCallback scanCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarDarkMode(this,false);
        // Registered before the page loads so Result posts (code 1 for a finished download, code 2
        // from QRScannerActivity) reach onReceiveDownLoadMsg; onDestroy unregisters so a destroyed
        // activity gets none.
        EventBus.getDefault().register(this);
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 下载或者扫码完成后将数据返回给H5
     * @param result
     * @throws Exception
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDownLoadMsg(Result result) throws  Exception{
        // Codes other than 1 and 2 are ignored. For code 2 the data is cast to String, matching
        // the scan text QRScannerActivity posts.
        switch (result.getCode()){
            case 1://下载完成后回调给H5
                downloadCallback.onResponse("Download OK");
                break;
            case 2://扫码完成后回调给H5
                scanCallback.onResponse(
                        (String) result.getData());
                break;
        }

    }


    /**
     * 根据请求码发起请求权限
     */
    public void requestPermissions(int requestCode, String... permissions) {
        // Any listener already set is kept, so the default one is built at most once per activity.
        if (rationaleListener == null) {
            createRationaleListener();//如果没有实例化，则创建一个默认的回调
        }
        // The requestCode is handed back to onSucceed/onFailed and to the rationale listener,
        // which only picks its message for code 100.
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permissions)
                .rationale(rationaleListener)
                .callback(this)
                .send();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        webView = findViewById(R.id.webView);
        webView.setDefaultHandler(new DefaultHandler());
        // Looked up by reflection on the runtime settings class; if the method is missing or the
        // call fails, the exception is printed and loading continues with the default setting.
        allowUniversalAccess(webView);

        // The setter exists only from API 26 (O), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        //支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置.localStorage可用
        settings.setDomStorageEnabled(true);
        //设置网页字体为正常大小
        settings.setTextZoom(100);

        // Only the Lollipop-and-later onShowFileChooser is overridden, so fileArrayCallback is the
        // callback filled in here; fileCallback is only read by onActivityResult's pre-Lollipop
        // branch and clearFileCallbacks.
        webView.setWebChromeClient(new WebChromeClient() {
            //For Android5.0
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means this activity now owns the callback and must answer it;
                // onActivityResult does so with a Uri, or clearFileCallbacks with null.
                fileArrayCallback = filePathCallback;
                //打开选择文件对话框
                launchChooser(MainActivity.this);
                return true;
            }
        });

        //H5资源本地资源放置assets目录
        webView.loadUrl("file:///android_asset/dist/index.html");

        //注册下载证书处理器
        webView.registerHandler("DownCertificate", (data, function) -> {
            // Empty data, or JSON that parses to null, falls through to the failure toast.
            if (!TextUtils.isEmpty(data)) {
                // Stored before the service starts so the later Result code 1 can answer this
                // particular request.
                downloadCallback = function;
                Log.e("TAG", "js返回：" + data);
                RequestParam requestParam = JSON.parseObject(data, RequestParam.class);
                if (requestParam != null) {
                    try{
                        Intent intent = new Intent(MainActivity.this, DownLoadService.class);
                        // putExtra with an object compiles only for a Serializable or Parcelable,
                        // so RequestParam is one of those.
                        intent.putExtra("requestParam", requestParam);
                        startService(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Returns even when startService threw, since the exception is only printed,
                    // so no toast is shown in that case.
                    return;
                }
            }
            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
        });

        //加签处理
        webView.registerHandler("UseCertificate", (data, function) -> {
            signData(data, function);
        });


        //唤起银联支付
        webView.registerHandler("toUnionPay", (data, function) -> {
            // The data is the transaction number passed unchanged to startUnionPay; no reply is
            // sent to the page, and onActivityResult here handles only chooserRequestCode.
            if (TextUtils.isEmpty(data)) {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                return;
            }
            startUnionPay(data);
        });

        //唤起扫码
        webView.registerHandler("OpenCream", (data, function) -> {
            // Without camera permission openScanner only starts the request and onSucceed opens
            // the scanner later; storing the callback after the call still works because the
            // scanner starts asynchronously and posts its result later.
            openScanner();
            scanCallback = function;
        });

        //判断证书文件是否存在
        // files/Download
        webView.registerHandler("isCerFileIsExist", (data, function) -> {
            // The data is a certificate name without extension; the page receives the string "Y"
            // or "N".
            function.onResponse(hasCertificateFile(data) ? "Y" : "N");
        });

        //调用js中注册的functionInJs
        webView.callHandler("functionInJs", "Android调用js66", data -> {
            Log.e("TAG", "onCallBack:" + data);
            Toast.makeText(MainActivity.this, data, Toast.LENGTH_LONG).show();
        });


        //保存二维码信息
        webView.registerHandler("saveQr", (value, function) -> {
            // The raw value goes to QrCodeStorage unchanged, and "OK" is sent back without
            // checking the result.
            QrCodeStorage.saveQrCode(this, value);
            function.onResponse("OK");
        });
        //获取二维码信息
        webView.registerHandler("GetQr", (data, function) -> {
            // The stored entry is looked up by the phone and name pair, the same key deleteQr
            // clears.
            QrCodeInfo qrCodeInfo = JSON.parseObject(data, QrCodeInfo.class);
            function.onResponse(
                    QrCodeStorage.getQrCode(this, qrCodeInfo.getPhone(), qrCodeInfo.getName())
            );
        });
        //删除二维码信息
        webView.registerHandler("deleteQr", (data, function) -> {
            QrCodeInfo qrCodeInfo = JSON.parseObject(data, QrCodeInfo.class);
            // Clears the entry for the phone and name pair, then always replies "OK".
            QrCodeStorage.clearQrCode(this, qrCodeInfo.getPhone(), qrCodeInfo.getName());
            Log.e("deleteQr","删除：" + "OK");
            function.onResponse("OK");
        });

    }

    /**
     * 允许file协议加载的页面跨域访问
     *
     * @param webView
     */
    public final void allowUniversalAccess(WebView webView) {
        try {
            Class<?> clazz = webView.getSettings().getClass();
            Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class});
            method.invoke(webView.getSettings(), true);
        } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤起打开相机或者相册选择图片
     *
     * @param activity
     */
    public static void launchChooser(MainActivity activity) {
        // Static entry point that the anonymous WebChromeClient uses to reach showChooser.
        activity.showChooser();
    }


    /**
     * 判断证书文件是否存在
     *
     * @param certificateName 证书名称
     * @return 是否存在证书
     */
    public final boolean hasCertificateFile(String certificateName) {
        // Certificates live in the app-specific Downloads directory as name.pfx; signData looks up
        // phone.pfx in the same place, so a certificate named after the phone number is the one
        // used for signing.
        File cer = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), certificateName + ".pfx");
        if (!cer.exists()) {
            return false;
        }
        return true;
    }

    /**
     * 跳转银联插件,进行交易
     *
     * @param tn         交易标识
     */
    public final void startUnionPay(String tn) {
        // Without the UnionPay app installed only a toast is shown and no payment starts.
        if (UPPayAssistEx.checkInstalled(this)) {
            int result = UPPayAssistEx.startPay(this, null, null, tn, "01");
            if (result == 2
                    || result == -1) {
                // 返回2或-1时安装银联插件
                UPPayAssistEx.installUPPayPlugin(this);
            }
        } else {
            Toast.makeText(this, "你还未安装云闪付", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 展示文件选择器进行选择(获取图片)
     */
    public final void showChooser() {
        //照片选择
        Intent selectIntent = new Intent(Intent.ACTION_PICK, null);
        selectIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        //拍照
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Named by the current time in milliseconds at the root of external storage and kept in
        // the field so onActivityResult can find the capture.
        photoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + System.currentTimeMillis()
                + ".jpg";
        //适配安卓7.0以上版本
        Uri mOutPutFileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(this, "com.afollestad.materialdialogs.fileProvider", new File
                        (photoPath)) : Uri.fromFile(new File(photoPath));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);

        //选择文件intent
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        //附加选择意图
        intent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        // The gallery picker is the chooser's main target and the camera is offered as an extra
        // initial option, so either can answer the same request code.
        intent.putExtra(Intent.EXTRA_INTENT, selectIntent);
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{
                cameraIntent
        });
        // The result comes back to onActivityResult under chooserRequestCode.
        startActivityForResult(intent, chooserRequestCode);
    }


    /**
     * 如果权限不存在则发起请求,否则直接跳转到扫码页面
     */
    public final void openScanner() {
        //检查是否有使用的权限
        if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            //如果没有使用权限的话,进行请求
            requestPermissions(100, Manifest.permission.CAMERA);
        } else {
            startActivity(new Intent(MainActivity.this, QRScannerActivity.class));
        }
    }


    /**
     * 处理图片上传时的压缩,保存压缩后的图片并回调给H5
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resolves the chosen image (gallery Uri first, camera file second), shrinks it, saves a
        // copy and delivers that copy's Uri; any branch that fails falls through to
        // clearFileCallbacks.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == chooserRequestCode) {
            Uri result = null;
            // A data Uri is read only on RESULT_OK; a cancelled chooser leaves result null.
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            // A camera capture writes to EXTRA_OUTPUT and usually returns no data Uri, so an
            // existing file at photoPath is taken as the picked image.
            if (result == null && photoPath != null) {
                File cameraFile = new File(photoPath);
                if (cameraFile.exists()) {
                    // A file Uri here lets UriUtils below resolve it straight back to a path; the
                    // media-scan broadcast makes the new photo appear in the gallery.
                    result = Uri.fromFile(cameraFile);
                    //通知系统相册刷新
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            if (result != null) {
                // A path that is empty, missing or a directory skips compression and ends in
                // clearFileCallbacks.
                String path = UriUtils.getFilePath(this, result);
                if (!TextUtils.isEmpty(path) && new File(path).exists() && new File(path).isFile()) {
                    //将图片压缩到1M以内
                    int maxWidth = 1000;
                    int maxHeight = 1000;
                    // maxSize is in KB: 1 * 1024 = 1024 KB, or 1 MB, because compressBitmap
                    // compares byte length divided by 1024 against it.
                    int maxSize = 1 * 1024;

                    // Example: a 4000x3000 photo gives scaleW 4 and scaleH 3, so inSampleSize 4
                    // decodes it at about 1000x750; JPEG quality then drops from 100 in steps of
                    // 10 until it is at most 1024 KB.
                    Bitmap bitmap = decodeSampledBitmap(path, maxWidth, maxHeight, maxSize);
                    // The local photoPath below shadows the field, so the saved copy goes under a
                    // photos subfolder while the camera path in the field stays unchanged.
                    String imageName = System.currentTimeMillis() + ".jpg";
                    //相册目录
                    String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator
                            + "photos"
                            + File.separator
                            + imageName;
                    // If saving fails, no Uri is delivered and the pending callbacks are answered
                    // with null.
                    if (saveBitmap(bitmap, photoPath)) {
                        //适配安卓7.0以上版本
                        Uri mOutPutFileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                FileProvider.getUriForFile(this, "com.afollestad.materialdialogs.fileProvider", new File
                                        (photoPath)) : Uri.fromFile(new File(photoPath));
                        // The callback type follows the API level: the array callback from
                        // Lollipop on, the single-Uri callback before.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            //拍照或者选择的数据
                            if (fileArrayCallback != null && mOutPutFileUri != null) {
                                fileArrayCallback.onReceiveValue(
                                        new Uri[]{mOutPutFileUri}
                                );
                                // Cleared after delivery, and the return skips clearFileCallbacks,
                                // so each callback is answered exactly once.
                                fileArrayCallback = null;
                                return;
                            }
                        } else {
                            //拍照或者选择的数据
                            if (fileCallback != null && mOutPutFileUri != null) {
                                fileCallback.onReceiveValue(
                                        mOutPutFileUri
                                );
                                fileCallback = null;
                                return;
                            }
                        }
                    }
                }
            }
            // Every path that delivered nothing ends here, answering any pending callback with
            // null so the page's file input is not left waiting.
            clearFileCallbacks();
        }
    }



    /**
     * 当请求权限通过时调用
     *
     * @param requestCode 请求码
     * @param grantPermissions 授权权限
     */
    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        // Opens the scanner for any requestCode; the only request made here is the camera request
        // from openScanner.
        startActivity(new Intent(MainActivity.this, QRScannerActivity.class));
    }

    /**
     * 请求权限失败是调用
     *
     * @param requestCode 请求码
     * @param deniedPermissions   拒绝权限
     */
    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        Toast.makeText(this, "需要打开拍照权限", Toast.LENGTH_SHORT)
                .show();
        // Only permissions the user has always denied take the settings-dialog path; otherwise
        // just the toast is shown.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            SettingService settingService = AndPermission.defineSettingDialog(this, 303);
            settingService.execute();
            settingService.cancel();
        }
    }

    /**
     * 请求权限结果返回框架接管处理
     *
     * @param requestCode  请求码
     * @param permissions  授权权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 创建默认的展示信息
     */
    public final void createRationaleListener() {
        // The message is set only for request code 100; for any other code it stays null or keeps
        // the text from an earlier call.
        this.rationaleListener = new RationaleListener() {
            public String message;

            @Override
            public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                if (requestCode == 100) {
                    message = "当前操作需要打开拍照权限,请授予位权限";
                }
                DialogUtils.showConfirmDialog(MainActivity.this,
                        "温馨提示",
                        message,
                        "允许",
                        "拒绝",
                        new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog,
                                                    DialogAction which) {
                                dialog.dismiss();
                                // Dismissing and calling resume lets the pending permission
                                // request go ahead; the negative button cancels the dialog and the
                                // request.
                                rationale.resume();
                            }

                            @Override
                            public void onNegative(DialogInterface dialog,
                                                    DialogAction which) {
                                dialog.cancel();
                                rationale.cancel();
                            }
                        });
            }
        };
    }



    /**
     * 使用证书私钥对H5传入的数据加签,并将结果回调给H5
     *
     * @param data         请求值
     * @param function     回调方法
     */
    public final void signData(String data, ResponseCallback function) {
        // Empty data gives only a toast; the callback is not answered in that case.
        if (TextUtils.isEmpty(data)) {
            Toast.makeText(this, "加签失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("TAG", "js返回：" + data);
        // The JSON supplies the phone, which names the certificate file, and the data string to be
        // signed.
        SingData singData = JSON.parseObject(data, SingData.class);
        File cer = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                singData.getPhone() + ".pfx");
        String filePath = null;
        int cerSource = 1;
        // A downloaded phone.pfx is preferred and passed by absolute path with cerSource 2;
        // otherwise the fixed file name with cerSource 1 is used, and CertUtils.loadPkcs12
        // receives both values together.
        if (cer.exists()) {
            filePath = cer.getAbsolutePath();
            cerSource = 2;
        } else {
            filePath = "client42.pfx";
            cerSource = 1;
        }
        KeyStore loadPkcs12 = null;
        String oriPrivateKey = null;
        String certid = null;
        try {
            loadPkcs12 = CertUtils.loadPkcs12(
                    filePath
                    , "123456", cerSource);
            //private key
            Key key = CertUtils.getPrivateKey(loadPkcs12, "123456");
            // The private key's encoded bytes are Base64-encoded into the string form
            // DecryptHelper.decryptWithKey takes; certid is the serial of the first certificate in
            // the store.
            oriPrivateKey = Base64Utils.encode(key.getEncoded());
            certid = CertUtils.getFirstCertSerial(loadPkcs12);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getBytes() without an argument encodes the payload in the platform default charset.
        String sign = DecryptHelper.decryptWithKey(oriPrivateKey, singData.getData()
                .getBytes());
        ToSignResponseData toSignResponseData = new ToSignResponseData(sign, certid);
        Log.e("TAG", "responseData：" + toSignResponseData.toString());
        // The page receives ToSignResponseData serialized to JSON, carrying the signature and the
        // certificate serial.
        function.onResponse(JSON.toJSONString(toSignResponseData));
    }


    /**
     *
     * 重写系统返回键键盘事件
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and leaves the activity only when there
        // is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清空文件回调方法
     */
    public final void clearFileCallbacks() {
        // Each callback gets null and is then dropped, so a second call does nothing.
        if (fileArrayCallback != null) {
            //清除回调
            fileArrayCallback.onReceiveValue(null);
            fileArrayCallback = null;
        }
        if (fileCallback != null) {
            //清除回调
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    /**
     * 对图片保存进行压缩
     *
     * @param path         文件路径
     * @param maxWidth     最大的宽度
     * @param maxHeight    最大的高度
     * @param expectedSize 期望达到的大小
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmap(String path, float maxWidth, float maxHeight, int expectedSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size into outWidth/outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Calculate inSampleSize
        final int photoWidth = options.outWidth;
        final int photoHeight = options.outHeight;
        // Float division is truncated to int: 1999/1000 gives 1, so an image just under twice the
        // limit is decoded at full size.
        int scaleW = (int) (photoWidth / maxWidth);
        int scaleH = (int) (photoHeight / maxHeight);
        // 计算出实际宽高和目标宽高的比率
        options.inSampleSize = scaleW < scaleH ? scaleH : scaleW;
        // Images smaller than the limits give 0, which is raised to 1 (no downsampling).
        if (options.inSampleSize <= 1) {
            options.inSampleSize = 1;
        }
        return compressBitmap(BitmapFactory.decodeFile(path, options), expectedSize);
    }


    /**
     * 对bitmap进行压缩
     *
     * @param bitmap       bitmap
     * @param expectedSize 最大大小
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int expectedSize) {
        // Starts at JPEG quality 100 and lowers it by 10 on each pass, re-encoding into the
        // cleared buffer each time.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division by 1024 means sizes up to expectedSize KB plus 1023 bytes still pass;
        // for 1024, 1,049,599 bytes gives 1024 and stops the loop.
        while (baos.toByteArray().length / 1024 > expectedSize) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // The returned Bitmap is decoded from the compressed bytes, so it carries the JPEG loss
        // even though saveBitmap later encodes it again.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 保存bitmap到文件
     *
     * @param bitmap    bitmap
     * @param photoPath 保存的路径
     * @return bool
     */
    public static boolean saveBitmap(Bitmap bitmap, String photoPath) {
        try {
            File file = new File(photoPath);
            file.deleteOnExit();
            // Missing parent directories, such as the photos folder, are created before the stream
            // is opened.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                // The format follows the extension: .png is saved as PNG, anything else, including
                // the .jpg names from onActivityResult, as JPEG at quality 100.
                boolean bool = bitmap.compress(
                        photoPath.toLowerCase().endsWith(".png") ?
                                Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                // The result of compress is returned; an IOException while opening or writing
                // gives false, and try-with-resources closes the stream in every case.
                return bool;
            }
        } catch (IOException e) {
            return false;
        }
    }


}
