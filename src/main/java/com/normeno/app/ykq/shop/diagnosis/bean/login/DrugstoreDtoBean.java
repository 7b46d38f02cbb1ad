/*
 * Plain data holder for one drugstore or clinic record: licence images and numbers, audit and
 * sender data, manager, contact and location fields. It has no behaviour. Every field is public
 * and assigned directly, and most of them are strings, including flags and timestamps.
 */
package com.normeno.app.ykq.shop.diagnosis.bean.login;

public class DrugstoreDtoBean {

    /**
     * id and managerUserId are ints, so each is 0 when never assigned. Other flag-like fields stay
     * null in that case.
     */
    public int id;
    public String drugstoreName;
    public String organSign;
    public String phone;
    public String bizModel;
    public String businessLicenseImg;
    public String businessLicenseName;
    public String businessLicenseNumber;
    public String pharmaceuticalTradingLicenseImg;
    public String qualityManagementLicenseImg;
    public String storehouseYn;
    public String status;
    public String referralCode;
    public String senderId;
    public String auditRecordId;
    public String createTime;
    public String updateTime;
    public String showSenderInfo;
    public int managerUserId;
    public String managerName;
    /**
     * 机构属性(对应业务子平台),3:诊所;2:药房
     */
    public String organSignType;
    /**
     * 诊所联系方式，用户于员工收到消息后的回访
     */
    public String contactPhone;
    /**
     * 是否开通监管服务 1：开通，0：未开通
     */
    public String openSuperviseFunction;

    /**
     * 处方单种类 1开通益处方单 0未开通
     */
    public String type;

    /**
     * These location parts are stored apart from each other; nothing here joins them into one
     * address.
     */
    public String address;

    public String province;

    public String city;

    public String area;

    public String areaCode;
}
