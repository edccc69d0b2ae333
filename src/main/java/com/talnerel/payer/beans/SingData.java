/*
 * Holds two texts, a phone and the data, with no checks, and either stays null until it is set.
 */
package com.talnerel.payer.beans;

/**
 * H5传入的加签数据
 */
public class SingData {
    private String phone;
    private String data;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
