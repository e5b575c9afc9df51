/*
 * Read-only clinic detail made of a numeric detail ID plus free-text signature, specialties,
 * education and awards; with no setters, values arrive only through reflective parsing.
 */
package com.cyleto.renyidoctor.model;

/**
 * 诊所详情实体类
 */
public class ClinicDetail {

    private int detailID;//详情ID
    private String sign;//个性签名
    private String speciality;//擅长
    private String education;//教育经历
    private String award;//获奖经历

    public int getDetailID() {
        return detailID;
    }

    public String getSign() {
        return sign;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getEducation() {
        return education;
    }

    public String getAward() {
        return award;
    }
}
