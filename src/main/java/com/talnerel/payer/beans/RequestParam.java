/*
 * Carries the four values that DownLoadService hands to CertDownloader.downloadPfx, in this order:
 * URL, request parameter text, user name and token. It is Serializable so it can travel in an
 * Intent extra. In CertificateTest the page's JSON uses the same four names as keys.
 */
package com.talnerel.payer.beans;

import java.io.Serializable;

/**
 * 下载证书的请求参数, 即CertDownloader.downloadPfx的参数
 */
public class RequestParam implements Serializable {
    private String urlAddress;
    private String reqParam;
    private String userName;
    private String token;

    public String getUrlAddress() {
        return urlAddress;
    }

    public void setUrlAddress(String urlAddress) {
        this.urlAddress = urlAddress;
    }

    public String getReqParam() {
        return reqParam;
    }

    public void setReqParam(String reqParam) {
        this.reqParam = reqParam;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
