/*
 * Writes app and user state into the WebView CookieManager as cookies for a given page URL, so web
 * content loaded there can read the token, store, account and device details. Both methods build
 * one cookie string per value in the form name=value;domain=host;path=/, taking the host from the
 * URL. They then clear session cookies and set each string in turn. Values come from the user and
 * drugstore records in AppPreferences. setUserCookies fills missing values with empty strings,
 * while setAppCookies writes nothing at all when no user is stored.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;

public class CookieHelper {


    /**
     * Always writes nine cookies, even with no stored user or drugstore. A missing value gives a
     * cookie with an empty value, for example native_token=;domain=host;path=/, which replaces any
     * earlier cookie with the same name, domain and path.
     */
    public static void setUserCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();
        DrugStoreBean drugStoreBean = AppPreferences.getInstance().getDrugStoreInfo();
        StringBuilder client = new StringBuilder();
        // native_client tells the page whether the device is a tablet: pad for a tablet, android
        // otherwise.
        if (MyApplication.isTablet()) {
            client.append(String.format("native_client=%s", "pad"));
        } else {
            client.append(String.format("native_client=%s", "android"));
        }
        client.append(String.format(";domain=%s", Uri.parse(url).getHost()))
                .append(String.format(";path=%s", "/"));

        StringBuilder token = new StringBuilder();
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getToken())) {
            token.append(String.format("native_token=%s", userInfoBean.getToken()));
        } else {
            token.append(String.format("native_token=%s", ""));
        }
        token.append(String.format(";domain=%s", Uri.parse(url).getHost()))
                .append(String.format(";path=%s", "/"));

        StringBuilder version = new StringBuilder();
        // native_version is a fixed string written here; it is not read from the package info.
        version.append(String.format("native_version=%s", "2.1.4"))
                .append(String.format(";domain=%s", Uri.parse(url).getHost()))
                .append(String.format(";path=%s", "/"));

        StringBuilder organSign = new StringBuilder();
        // native_organSign, and storeId further down, both carry the drugstore's organ sign.
        if (drugStoreBean != null && !TextUtils.isEmpty(drugStoreBean.getOrganSign())) {
            organSign.append(String.format("native_organSign=%s", drugStoreBean.getOrganSign()));
        } else {
            organSign.append(String.format("native_organSign=%s", ""));
        }
        organSign.append(String.format(";domain=%s", Uri.parse(url).getHost()))
                .append(String.format(";path=%s", "/"));

        StringBuilder drugstoreName = new StringBuilder();
        if (drugStoreBean != null && !TextUtils.isEmpty(drugStoreBean.getDrugstoreName())) {
            drugstoreName.append(String.format("native_drugstoreName=%s", drugStoreBean.getDrugstoreName()));
        } else {
            drugstoreName.append(String.format("native_drugstoreName=%s", ""));
        }
        drugstoreName.append(String.format(";domain=%s", Uri.parse(url).getHost()))
                .append(String.format(";path=%s", "/"));

        StringBuilder accountId = new StringBuilder();
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getAccountId())) {
            accountId.append(String.format("native_accountId=%s", userInfoBean.getAccountId()));
        } else {
            accountId.append(String.format("native_accountId=%s", ""));
        }
        accountId.append(String.format(";domain=%s", Uri.parse(url).getHost()))
                .append(String.format(";path=%s", "/"));

        StringBuilder deviceUuid = new StringBuilder();
        // The device UUID is written exactly as AppPreferences returns it, with no empty check; a
        // null value would be formatted as the text null.
        deviceUuid.append(String.format("native_deviceUuid=%s",
                AppPreferences.getInstance().getPhoneUuid()))
                .append(String.format(";domain=%s", Uri.parse(url).getHost()))
                .append(String.format(";path=%s", "/"));

        StringBuilder loginName = new StringBuilder();
        // native_loginName prefers the user's phone. Only when the phone is empty, the account id
        // is empty and employeeDto has a login name is that name used; otherwise the value is
        // empty.
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getPhone())) {
            loginName.append(String.format("native_loginName=%s", userInfoBean.getPhone()));
        } else {
            if (userInfoBean != null && TextUtils.isEmpty(userInfoBean.getAccountId()) && userInfoBean.employeeDto != null && !TextUtils.isEmpty(userInfoBean.employeeDto.loginName)) {
                loginName.append(String.format("native_loginName=%s", userInfoBean.employeeDto.loginName));
            } else {
                loginName.append(String.format("native_loginName=%s", ""));
            }
        }

        loginName.append(String.format(";domain=%s", Uri.parse(url).getHost()))
                .append(String.format(";path=%s", "/"));

        StringBuilder storeId = new StringBuilder();
        if (drugStoreBean != null && !TextUtils.isEmpty(drugStoreBean.getOrganSign())) {
            storeId.append(String.format("storeId=%s", drugStoreBean.getOrganSign()));
        } else {
            storeId.append(String.format("storeId=%s", ""));
        }
        storeId.append(String.format(";domain=%s", Uri.parse(url).getHost()))
                .append(String.format(";path=%s", "/"));

        // Session cookies are cleared before any are set. On API 21 and later this uses
        // removeSessionCookies and flush; below that it uses removeSessionCookie and a
        // CookieSyncManager sync. The cookies set below carry no expires attribute, so they are
        // session cookies themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }

        // Cookie acceptance is switched on before writing, so the manager stores the values that
        // follow.
        cookieManager.setAcceptCookie(true);
        // Each setCookie call takes a single name=value pair, which is why every value was built
        // as its own string.
        cookieManager.setCookie(url, client.toString());
        cookieManager.setCookie(url, token.toString());
        cookieManager.setCookie(url, version.toString());
        cookieManager.setCookie(url, organSign.toString());
        cookieManager.setCookie(url, drugstoreName.toString());
        cookieManager.setCookie(url, loginName.toString());
        cookieManager.setCookie(url, accountId.toString());
        cookieManager.setCookie(url, deviceUuid.toString());
        cookieManager.setCookie(url, storeId.toString());
    }

    /**
     * Writes eight cookies describing the app for pages of url, but only when a user is stored;
     * with no user the method returns without clearing or setting anything. Unlike setUserCookies,
     * values are taken straight from the user with no empty check, so a null token is written as
     * the text null.
     */
    public static void setAppCookies(String url) {
        UserInfoBean userInfo = AppPreferences.getInstance().getUserInfo();
        if (userInfo != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            StringBuilder token = new StringBuilder();
            token.append(String.format("native_token=%s", userInfo.getToken()))
                    .append(String.format(";domain=%s", Uri.parse(url).getHost()))
                    .append(String.format(";path=%s", "/"));

            StringBuilder appName = new StringBuilder();
            // native_app_name, native_type and native_source carry the fixed values ykq-store, 4
            // and 1.
            appName.append(String.format("native_app_name=%s", "ykq-store"))
                    .append(String.format(";domain=%s", Uri.parse(url).getHost()))
                    .append(String.format(";path=%s", "/"));

            StringBuilder type = new StringBuilder();
            type.append(String.format("native_type=%s", 4))
                    .append(String.format(";domain=%s", Uri.parse(url).getHost()))
                    .append(String.format(";path=%s", "/"));

            StringBuilder version = new StringBuilder();
            version.append(String.format("native_version=%s", "2.1.4"))
                    .append(String.format(";domain=%s", Uri.parse(url).getHost()))
                    .append(String.format(";path=%s", "/"));

            // native_user_id and native_account_id both hold the account id.
            StringBuilder userId = new StringBuilder();
            userId.append(String.format("native_user_id=%s", userInfo.getAccountId()))
                    .append(String.format(";domain=%s", Uri.parse(url).getHost()))
                    .append(String.format(";path=%s", "/"));

            StringBuilder accountId = new StringBuilder();
            accountId.append(String.format("native_account_id=%s", userInfo.getAccountId()))
                    .append(String.format(";domain=%s", Uri.parse(url).getHost()))
                    .append(String.format(";path=%s", "/"));

            StringBuilder source = new StringBuilder();
            source.append(String.format("native_source=%s", 1))
                    .append(String.format(";domain=%s", Uri.parse(url).getHost()))
                    .append(String.format(";path=%s", "/"));


            StringBuilder deviceUuid = new StringBuilder();
            deviceUuid.append(String.format("native_deviceUuid=%s",
                    AppPreferences.getInstance().getPhoneUuid()))
                    .append(String.format(";domain=%s", Uri.parse(url).getHost()))
                    .append(String.format(";path=%s", "/"));

            // This is the same clearing step as in setUserCookies, so calling either method drops
            // the session cookies the other one set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookie();
                CookieSyncManager.getInstance().sync();
            }

            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, token.toString());
            cookieManager.setCookie(url, appName.toString());
            cookieManager.setCookie(url, type.toString());
            cookieManager.setCookie(url, version.toString());
            cookieManager.setCookie(url, userId.toString());
            cookieManager.setCookie(url, accountId.toString());
            cookieManager.setCookie(url, source.toString());
            cookieManager.setCookie(url, deviceUuid.toString());
        }
    }
}
