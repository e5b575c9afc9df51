/*
 * Read-only text-and-image consultation record that links a record ID to its order ID. It also
 * carries the patient's avatar URL, first message, phone and creation time. The integer status
 * uses 3 for reviewed, per the field note, and every field is read through getters only.
 */
package com.cyleto.renyidoctor.model;

/**
 * 图文问诊记录实体类
 */
public class TextImgRecord {

    private String id;//记录ID
    private String orderID;//订单ID
    private String photoUrl;//患者头像
    private String firstRecord;//第一条消息
    private String createTime;//创建时间
    private String telephone;//患者手机号
    private int status;//状态 3 已评价

    public String getId() {
        return id;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getFirstRecord() {
        return firstRecord;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTelephone() {
        return telephone;
    }

    public int getStatus() {
        return status;
    }
}
