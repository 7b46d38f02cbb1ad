/*
 * Stand-in for the image selector library com.yuyh.library.imgsel 2.x (not served here): the list screen's settings,
 * with the builder setters the app calls (isPad is this app's own addition).
 */
package com.yuyh.library.imgsel.config;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Builder copies each of its fields into a serializable config that the list screen reads back
 * from the launching intent, and the field defaults match Builder's, so building with no setters
 * keeps them.
 */
public class ISListConfig implements Serializable {
    public boolean multiSelect = true;
    public boolean rememberSelected = true;
    public int btnBgColor;
    public int btnTextColor = Color.WHITE;
    public int statusBarColor = -1;
    public String title = "图片";
    public int titleColor = Color.WHITE;
    public int titleBgColor = Color.parseColor("#3F51B5");
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 500;
    public int outputY = 500;
    /**
     * The list screen in this stub never reads needCrop, needCamera, the crop sizes or
     * rememberSelected, whereas the library offers a camera entry and crops when these are set.
     */
    public boolean needCrop;
    public boolean needCamera = true;
    public int maxNum = 9;
    public boolean isPad;

    private ISListConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        rememberSelected = builder.rememberSelected;
        btnBgColor = builder.btnBgColor;
        btnTextColor = builder.btnTextColor;
        statusBarColor = builder.statusBarColor;
        title = builder.title;
        titleColor = builder.titleColor;
        titleBgColor = builder.titleBgColor;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        outputX = builder.outputX;
        outputY = builder.outputY;
        needCrop = builder.needCrop;
        needCamera = builder.needCamera;
        maxNum = builder.maxNum;
        isPad = builder.isPad;
    }

    public static class Builder implements Serializable {
        private boolean multiSelect = true;
        private boolean rememberSelected = true;
        private int btnBgColor;
        private int btnTextColor = Color.WHITE;
        private int statusBarColor = -1;
        private String title = "图片";
        private int titleColor = Color.WHITE;
        private int titleBgColor = Color.parseColor("#3F51B5");
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 500;
        private int outputY = 500;
        private boolean needCrop;
        private boolean needCamera = true;
        private int maxNum = 9;
        private boolean isPad;

        public Builder multiSelect(boolean multiSelect) { this.multiSelect = multiSelect; return this; }

        public Builder rememberSelected(boolean rememberSelected) { this.rememberSelected = rememberSelected; return this; }

        public Builder btnBgColor(int btnBgColor) { this.btnBgColor = btnBgColor; return this; }

        public Builder btnTextColor(int btnTextColor) { this.btnTextColor = btnTextColor; return this; }

        public Builder statusBarColor(int statusBarColor) { this.statusBarColor = statusBarColor; return this; }

        public Builder title(String title) { this.title = title; return this; }

        public Builder titleColor(int titleColor) { this.titleColor = titleColor; return this; }

        public Builder titleBgColor(int titleBgColor) { this.titleBgColor = titleBgColor; return this; }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public Builder needCrop(boolean needCrop) { this.needCrop = needCrop; return this; }

        public Builder needCamera(boolean needCamera) { this.needCamera = needCamera; return this; }

        public Builder maxNum(int maxNum) { this.maxNum = maxNum; return this; }

        public Builder isPad(boolean isPad) { this.isPad = isPad; return this; }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
