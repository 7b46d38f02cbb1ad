/*
 * String fields for an employee account view, holding a password, a nickname, a bound phone, phone
 * and account flags, and an auth key.
 */
package com.normeno.app.ykq.shop.diagnosis.bean.owner;

public class EmployeeViewAccountBean {

    /**
     * pwd : 1
     * nickName
     * bindPhone
     * hasPhone : 1
     * hasAccount : 1
     * authKey
     */

    public String pwd;
    public String nickName;
    public String bindPhone;
    public String hasPhone;
    public String hasAccount;
    public String authKey;
}
