/*
 * Holds a payment result: an int status, plus the package name, effective time and range, amount,
 * SKU id and server type, all as strings.
 */
package com.normeno.app.ykq.shop.diagnosis.bean.recharge;

public class PayResultBean {

    /**
     * status : 0
     * packageName : 水晶门诊
     * effectiveTime : 2019-04-04 2019-12-31
     * amount : 2980.00
     * packageSkuId : 套餐sku_id
     */

    public int status;
    public String packageName;
    public String effectiveTime;
    public String amount;
    public String packageSkuId;
    public String effectiveRange;
    public String serverType;
}
