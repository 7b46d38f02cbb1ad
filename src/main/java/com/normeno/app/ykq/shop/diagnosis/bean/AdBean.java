package com.normeno.app.ykq.shop.diagnosis.bean;

public class AdBean {

    /**
     * adId : 1
     * weight : 1
     * status : 活动状态(草稿 = 0166, 待上线= 0167, 已上线 = 0168, 已下线 = 0169)
     * name : Banner广告
     * linkType : 链接类型(普通链接 = 0155, webview = 0156, 跳转店铺 = 0157, 跳转商品 = 0158)
     * linkAddress : 链接地址(存储上面选项对应的内容)
     * url : 广告图片
     * tag : 当前广告的位置(1:app首页banner 2:app开屏 3.PC端首页banner 4.PC端开屏 5.社群介绍 6.社群广告 7.social商城首页（轮播广告） 8.social商城首页（热门商品下方） 9.首页中间位置海报)
     * createTime : test
     */

    public String adId;
    /**
     * Deserialized straight from server JSON as public fields, so renaming a field breaks the
     * mapping silently.
     */
    public int weight;
    public int status;

    /**
     * 广告标题
     */
    public String name;


    /**
     * 链接类型
     * <p>
     * 1.普通链接
     * 2.webview
     * 3.跳转商品
     */
    public int linkType;

    /**
     * 链接地址
     * <p>
     * linkType = 1,下方为普通链接
     * linkType = 2,下方为url
     * linkType = 3.下方为商品ID
     */
    public String linkAddress;
    public String url;
    public int tag;
    public String createTime;

}
