/*
 * Stand-in for com.ljc.whatchatpay.pay.WeChatPayInfo of the WeChat pay wrapper (not served): the prepay fields.
 */
package com.ljc.whatchatpay.pay;

public class WeChatPayInfo {
    private String timeStamp;
    private String sign;
    private String prepayId;
    private String partnerId;
    private String appId;
    private String nonceStr;
    private String packageValue;

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }
}
