package com.normeno.app.ykq.shop.diagnosis.util;

/**
 * 加载H5页面前的准备
 */
public class UrlUtils {

    /**
     * Writes the user's and the store's cookies for the url's host, so the page loaded next
     * carries them.
     */
    public static void onLoad(String url) {
        // Call this before each load of url; it does not load the page itself.
        CookieHelper.setUserCookies(url);
    }
}
