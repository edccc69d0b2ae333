/*
 * Holds the phone and name that QrCodeStorage reads from a saved QR code JSON text to build its
 * storage key.
 */
package com.talnerel.payer.beans;

/**
 * 二维码信息: 以手机号和名称区分
 */
public class QrCodeInfo {
    private String phone;
    private String name;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
