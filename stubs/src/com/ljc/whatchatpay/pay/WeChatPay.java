/*
 * Stand-in for the WeChat pay wrapper com.ljc.whatchatpay.pay.WeChatPay (not served by any Maven registry). Billing:
 * it never pays; every payment answers cancel, so the order stays unpaid until a test marks it paid at the stand-in
 * cashier.
 */
package com.ljc.whatchatpay.pay;

import android.app.Activity;

import com.lannetia.xyypaysdk.base.callback.PayCallback;

public class WeChatPay {
    private static final WeChatPay INSTANCE = new WeChatPay();

    public static WeChatPay getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, WeChatPayInfo payInfo, PayCallback callback) {
        callback.onCancel();
    }
}
