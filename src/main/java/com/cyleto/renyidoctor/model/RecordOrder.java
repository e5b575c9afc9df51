/*
 * Read-only consultation order record holding the patient's consultation number and name, the
 * order time as text and an integer amount; fields come only from reflective parsing.
 */
package com.cyleto.renyidoctor.model;

/**
 * 坐诊记录(订单)实体类
 */
public class RecordOrder {

    private String chatQQ;//患者咨询号
    private String userName;//患者姓名
    private String createTime;//下单时间
    private int money;//金额

    public String getChatQQ() {
        return chatQQ;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getMoney() {
        return money;
    }
}
