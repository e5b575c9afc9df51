/*
 * Read-only settlement request with an integer amount, the request time as text and a status code,
 * set only reflectively.
 */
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

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }
}
