/*
 * Read-only area record of ID, name and hospital count; with getters only, its fields can be
 * filled only by reflective parsing such as Gson.
 */
package com.cyleto.renyidoctor.model;

/**
 * 地区实体类 (getAreaList)
 */
public class Area {

    private String areaID;//地区ID
    private String areaName;//地区名称
    private int hospitalCount;//医院数量

    public String getAreaID() {
        return areaID;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getHospitalCount() {
        return hospitalCount;
    }
}
