package com.cyleto.renyidoctor.model;

/**
 * 结算申请实体类
 */
public class Settlement {

    private int money;//结算金额
    private String createTime;//申请时间
    private int status;//状态 0 待处理 1 已结算

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
