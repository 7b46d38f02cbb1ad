package com.normeno.app.ykq.shop.diagnosis.bean.owner;

/**
 * 处方笺数日统计 bean
 */
public class PrescriptionCountBean {

    /** yesterdayCount string": "昨日处方笺数量", */
    public String yesterdayCount;
    /** monthCount string": "本月处方笺数量" */
    public String monthCount;
    /** total string": "总处方总数量" */
    public String total;
}
