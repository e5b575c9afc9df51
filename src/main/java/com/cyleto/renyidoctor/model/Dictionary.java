/*
 * Serializable dictionary entry with ID, type, name and content, all strings with no defaults.
 * With no serialVersionUID declared, Java computes one from the class shape.
 */
package com.cyleto.renyidoctor.model;

import java.io.Serializable;

/**
 * 字典实体类
 */
public	class Dictionary implements Serializable{

    private String ID;//字典ID
    private String LX;//字典类型
    private String MC;//字典名称
    private String NR;//字典内容

    public String getID() {
        return ID;
    }
    public void setID(String iD) {
        ID = iD;
    }
    public String getLX() {
        return LX;
    }
    public void setLX(String lX) {
        LX = lX;
    }
    public String getMC() {
        return MC;
    }
    public void setMC(String mC) {
        MC = mC;
    }
    public String getNR() {
        return NR;
    }
    public void setNR(String nR) {
        NR = nR;
    }

}
