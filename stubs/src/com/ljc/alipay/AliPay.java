/*
 * Stand-in for the Alipay wrapper com.ljc.alipay.AliPay (not served by any Maven registry). Billing: it never pays;
 * every payment answers cancel, so the order stays unpaid until a test marks it paid at the stand-in cashier.
 */
package com.ljc.alipay;

import android.app.Activity;

import com.lannetia.xyypaysdk.base.callback.PayCallback;

public class AliPay {
    public void pay(Activity activity, AliPayInfo payInfo, PayCallback callback) {
        callback.onCancel();
    }
}
