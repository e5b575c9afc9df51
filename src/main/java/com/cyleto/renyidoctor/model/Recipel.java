/*
 * Serializable prescription that carries header fields and a medicine list between screens. Most
 * fields have setters, so a prescription can be assembled field by field. recipelID, createTime
 * and rowNo have getters only and are set only by reflective parsing. The int codes for type, jz
 * and usage are stored as given, with no range check.
 */
package com.cyleto.renyidoctor.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 处方实体类
 */
public class Recipel implements Serializable {

    private String recipelID;//处方ID
    private String doctorID;//医师ID
    private String name;//处方名称
    private String advice;//主诉
    /**
     * Kept as text, so no numeric check or conversion happens here.
     */
    private String quantity;//服数
    private int type;//0 中药 1 西药
    private int jz;//代煎 0 否 1 是
    private int usage;//0 内服 1 外敷
    private String createTime;//创建时间
    private int rowNo;//序号
    /**
     * setMedichines stores the caller's list itself, so later changes to that list show here; the
     * field stays null until set. Serializing a Recipel also serializes this list, which requires
     * each element to be Serializable.
     */
    private ArrayList<Medichine> medichines;//药品列表

    public String getRecipelID() {
        return recipelID;
    }

    public String getDoctorID() {
        return doctorID;
    }

    public void setDoctorID(String doctorID) {
        this.doctorID = doctorID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getJz() {
        return jz;
    }

    public void setJz(int jz) {
        this.jz = jz;
    }

    public int getUsage() {
        return usage;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getRowNo() {
        return rowNo;
    }

    public ArrayList<Medichine> getMedichines() {
        return medichines;
    }

    public void setMedichines(ArrayList<Medichine> medichines) {
        this.medichines = medichines;
    }
}
