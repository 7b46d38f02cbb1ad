package com.normeno.app.ykq.shop.diagnosis.bean.owner;

import java.io.Serializable;

/**
  * 套餐订单 实体对象
 */
public class PackageOrderInfoBean implements Serializable {

    /**
     * 是否购买套餐
     * 1是，0否
     * */
    public int hasPackage;

    /**
     * 套餐名称
     * */
    public String packageName;

    /**
     * 服务次数
     * */
    public int number;

    /**
     * 是否无限
     * 1是0否
     * */
    public int isInfinite;

    /**
     * 获取订单状态
     * 0表示不可用
     * 1表示可用
     * */
    public int status;

    /**
     * number的值为0且购买的套餐不是不限次数则status为0
     * 购买套餐时间
     * */
    public String severEnd;

    /**
     * 当前套餐名
     * */
    public String curPackageName;

    /**
     * 当前套餐是否可用
     * 1代表可用
     * */
    public int curStatus;

    /**
     * 当前套餐剩余次数
     * */
    public int curNumber;

    /**
     * 调用状态为1且次数为0或不限次数则days有天数
     * */
    public int days;

    /**
     * 调用状态为1且次数为0且问诊类型是不限次数则有点天数限制
     * */
    public int curDays;

    /**
     * 是否限制天数
     * 1是0否
     * */
    public int curIsInfinite;


}
