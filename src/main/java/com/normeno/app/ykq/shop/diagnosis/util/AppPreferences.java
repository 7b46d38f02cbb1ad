/*
 * Persists the app's session and settings in one private SharedPreferences file, through a lazily
 * created singleton that holds one shared editor. The user info, drugstore info and splash advert
 * are stored as Gson JSON strings, with an empty string meaning none. User and drugstore info are
 * also kept in static caches, which their setters update and their getters fill on first read.
 * Setters that return a boolean use commit and report whether the write succeeded, while the
 * others use apply. isLoggedIn and getDrugStoreInfo both read through getUserInfo, so the account
 * id decides whether the login flag or the legacy fields are consulted.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.api.ApiUrl;
import com.normeno.app.ykq.shop.diagnosis.bean.AdBean;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;

import java.util.UUID;

/**
 * 存储SharedPreferences 使用双重锁定单例模式
 */
public class AppPreferences {

    private SharedPreferences preferences;
    /**
     * One editor is reused for every write, so a commit or apply also saves any edits that were
     * put earlier and not yet written.
     */
    private SharedPreferences.Editor editor;
    private static volatile AppPreferences instance;

    // 存放用户信息
    private static UserInfoBean cachedUserInfo;
    /**
     * These caches are static, so every caller shares them, and only the setters reset them.
     */
    private static DrugStoreBean cachedDrugStore;


    // 默认单例
    private AppPreferences() {
        // This needs the application context to exist, so the first getInstance call must come
        // after the application has been created.
        this.preferences = MyApplication.getAppContext().getSharedPreferences("share_preference_default", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * 获取单例
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances, and volatile makes the finished instance visible to other
            // threads.
            synchronized (SharedPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * 存储UserInfo
     */
    public void setUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            // Storing an empty string rather than removing the key makes getUserInfo treat the
            // value as no user.
            editor.putString("userInfoJson", "");
        } else {
            Gson gson = new Gson();
            editor.putString("userInfoJson", gson.toJson(userInfoBean));
        }
        editor.apply();

        // The cache is updated at once even though apply writes to disk later, so reads in this
        // process see the new value straight away.
        cachedUserInfo = userInfoBean;
    }

    /**
     * 获取UsrInfo
     */
    public UserInfoBean getUserInfo() {

        if (cachedUserInfo == null) {
            String userInfoJson = preferences.getString("userInfoJson", "");

            // An empty stored value returns a new blank bean on each call without caching it, so
            // callers can read fields without a null check.
            if (TextUtils.isEmpty(userInfoJson)) {
                return new UserInfoBean();
            }
            cachedUserInfo = new Gson().fromJson(userInfoJson, UserInfoBean.class);
        }
        return cachedUserInfo;
    }

    /**
     * Afterwards isLoggedIn returns false, because the user info is blank and its account id and
     * token are both empty.
     */
    public void clearSession() {
        // 清除UserInfo
        setUserInfo(null);
        // 清除DrugStore
        setDrugStoreInfo(null);
        // 清除isLogin
        setLoggedIn(false);
    }

    /**
     * 告知登录状态 新用户返回用户登录状态；老用户使用Token判断
     *
     * @return 登录状态
     */
    public boolean isLoggedIn() {
        // Example: an empty account id with token "abc" gives true whatever isLogin holds, while
        // account id "42" goes by the isLogin flag, which is false if never set.
        if (TextUtils.isEmpty(getInstance().getUserInfo().getAccountId())) {
            // 老用户使用Token判断
            if (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getToken())) {
                return true;
            } else {
                return false;
            }
        } else {
            // 保存的本地状态
            return preferences.getBoolean("isLogin", false);
        }
    }

    /**
     * 方便调用，如登录成功时和登出时需要调用
     */
    public void setLoggedIn(boolean isLogin) {
        editor.putBoolean("isLogin", isLogin);
        editor.apply();
    }

    public boolean setEnvir(ApiUrl.Envir env) {
        if (env == null) {
            editor.putString("envir", "");
        } else {
            editor.putString("envir", env.name());
        }
        // commit writes synchronously and returns false if the write failed.
        return editor.commit();
    }

    public String getEnvir() {
        String env = preferences.getString("envir", "");
        if (TextUtils.isEmpty(env)) {
            return "";
        } else {
            return env;
        }

    }

    /**
     * 存储版本更新时间
     */
    public boolean setCheckUpdateTime(long timeInter) {

        editor.putLong("checkupdatetime", timeInter);
        return editor.commit();
    }


