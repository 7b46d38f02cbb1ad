/*
 * Holds the logged-in user's session data: token, chat account credentials, login and
 * phone-binding flags, and the nested employee and drugstore records, and is Serializable so it
 * can be stored and passed whole. Most fields are public and are read or written directly, while
 * token, accountId, phone, nickName and the drugstore list go through accessors. getPhone and
 * getNickName both read the user info stored by AppPreferences, and when accountId is empty they
 * copy values from its employee record into this object before returning them.
 */
package com.normeno.app.ykq.shop.diagnosis.bean;

import android.text.TextUtils;

import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugstoreDtoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.EmployeeDtoBean;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;

import java.io.Serializable;
import java.util.List;

/**
 * @abstract 用户信息
 */
public class UserInfoBean implements Serializable {



    /**
     * token : YOUR_TOKEN
     * organSign  : 医生端药店独立标识
     * employeeId : 当前登录人的id
     * easeMoUserId : 用户的环信id
     * easeMoUserPassword : 用户环信密码，密码和用户名已经约定一致
     * lzLoginType : 用户端登录状态-1-未登录,0-已登录但受限,1-正常登录
     * hasPhone : 用户绑定手机状态 -1无电话号码，0有电话号码但手机号未验证，1有电话号码且已验证
     * hasAccount : 是否有环信用户名   存在环信账号或者创建——0有环信账号，1没有环信账号
     * authKey : authKey
     * loginType : 服务器数据回来的判断哪端登录的字段，这个字段有可能和lzLoginType不一致，所以必须存一下，否则做不了切换逻辑
     */

    private String token;
    public String organSign ;
    public String employeeId ;
    public String easeMoUserId;
    public String easeMoUserPassword;
    public int lzLoginType;
    public String hasPhone;
    public String hasAccount;
    public String authKey;
    public int loginType;
    private String accountId;
    private String phone;
    private String nickName;
    private String saasName;
    private String smartfaceOrganSign;
    public EmployeeDtoBean employeeDto;
    public DrugstoreDtoBean drugstoreDto;
    private List<DrugStoreBean> drugstoreList;



    public String getToken() {
        return token;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * When accountId is null or empty and the stored employeeDto has a non-empty loginName, that
     * loginName overwrites phone and is returned; otherwise the phone set earlier is returned
     * unchanged, possibly null. The employeeDto checked is the one held by AppPreferences' stored
     * user info, not this object's own field.
     */
    public String getPhone() {
        if(TextUtils.isEmpty(getAccountId())){
            if(AppPreferences.getInstance().getUserInfo().employeeDto!=null &&
                    !TextUtils.isEmpty(AppPreferences.getInstance().getUserInfo().employeeDto.loginName)){
                phone = AppPreferences.getInstance().getUserInfo().employeeDto.loginName;
            }
        }
        return phone;
    }

    /**
     * Same fallback as getPhone, using the stored employeeDto's name: with an empty accountId and
     * a non-empty name, the name replaces nickName; otherwise the existing nickName is returned as
     * is.
     */
    public String getNickName() {
        if(TextUtils.isEmpty(getAccountId())){
            if(AppPreferences.getInstance().getUserInfo().employeeDto!=null &&
                    !TextUtils.isEmpty(AppPreferences.getInstance().getUserInfo().employeeDto.name)){
                nickName = AppPreferences.getInstance().getUserInfo().employeeDto.name;
            }
        }
        return nickName;
    }


    public List<DrugStoreBean> getDrugstoreList() {
        return drugstoreList;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDrugstoreList(List<DrugStoreBean> drugstoreList) {
        this.drugstoreList = drugstoreList;
    }

}
