/*
 * Chooses, once at class initialization, the two root addresses the app talks to: one for API
 * calls and one for web pages. If the system property is set, its value becomes both roots
 * unchanged. Otherwise an empty stored environment name means production, and any other name goes
 * through the matching resolver. That resolver maps one of four exact names to a host.
 */
package com.normeno.app.ykq.shop.diagnosis.api;

import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;

public class ApiUrl {
    /**
     * System property with the address of a server to use instead of the hosts below (unset: the hosts stand).
     */
    public static final String SERVER_SETTING = "diagnosis.server";

    /**
     * Root URLs, chosen by the stored environment; production when none is stored.
     */
    public static final String apiRootUrl = System.getProperty(SERVER_SETTING) != null ? System.getProperty(SERVER_SETTING)
            : AppPreferences.getInstance().getEnvir().isEmpty() ? "https://api.remote-service.example/"
            : resolveApiUrl(AppPreferences.getInstance().getEnvir());
    /**
     * The same three-step choice as the API root, applied to app hosts. When the property is set,
     * both roots hold the identical address.
     */
    public static final String appRootUrl = System.getProperty(SERVER_SETTING) != null ? System.getProperty(SERVER_SETTING)
            : AppPreferences.getInstance().getEnvir().isEmpty() ? "https://app.remote-service.example/"
            : resolveAppUrl(AppPreferences.getInstance().getEnvir());

    /**
     * The constant names are spelled exactly like the case labels the resolvers match against the
     * stored string.
     */
    public enum Envir {
        BETA,
        DEV,
        STAGE,
        PROD
    }

    /**
     * Matching is exact and case-sensitive, so a stored "beta" or any unknown name falls through
     * every case and yields null.
     */
    private static String resolveApiUrl(String envirString) {
        String baseUrl = null;
        switch (envirString) {
            case "BETA":
                baseUrl = "https://api.test.remote-service.example/";
                break;
            case "DEV":
                baseUrl = "https://api.dev.remote-service.example/";
                break;
            case "STAGE":
                baseUrl = "https://api.stage.remote-service.example/";
                break;
            case "PROD":
                baseUrl = "https://api.remote-service.example/";
                break;
        }
        return baseUrl;
    }

    /**
     * Mirrors the API resolver case for case, so both roots always point at the same tier.
     */
    private static String resolveAppUrl(String envirString) {
        String appUrl = null;
        switch (envirString) {
            case "BETA":
                appUrl = "https://app.test.remote-service.example/";
                break;
            case "DEV":
                appUrl = "https://app.dev.remote-service.example/";
                break;
            case "STAGE":
                appUrl = "https://app.stage.remote-service.example/";
                break;
            case "PROD":
                appUrl = "https://app.remote-service.example/";
                break;
        }
        return appUrl;
    }
}
