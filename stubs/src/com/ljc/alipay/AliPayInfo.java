/*
 * Stand-in for com.ljc.alipay.AliPayInfo of the Alipay wrapper (not served): the signed order string.
 */
package com.ljc.alipay;

public class AliPayInfo {
    private String orderInfo;

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