    /**
     * 获取版本更新时间
     */
    public long getCheckUpdateTime() {

        long updateTime = 0;
        try {
            // getLong throws ClassCastException when the key holds a value of another type, and
            // the catch then leaves the default of 0.
            updateTime = preferences.getLong("checkupdatetime", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateTime;
    }


    /**
     * 记录已同意用户隐私协议，之后不再提示
     */
    public boolean setAgreementShown() {
        editor.putBoolean("isShowAgreement", true);
        return editor.commit();
    }

    /**
     * 获取是否同意用户隐私协议， true代表不需要提示，false代表需要提示
     */
    public boolean isAgreementShown() {

        return preferences.getBoolean("isShowAgreement", false);
    }

    /**
     * 推送开启提示音
     *
     * @param isOpen true 代表开启 false 代表关闭
     */
    public boolean setNotificationSoundEnabled(boolean isOpen) {

        editor.putBoolean("isOpenNotificationSound", isOpen);
        return editor.commit();
    }

    /**
     * 获取推送提示音
     */
    public boolean isNotificationSoundEnabled() {

        // The default is true, so the sound stays on until it is turned off.
        return preferences.getBoolean("isOpenNotificationSound", true);
    }


    /**
     * 获取设备码
     *
     */
    public String getPhoneUuid() {

        String uuid = preferences.getString("phone_uuid", "");

        if (TextUtils.isEmpty(uuid)) {
            // A UUID is generated only when none is stored, then persisted, so later calls return
            // the same value until setPhoneUuid replaces it.
            uuid = UUID.randomUUID().toString();
            getInstance().setPhoneUuid(uuid);
        }
        return uuid;
    }

    /**
     * 刷新 设备码
     *
     */
    public void setPhoneUuid(String uuid) {
        editor.putString("phone_uuid", uuid);
        editor.apply();
    }

    /**
     * 存储DrugStore信息
     */
    public void setDrugStoreInfo(DrugStoreBean drugStoreBean) {

        if (drugStoreBean == null) {
            editor.putString("drugStoreInfoJson", "");
        } else {
            Gson gson = new Gson();
            editor.putString("drugStoreInfoJson", gson.toJson(drugStoreBean));
        }
        editor.apply();

        cachedDrugStore = drugStoreBean;
    }

    /**
     * 获取DrugStore信息
     */
    public DrugStoreBean getDrugStoreInfo() {

        if (cachedDrugStore == null) {
            String drugStoreInfoJson = preferences.getString("drugStoreInfoJson", "");

            if (TextUtils.isEmpty(drugStoreInfoJson)) {
                // When nothing is stored, a bean is built from fields of the user info; it is
                // neither cached nor saved, so this runs again on the next call.
                DrugStoreBean bean = new DrugStoreBean();
                //保存老版本的机构码、药店名、客服id、密码到新版本
                if (TextUtils.isEmpty(getInstance().getUserInfo().getAccountId())) {
                    //老版本机构码
                    if (!TextUtils.isEmpty(getInstance().getUserInfo().organSign)) {
                        bean.setOrganSign(getInstance().getUserInfo().organSign);
                    }

                    //老版本药店名
                    if ((getInstance().getUserInfo().drugstoreDto != null)) {
                        if (!TextUtils.isEmpty(getInstance().getUserInfo().drugstoreDto.drugstoreName)) {
                            bean.setDrugstoreName(getInstance().getUserInfo().drugstoreDto.drugstoreName);
                        }
                    }

                    //老版本客服id
                    if (!TextUtils.isEmpty(getInstance().getUserInfo().easeMoUserId)) {
                        bean.setEaseMoUserId(getInstance().getUserInfo().easeMoUserId);
                    }

                    //老版本密码
                    if (!TextUtils.isEmpty(getInstance().getUserInfo().easeMoUserPassword)) {
                        bean.setEaseMoUserPassword(getInstance().getUserInfo().easeMoUserPassword);
                    }
                }
                return bean;
            }
            cachedDrugStore = new Gson().fromJson(drugStoreInfoJson, DrugStoreBean.class);
        }
        return cachedDrugStore;
    }

    /**
     * 获取企业ID
     */
    public String getSaasEnterprise() {
        return preferences.getString("saas_enterprise", "");
    }

    /**
     * 存储企业Id
     */
    public void setSaasEnterprise(String enterprise) {
        editor.putString("saas_enterprise", enterprise);
        editor.apply();
    }

    /**
     * 获取手机号
     */
    public String getSaasPhone() {
        return preferences.getString("saas_phone", "");
    }

    /**
     * 存储手机号
     */
    public void setSaasPhone(String phone) {
        editor.putString("saas_phone", phone);
        editor.apply();
    }

    /************************************启动图广告********************************************/
    private static String advertKey = "flash_advert";

    public void setAdvert(AdBean advertBean) {
        if (advertBean == null) {
            editor.putString(advertKey, "");
        } else {
            Gson gson = new Gson();
            editor.putString(advertKey, gson.toJson(advertBean));
        }
        editor.apply();
    }

    public AdBean getAdvert() {
        String advertJson = preferences.getString(advertKey, "");
        if (TextUtils.isEmpty(advertJson)) {
            // Unlike the user and drugstore getters, a missing advert gives null, and the result
            // is never cached.
            return null;
        }
        return new Gson().fromJson(advertJson, AdBean.class);
    }

    /**
     * 通过key存储模块当前一些状态  默认为空字符串
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void saveString(String key, String value) {
        // The result of commit is ignored, so callers cannot tell whether the write succeeded.
        editor.putString(key, value).commit();
    }
}
