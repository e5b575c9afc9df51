package com.cyleto.renyidoctor.model;

/**
 * 坐诊记录(订单)实体类
 */
public class RecordOrder {

    private String chatQQ;//患者咨询号
    private String userName;//患者姓名
    private String createTime;//下单时间
    private int money;//金额
    private int status;//状态

    public String getChatQQ() {
        return chatQQ;
    }

    public void setChatQQ(String chatQQ) {
        this.chatQQ = chatQQ;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
