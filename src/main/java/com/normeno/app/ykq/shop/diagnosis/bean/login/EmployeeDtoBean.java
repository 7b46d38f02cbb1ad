/*
 * Public data holder for one employee: account and login data, profile, qualifications, face
 * status and employment state. Every field is a string, including the numeric codes.
 */
package com.normeno.app.ykq.shop.diagnosis.bean.login;

public class EmployeeDtoBean {
    public String id;
    public String organSign;
    public String organSignType;
    public String loginName;
    public String account;
    public String name;
    public String password;
    public String phone;
    public String sex;
    public String identity;
    public String idCard;
    public String degree;
    public String technicalTitles;
    public String school;
    public String major;
    public String workingState;
    public String joiningTime;

    /**
     * The certificate number, expiry date and registration number are raw strings; no date parsing
     * or checking happens here.
     */
    public String certificationNo;
    public String expireDate;
    public String registrationNo;

    public String level;

    /**
     * 0 未上传 1 审核中 2 通过 3 拒绝
     */
    public String faceRegister;
    public String faceAuth;

    /**
     * 民族
     */
    public String national;

    /**
     * 管理员标识- 1是
     */
    public String adminFlag;

    /**
     * 是否可用标识
     * 1：不可用 (离职)
     * 0: 可用（在职）
     */
    public String isDisabled;
}
