/*
 * Public string fields for one staff member's id, status, name, role and signature image.
 */
package com.normeno.app.ykq.shop.diagnosis.bean.owner;

/**
 * 我的 员工 详情 整合
 */
public class EmployeeInfoBean {
    public String id;
    public String status;
    public String staffName;
    public String staffRole;
    public String staffSignImg;
}
