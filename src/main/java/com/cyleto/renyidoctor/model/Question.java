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

    public void setId(String id) {
        this.id = id;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getQuestionDes() {
        return questionDes;
    }

    public void setQuestionDes(String questionDes) {
        this.questionDes = questionDes;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getChatQQ() {
        return chatQQ;
    }

    public void setChatQQ(String chatQQ) {
        this.chatQQ = chatQQ;
    }
}
