/*
 * Serializable, read-only hospital reference holding an ID and a name, so it can be carried in an
 * Intent extra.
 */
package com.cyleto.renyidoctor.model;

import java.io.Serializable;

/**
 * 医院实体类
 */
public class Hospital implements Serializable {

    private String hospitalID;//医院ID
    private String hospitalName;//医院名称

    public String getHospitalID() {
        return hospitalID;
    }

    public String getHospitalName() {
        return hospitalName;
    }
}
