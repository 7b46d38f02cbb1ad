package com.normeno.app.ykq.shop.diagnosis.bean.login;

/**
 * All three fields are strings, so "1" and 1 are not interchangeable.
 */
public class RightsVerifyBean {

    /**
     * rightType : 0
     * hasRights : 0
     * activityType : 1
     */

    /**
     * 权益类型 0-邀请门诊权益
     */
    public String rightType;
    /**
     * hasRights,
     * 是否有权益 1 有 0 无
     */
    public String hasRights;
    /**
     * 活动类型 1 邀请门诊权益;2 药企邀请处方权益;3 诊所推荐处方权益
     */
    public String activityType;
}
