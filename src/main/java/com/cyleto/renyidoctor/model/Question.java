/*
 * Read-only patient question holding its ID, the patient's phone and consultation number, the
 * question text and its creation time as text; getters only, so fields are set reflectively.
 */
package com.cyleto.renyidoctor.model;

/**
 * 问题实体类 (患者提问)
 */
public class Question {

    private String id;//问题ID
    private String telephone;//患者手机号
    private String questionDes;//问题描述
    private String createTime;//提问时间
    private String chatQQ;//患者咨询号

    public String getId() {
        return id;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getQuestionDes() {
        return questionDes;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getChatQQ() {
        return chatQQ;
    }
}
