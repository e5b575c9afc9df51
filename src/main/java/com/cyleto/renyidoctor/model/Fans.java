/*
 * Read-only fan record giving a patient's consultation number, name and phone, set only by
 * reflective parsing.
 */
package com.cyleto.renyidoctor.model;

/**
 * 粉丝实体类
 */
public class Fans {

    private String chatQQ;//患者咨询号
    private String userName;//患者姓名
    private String telephone;//手机号

    public String getChatQQ() {
        return chatQQ;
    }

    public String getUserName() {
        return userName;
    }

    public String getTelephone() {
        return telephone;
    }
}
