/*
 * Holds one patient inquiry: ids, patient details, health flags, two separate status codes and the
 * previous diagnosis with its prescription lines. The nested LastDiagnosisBean and
 * PrescriptionDetailBean use public fields, while the outer class mostly uses getters and setters.
 * The status field is a String and inquiryStatus is an int, and each follows its own list of codes
 * given in the field comments.
 */
package com.normeno.app.ykq.shop.diagnosis.bean.im;

import android.text.TextUtils;

import java.util.List;

/**
 * @abstract 用户问诊信息
 */
public class InquiryInfoBean {

    /**
     * inquiryId : cfba150fe00f4644bf85721c68bce316
     * lastDiagnosis : 上次诊断结果
     * allergySymptom : 0无过敏史,1有过敏史
     * patientSex : 1
     * patientAge : 25
     * patientName : 张三
     * patientGuid : ab2df7469f374805b107ff387dd718f4
     * physicianEasemobId : b305cea4097f4d65b27534b7c75ac4e2
     */

    private String inquiryId;
    private String lastDiagnosis;
    private int allergySymptom;
    private int patientSex;
    /**
     * patientAge is kept as text, for example "25", so any numeric comparison needs parsing first.
     */
    private String patientAge;
    private String patientName;
    private String patientGuid;
    private String physicianEasemobId;

    /**
     * status : 状态
     * 14 待患者评价
     * 17 问诊结束
     * 20 等待支付
     * 25 拒绝问诊
     * 60 过期作废
     * 145 终止问诊
     * 169 有过电话咨询
     */

    private String status;

    /**
     *inquiryStatus处方状态值对应：1 已诊断 4 已开处方 10 问诊关闭 14 诊疗中医嘱
     */

    private int inquiryStatus;
    /**
     * The field is public and also has a getter and setter, so code may assign it either way; both
     * reach the same object.
     */
    public LastDiagnosisBean lastDiagnosisBean;
    private String physicianName;
    private String roomNo;

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public LastDiagnosisBean getLastDiagnosisBean() {
        return lastDiagnosisBean;
    }

    public void setLastDiagnosisBean(LastDiagnosisBean lastDiagnosisBean) {
        this.lastDiagnosisBean = lastDiagnosisBean;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getLastDiagnosis() {
        return lastDiagnosis;
    }

    public void setLastDiagnosis(String lastDiagnosis) {
        this.lastDiagnosis = lastDiagnosis;
    }

    public int getAllergySymptom() {
        return allergySymptom;
    }

    public void setAllergySymptom(int allergySymptom) {
        this.allergySymptom = allergySymptom;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(int patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientGuid() {
        return patientGuid;
    }

    public void setPatientGuid(String patientGuid) {
        this.patientGuid = patientGuid;
    }

    public String getPhysicianEasemobId() {
        return physicianEasemobId;
    }

    public void setPhysicianEasemobId(String physicianEasemobId) {
        this.physicianEasemobId = physicianEasemobId;
    }

    public int getInquiryStatus() {
        return inquiryStatus;
    }

    public void setInquiryStatus(int inquiryStatus) {
        this.inquiryStatus = inquiryStatus;
    }

    /**
     * liverAndRenalFunction : 肝肾功能
     * pregnancyAndLactation : 妊娠与哺乳期
     * allergySymptomExplain : 过敏史说明
     */

    private int liverAndRenalFunction;
    private int pregnancyAndLactation;
    private String allergySymptomExplain;

    public int getLiverAndRenalFunction() {
        return liverAndRenalFunction;
    }

    public void setLiverAndRenalFunction(int liverAndRenalFunction) {
        this.liverAndRenalFunction = liverAndRenalFunction;
    }

    public int getPregnancyAndLactation() {
        return pregnancyAndLactation;
    }

    public void setPregnancyAndLactation(int pregnancyAndLactation) {
        this.pregnancyAndLactation = pregnancyAndLactation;
    }

    public String getAllergySymptomExplain() {
        return allergySymptomExplain;
    }

    public void setAllergySymptomExplain(String allergySymptomExplain) {
        this.allergySymptomExplain = allergySymptomExplain;
    }

    /**
     * The status codes listed above, such as 14 or 60, arrive here as strings, so a check is
     * written as a text comparison with "14", unlike getInquiryStatus, which returns an int.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhysicianName() {
        return physicianName;
    }

    public void setPhysicianName(String physicianName) {
        this.physicianName = physicianName;
    }

    /**
     * Previous diagnosis attached to the inquiry: main complaint, diagnosis text and code, an int
     * sideEffects flag and the list of prescribed items. Fields are public and have no accessors.
     */
    public static class LastDiagnosisBean {

        /**
         * mainSuit : 少商穴去顽疾,特奏奇效
         * diagnosis : 少商穴去顽疾
         * diagnosisCode :
         * sideEffects : 0
         * prescriptionDetail : [{"productPref":"1.0","medicinesPackageUtil":"盒","productPrice":"14.500000","directions":"10-10","singleUnit":"滴","commonName":"很难过","singleDose":"10","quantity":"1"},{"productPref":"0.9","medicinesPackageUtil":"盒","productPrice":"14.500000","directions":"11-11","singleUnit":"滴","commonName":"缓慢队","singleDose":"11","quantity":"1"}]
         */

        public String mainSuit;
        public String diagnosis;
        public String diagnosisCode;
        public int sideEffects;
        public List<PrescriptionDetailBean> prescriptionDetail;

        /**
         * One prescribed item. Every value is a String, including price, dose and quantity (sample
         * price "14.500000", quantity "1"), so arithmetic on them needs parsing.
         */
        public static class PrescriptionDetailBean {
            /**
             * productPref : 1.0
             * medicinesPackageUtil : 盒
             * productPrice : 14.500000
             * directions : 10-10
             * singleUnit : 滴
             * commonName : 很难过
             * singleDose : 10
             * quantity : 1
             */

            public String productPref;
            public String medicinesPackageUtil;
            public String productPrice;
            public String directions;
            public String singleUnit;
            public String useFrequency;
            public String commonName;
            public String singleDose;
            public String quantity;
            public String attributeSpecification;
            public String medicinesQuasiName;
            public String productName;

            /**
             * Returns commonName when it is non-empty and productName otherwise; for example, a
             * null or "" commonName with productName set returns productName, and if both are
             * empty the result is productName as stored, which can be null.
             */
            public String getProductName() {
                return TextUtils.isEmpty(commonName)?productName:commonName;
            }
        }
    }

}
