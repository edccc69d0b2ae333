/*
 * Runs each certificate download on the IntentService worker thread, one Intent at a time. It
 * takes a RequestParam from the requestParam extra and passes its four fields to the
 * CertDownloader for this service.
 */
package com.talnerel.payer.download;

import android.app.IntentService;
import android.content.Intent;

import com.talnerel.payer.beans.RequestParam;

import app.cert.CertDownloader;

/**
 * 在后台线程中下载证书
 */
public class DownLoadService extends IntentService {

    public DownLoadService() {
        super("DownLoadService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The Intent must carry this extra, because without it requestParam is null.
        RequestParam requestParam = (RequestParam) intent.getSerializableExtra("requestParam");
        CertDownloader.getInstance(this).downloadPfx(requestParam.getUrlAddress(),
                requestParam.getReqParam(), requestParam.getUserName(), requestParam.getToken());
    }
}
