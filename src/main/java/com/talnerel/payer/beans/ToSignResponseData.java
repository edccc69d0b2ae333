/*
 * Holds a signature and a certificate id that are fixed at construction and have no setters.
 * toString prints both in single quotes and shows a null value as null.
 */
package com.talnerel.payer.beans;

/**
 * 加签结果: 签名和证书序列号
 */
public class ToSignResponseData {
    private String sign;
    private String certid;

    public ToSignResponseData(String sign, String certid) {
        this.sign = sign;
        this.certid = certid;
    }

    public String getSign() {
        return sign;
    }

    public String getCertid() {
        return certid;
    }

    @Override
    public String toString() {
        return "ToSignResponseData{sign='" + sign + "', certid='" + certid + "'}";
    }
}
