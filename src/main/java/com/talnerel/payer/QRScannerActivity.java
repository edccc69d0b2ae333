/*
 * Camera QR scanning screen: the camera opens once its preview surface exists,
 * CaptureActivityHandler drives decoding, and a non-empty result is posted as EventBus Result code
 * 2 for MainActivity before the screen closes. The camera, the handler and the beep player are
 * torn down in onPause and rebuilt in onResume. hasSurface decides whether onResume starts the
 * camera at once or waits for surfaceCreated. CameraManager is a shared singleton that initViews
 * initialises before anything else uses it.
 */
package com.talnerel.payer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talnerel.payer.qrcode.view.ViewfinderView;

import app.crypto.BeepPlayer;
import scan.CaptureHost;
import scan.camera.CameraManager;
import scan.decode.CaptureActivityHandler;
import scan.decode.InactivityTimer;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Vector;

public class QRScannerActivity extends AppCompatActivity implements CaptureHost,
        SurfaceHolder.Callback,
        View.OnClickListener{
/** 扫描的状态信息*/
public TextView statusView;
/** 扫描框UI*/
public ViewfinderView viewFinder;
/** surface是否已创建*/
public boolean hasSurface;
/** 工具类*/
public InactivityTimer inactivityTimer;
/**
 * Created anew in every onResume and released in onPause, so it is valid only while the screen is
 * resumed.
 */
public BeepPlayer beepManager;
/**
 * Created by initCamera only when null and set to null in onPause, so each resume gets a fresh
 * handler.
 */
public CaptureActivityHandler handler;

/**
 * Both are reset to null in every onResume before the handler is created with them.
 */
public Vector<BarcodeFormat> decodeFormats;
public String characterSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is showing, so it does not dim during a scan.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.qr_scan);
        initState();
        initViews();
        initListeners();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // Tapping the status text closes the scanner the same way the back button does.
            case R.id.status_view:
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        // The camera is closed only if still open, since onPause normally closes it already.
        beepManager.release();
        inactivityTimer.shutdown();
        if(CameraManager.getInstance().isOpen()){
            CameraManager.getInstance().closeDriver();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(handler != null){
            // The handler is shut down before the preview stops and the driver closes, and nulling
            // it makes initCamera build a new one on resume.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.getInstance().stopPreview();
        CameraManager.getInstance().closeDriver();
        beepManager.stop();
        beepManager.release();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        SurfaceHolder holder = surfaceView.getHolder();
        if(hasSurface){
            //activity暂停但未停止时surface仍存在,不会再回调surfaceCreated,直接初始化相机
            initCamera(holder);
        }else{
            // Without a surface, initialisation waits for surfaceCreated.
            holder.addCallback(this);
            // The type setter is deprecated and ignored on newer platforms, hence the suppression
            // on this method.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        beepManager = new BeepPlayer(this);
        // The beep sound is loaded from the raw resource on every resume because onPause released
        // the previous player.
        beepManager.loadRawResource(this,R.raw.beep);
    }


    @Override
    public void surfaceChanged(final SurfaceHolder holder,
                               final int format,
                               final int width,
                               final int height) {

    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // The flag stops a second surfaceCreated from opening the camera again.
        if(!hasSurface){
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Cleared so the next onResume registers the callback and waits for a new surface.
        hasSurface = false;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewFinder;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void drawViewfinder() {
        viewFinder.drawViewfinder();
    }

    public final void initState(){

    }

    /**
     * 初始化视图组件
     */
    public final void initViews(){
        statusView = findViewById(R.id.status_view);
        viewFinder = findViewById(R.id.viewfinder_view);
        // Must run before any CameraManager.getInstance() call in initCamera, onPause or
        // onDestroy.
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    public final void initListeners(){
        statusView.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    /**
     * 初始化相机
     */
    public final void initCamera(SurfaceHolder holder){
        // An IOException or a RuntimeException while opening the camera only shows a toast and
        // returns, so no handler is created and no scanning starts.
        try{
            CameraManager.getInstance().openDriver(holder);
        } catch (IOException ioe){
            Toast.makeText(this,"打开相机失败",Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e){
            Toast.makeText(this,"打开相机失败",Toast.LENGTH_SHORT).show();
            return;
        }
        if(handler == null){
            handler = new CaptureActivityHandler(this,decodeFormats,characterSet);
        }
    }

    @Override
    public void handleDecode(Result rawResult){
        // Each decode restarts the inactivity timer and plays the beep, even when the text turns
        // out empty.
        inactivityTimer.restartTimer();
        beepManager.play();
        //scan_result 二维码结果
        String scan_result = rawResult.getText();
        if(TextUtils.isEmpty(scan_result)){
            Toast.makeText(this,"扫码失败",Toast.LENGTH_SHORT).show();
        }else{
            //将扫码的结果通过消息发送到MainActivity
            EventBus.getDefault().post(new app.media.Result(2,scan_result));
            // MainActivity receives the post on the main thread and answers the page's
            // scanCallback; an empty result keeps the scanner open for another try.
            finish();
        }
    }

}
