package com.normeno.app.ykq.shop.diagnosis.bean.chat;

/**
 * @abstract 消息列表实体类
 */
public class HomeMessageListBean {
    /** 医生环信id*/
    public String  physicianEasemobId;
    /** 问诊id*/
    public String  inquiryId;
    /** 最后消息时间*/
    public long  messageTime;
    /** 新消息条数*/
    public int  unReadMessageNum;
    /** 最后一条消息*/
    public String  completedLastMsg;
    /** 患者年龄*/
    public String  patientAge;
    /** 患者照片*/
    public String  patientPhoto;
    /** 患者姓名*/
    public String  patientName;
    /** 患者性别 1：男 2：女*/
    public int  patientSex;
    /** 医生id*/
    public String  physicianGuid;
    /** 此条数据的状态值 14:待患者评价；17:问诊结束；20:待付款；25:医生拒绝；60:过期*/
    public int  status;
}
