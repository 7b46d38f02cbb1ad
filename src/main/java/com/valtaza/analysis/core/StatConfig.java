/*
 * Immutable set of analytics settings (channel, app key, extra info, and event and device upload
 * URLs). They are filled through the mutable ConfigBuilder and copied field by field when build()
 * is called.
 */
package com.valtaza.analysis.core;

/**
 * 内部类初始化数据的bean
 *
 */
public class StatConfig {


    /**
     * 渠道ID, appChannel
     */
    public final String appChannel;

    /**
     * AppKey, appKey
     */
    public final String appKey;

    /**
     * 额外信息
     */
    public final String extraInfo;

    /**
     * 事件地址
     */
    public final String eventUrl;

    /**
     * 设备信息上传地址
     */
    public final String deviceUrl;

    /**
     * 建造者模式构造参数
     */
    public StatConfig(ConfigBuilder builder) {
        // Values are copied at construction, so later changes to the builder do not affect this
        // instance.
        this.appChannel = builder.appChannel;
        this.appKey = builder.appKey;
        this.extraInfo = builder.extraInfo;
        this.eventUrl = builder.eventUrl;
        this.deviceUrl = builder.deviceUrl;
    }

    /**
     * 建造者模式，创建参数类
     */
    public final static class ConfigBuilder {

        /**
         * 事件地址
         */
        public String eventUrl;

        /**
         * 设备信息上传地址
         */
        public String deviceUrl;


        /**
         * 渠道ID, appChannel
         */
        public String appChannel = null;

        /**
         * AppKey, appKey
         */
        public String appKey = null;

        /**
         * 额外信息
         */
        public String extraInfo = null;

        /**
         * Each setter returns the builder so calls can be chained; extraInfo has no setter and is
         * set only by assigning the public field.
         */
        public ConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public ConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }


        public ConfigBuilder setEventUrl(String eventUrl) {
            this.eventUrl = eventUrl;
            return this;
        }

        public ConfigBuilder setDeviceUrl(String deviceUrl) {
            this.deviceUrl = deviceUrl;
            return this;
        }

        /**
         * No validation happens here; null URLs pass through, and StatManager.init stops setup
         * when either one is null.
         */
        public StatConfig build() {

            return new StatConfig(this);
        }

    }
}
