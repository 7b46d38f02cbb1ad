package com.normeno.app.ykq.shop.diagnosis.bean.recharge;

/**
 * isCheck is local selection state, not part of the response, and it defaults to false.
 */
public class RechargePackageBean {

    /**
     * countLimit : 次数
     * desc : 限定时间内无限使用问诊
     * name : 区域药店套餐
     * term : 服务时长
     * packageSpread : 推广文案
     * priceInfo : 价格信息
     * serverCount : 人数
     * spuId : spu_id
     * skuId : sku_id
     */

    public String countLimit;
    public String desc;
    public String name;
    public String term;
    public String packageSpread;
    public String priceInfo;
    public String serverCount;
    public String spuId;
    public String skuId;

    // 自己设置的参数
    public boolean isCheck;
}
