package com.normeno.app.ykq.shop.diagnosis.bean.recharge;

/**
 * payNO has an uppercase "NO", so the field name must match the response key exactly.
 */
public class PayBean {

    /**
     * orderNo : xxxxx
     * payNO : xxxxx
     * payLoad : xxxxx
     * payQrCode: 二维码链接
     */

    public String orderNo;
    public String payNO;
    public String payLoad;
    public String payQrCode;


}
