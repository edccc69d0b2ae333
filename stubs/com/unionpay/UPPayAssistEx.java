/*
 * Stand-in for UnionPay's payment SDK, which no registry serves; billing is not rebuilt here.
 * It answers "not installed" unless a test's own call to setInstalled says otherwise.
 */
package com.unionpay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UPPayAssistEx {

    private static boolean installed;

    /** For tests only. */
    public static void setInstalled(boolean value) {
        installed = value;
    }

    /**
     * Ignores context and answers the flag from setInstalled, whereas UnionPay's SDK checks the
     * device for its app.
     */
    public static boolean checkInstalled(Context context) {
        return installed;
    }

    /** Starts the payment of transaction number tn; 0 when started, -1 otherwise. */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (!installed || TextUtils.isEmpty(tn)) {
            return -1;
        }
        context.startActivity(new Intent("com.unionpay.uppay.PAY").putExtra("tn", tn).putExtra("mode", mode));
        return 0;
    }

    public static void installUPPayPlugin(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.unionpay")));
    }
}
