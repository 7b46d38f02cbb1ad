/*
 * Builds the web page addresses the app opens, each by appending a path to the app root chosen in
 * ApiUrl. All values are fixed once at class initialization, so they stay as they were even if the
 * stored environment changes later. The chat address is the one entry that does not use the app
 * root.
 */
package com.normeno.app.ykq.shop.diagnosis.api;

public class WebUrls {
    public static final String padIndexUrl = ApiUrl.appRootUrl + "patient/padIndex";
    public static final String loginUrl = ApiUrl.appRootUrl + "patient/login";
    /**
     * Ends with "guid=", so callers append the guid value directly to this string.
     */
    public static final String padWaitPrenewUrl = ApiUrl.appRootUrl + "patient/padIndex?page=waitprenews&guid=";
    public static final String homeUrl = ApiUrl.appRootUrl + "patient/home";
    public static final String webLoginUrl = ApiUrl.appRootUrl + "patient/webLogin";
    public static final String serviceAgreementUrl = ApiUrl.appRootUrl + "pharmacist/serviceagreement";
    public static final String advertisementUrl = ApiUrl.appRootUrl + "patient/advertisement";
    public static final String preManageUrl = ApiUrl.appRootUrl + "patient/premanage";
    //待处方
    public static final String waitPreUrl = ApiUrl.appRootUrl + "patient/waitpre";
    //客户服务
    public static final String serviceUrl = ApiUrl.appRootUrl + "patient/service";
    //学习园地
    public static final String courseUrl = ApiUrl.appRootUrl + "patient/course";
    //关于我们
    public static final String aboutUsUrl = ApiUrl.appRootUrl + "patient/aboutus";
    public static final String resetPasswordUrl = ApiUrl.appRootUrl + "patient/resetPassword";
    /**
     * The condition compares two equal literals, so it is always true. The chat address is
     * therefore always the first one, whatever tier ApiUrl chose.
     */
    public static final String chatUrl = "prod".equals("prod") ? "https://chat.remote-service.example/custom/#/"
            : "https://chat.test.remote-service.example/custom/#/";

    public static final String createDrugstoreUrl = ApiUrl.appRootUrl + "signcontracth5/createdrugstore";
    /**
     * Carries two fixed query parameters, so any further parameter must be added with "&", not
     * "?".
     */
    public static final String signContractHomeChannelUrl = ApiUrl.appRootUrl + "signcontracth5/home?channel=4&source=0";
    public static final String bdQrcodeUrl = ApiUrl.appRootUrl + "signcontracth5/bdQrcode";
    /**
     * The same page as the channel variant above, without the preset query, so callers can build
     * their own.
     */
    public static final String signContractHomeUrl = ApiUrl.appRootUrl + "signcontracth5/home";

}
