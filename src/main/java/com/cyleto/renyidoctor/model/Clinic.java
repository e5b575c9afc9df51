/*
 * Serializable bean for a doctor's consultation plan: switches and fees for two consultation
 * kinds, a fan count, an order value and a review flag. Every field is an int. The two fees are
 * set to 0 explicitly, and the rest take the int default of 0, so any unset value reads as zero.
 */
package com.cyleto.renyidoctor.model;

import java.io.Serializable;

/**
 * 出诊计划实体类
 */
public	class Clinic implements Serializable{
    /**
     * A fixed value, so the serialization stream identifier does not change with the class shape.
     */
    private static final long serialVersionUID = 1L;
    private int iTSwitch;
    /**
     * Whole-number fee; fractional amounts cannot be stored.
     */
    private int imageTextFee = 0;
    private int tHSwitch;
    private int telephoneFee = 0;
    private int isBool;
    private int fans; //粉丝数量
    private int recordOrder;
    /**
     * An int rather than a boolean, so the meaning of each value is set by the code that writes
     * it.
     */
    private int isCheck; //是否通过审核

    public int getImageTextFee() {
        return imageTextFee;
    }

    public void setImageTextFee(int imageTextFee) {
        this.imageTextFee = imageTextFee;
    }

    public int getiTSwitch() {
        return iTSwitch;
    }

    public void setiTSwitch(int iTSwitch) {
        this.iTSwitch = iTSwitch;
    }

    public int getTelephoneFee() {
        return telephoneFee;
    }

    public void setTelephoneFee(int telephoneFee) {
        this.telephoneFee = telephoneFee;
    }

    public int gettHSwitch() {
        return tHSwitch;
    }

    public void settHSwitch(int tHSwitch) {
        this.tHSwitch = tHSwitch;
    }

    public int getIsBool() {
        return isBool;
    }

    public void setIsBool(int isBool) {
        this.isBool = isBool;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getRecordOrder() {
        return recordOrder;
    }

    public void setRecordOrder(int recordOrder) {
        this.recordOrder = recordOrder;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}
