/*
 * Read-only text-and-image income entry with the patient's name, an integer amount and the end
 * time as text, set reflectively.
 */
package com.cyleto.renyidoctor.model;

/**
 * 图文收入实体类
 */
public class TwInComing {

    private String userName;//患者姓名
    private int money;//金额
    private String ETime;//结束时间

    public String getUserName() {
        return userName;
    }

    public int getMoney() {
        return money;
    }

    public String getETime() {
        return ETime;
    }
}
