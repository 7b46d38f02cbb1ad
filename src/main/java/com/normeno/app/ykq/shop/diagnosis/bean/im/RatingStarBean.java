/*
 * Carries one star rating: the business id it belongs to, the star count, and the doctor and
 * drugstore ids, each with plain getter and setter.
 */
package com.normeno.app.ykq.shop.diagnosis.bean.im;

public class RatingStarBean {

    /**
     * bizId : 12sfda23
     * star : 4
     * doctorId ：医生ID
     * drugstoreId ：药店ID
     */

    private String bizId;
    /**
     * star is a plain int with no range check here; whatever value is set is stored and returned
     * unchanged (the sample shows 4).
     */
    private int star;
    private String doctorId;
    private String drugstoreId;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDrugstoreId() {
        return drugstoreId;
    }

    public void setDrugstoreId(String drugstoreId) {
        this.drugstoreId = drugstoreId;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
