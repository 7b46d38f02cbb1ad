package com.normeno.app.ykq.shop.diagnosis.bean.recharge;

/**
 * validStatus 0 is normal and 1 is expired. surplusLimit is text, not a count.
 */
public class RechargeHistoryBean {

    /**
     * packageName : 套餐名称
     * payAmount : 0.1
     * payTime : 购买日期
     * serverStart : 服务开始时间
     * serverEnd : 服务结束时间
     * validStatus : 失效状态   0 正常  1 已失效
     * surplusLimit : 剩余次数：1
     */

    public String packageName;
    public String payAmount;
    public String payTime;
    public String serverStart;
    public String serverEnd;
    public int validStatus;
    public String surplusLimit;
    public int packageType;
}
