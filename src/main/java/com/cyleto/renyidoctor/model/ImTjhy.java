/*
 * Serializable bean for a saved medical record: two strings and a list of Jcxm check items. The
 * list stays null until set, and the getter and setter pass the same list object.
 */
package com.cyleto.renyidoctor.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 保存病历实体
 */
public	class ImTjhy implements Serializable{
    private String zs;
    private String yz;
    private ArrayList<Jcxm> jcxms;
    public String getZs() {
        return zs;
    }
    public void setZs(String zs) {
        this.zs = zs;
    }
    public String getYz() {
        return yz;
    }
    public void setYz(String yz) {
        this.yz = yz;
    }
    public ArrayList<Jcxm> getJcxms() {
        return jcxms;
    }
    public void setJcxms(ArrayList<Jcxm> jcxms) {
        this.jcxms = jcxms;
    }

}
