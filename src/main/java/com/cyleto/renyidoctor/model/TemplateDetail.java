/*
 * Serializable, read-only prescription template holding a name, complaint, medicine summary string
 * and full medicine list; serializing it also serializes that list, so each element must be
 * Serializable.
 */
package com.cyleto.renyidoctor.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 方剂模版详情实体类
 */
public class TemplateDetail implements Serializable {

    private String name;//方剂名称
    private String advice;//主诉
    private String medicineName;//药品摘要
    private ArrayList<Medichine> medichine;//药品列表

    public String getName() {
        return name;
    }

    public String getAdvice() {
        return advice;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public ArrayList<Medichine> getMedichine() {
        return medichine;
    }
}
