/*
 * Keeps QR code JSON texts in a private SharedPreferences file, one entry per phone and name pair.
 * saveQrCode takes the pair from the JSON itself, while getQrCode and clearQrCode take it as
 * arguments, so both must produce the same key.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.talnerel.payer.beans.QrCodeInfo;

/**
 * 二维码信息的保存, 以手机号和名称为键
 */
public class QrCodeStorage {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("qr_code", Context.MODE_PRIVATE);
    }

    private static String key(String phone, String name) {
        // Phone 138 and name a give the key 138_a, and a null part becomes the text null.
        return phone + "_" + name;
    }

    public static void saveQrCode(Context context, String value) {
        QrCodeInfo info = JSON.parseObject(value, QrCodeInfo.class);
        preferences(context).edit().putString(key(info.getPhone(), info.getName()), value).apply();
    }

    public static String getQrCode(Context context, String phone, String name) {
        // Returns an empty string, not null, when no entry exists.
        return preferences(context).getString(key(phone, name), "");
    }

    public static void clearQrCode(Context context, String phone, String name) {
        preferences(context).edit().remove(key(phone, name)).apply();
    }
}
