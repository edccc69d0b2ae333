package com.talnerel.payer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnionPayTest {

    @Rule
    public final Page page = new Page();

    @After
    public void tearDown() {
        UPPayAssistEx.setInstalled(false);
    }

    @Test
    public void startsThePaymentWhenUnionPayIsInstalled() throws Exception {
        UPPayAssistEx.setInstalled(true);
        page.call("toUnionPay", "TN001");
        Intent pay = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("TN001", pay.getStringExtra("tn"));
        assertEquals("01", pay.getStringExtra("mode"));
    }

    @Test
    public void toastsWhenNotInstalledOrEmpty() throws Exception {
        page.call("toUnionPay", "TN001");
        assertEquals("你还未安装云闪付", ShadowToast.getTextOfLatestToast());
        // An empty transaction number gives the payment-failure toast, not the not-installed one,
        // even though the flag is still false.
        page.call("toUnionPay", "");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
