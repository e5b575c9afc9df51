/*
 * Serializable set of details a doctor enters to register. It covers account name, password and
 * telephone, photo and credential image URLs, referee, technical title, department, hospital,
 * speciality and sex. The four credential URLs start as empty strings, matching CredInfo's fields
 * of the same names. Every other String field starts null, and sex starts at 0.
 */
package com.cyleto.renyidoctor.model;

import java.io.Serializable;

/**
 * 注册用户基本信息
 */
public	class Register implements Serializable{

    /**
     * A fixed value, so the serialization stream identifier does not track changes to the class
     * shape.
     */
    private static final long serialVersionUID = 1L;

    private String userName;

    private String password;

    private String telephone;

    /**
     * Empty-string defaults let an unset image URL be sent or compared as a string without a null
     * check.
     */
    private String creFirstUrl = "";//证书照片(正面)

    private String creSecondUrl = "";//证书照片(反面)

    private String photoUrl;

    private String carFrontUrl = "";//名片照片(正面)

    private String carBackUrl = "";//名片照片(反面)

    private String refereeQQ;//推荐人

    /**
     * Upper-case T, unlike the other fields. The setter therefore assigns it without this., since
     * its parameter name differs in case.
     */
    private String TechnicalID;//技术职务

    /**
     * Hospital and department are sent as string IDs, not names.
     */
    private String departmentID; //所在科室ID

    private String hospitalID; // 所在医院ID

    private String speciality;

    /**
     * A plain int with no range check in setSex. It reads 0 until set.
     */
    private int sex;    //性别

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTelephone() {
        return telephone;
    }
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRefereeQQ() {
        return refereeQQ;
    }

    public void setRefereeQQ(String refereeQQ) {
        this.refereeQQ = refereeQQ;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getCreFirstUrl() {
        return creFirstUrl;
    }

    public void setCreFirstUrl(String creFirstUrl) {
        this.creFirstUrl = creFirstUrl;
    }

    public String getCreSecondUrl() {
        return creSecondUrl;
    }

    public void setCreSecondUrl(String creSecondUrl) {
        this.creSecondUrl = creSecondUrl;
    }

    public String getCarFrontUrl() {
        return carFrontUrl;
    }

    public void setCarFrontUrl(String carFrontUrl) {
        this.carFrontUrl = carFrontUrl;
    }

    public String getCarBackUrl() {
        return carBackUrl;
    }

    public void setCarBackUrl(String carBackUrl) {
        this.carBackUrl = carBackUrl;
    }

    public String getHospitalID() {
        return hospitalID;
    }

    public void setHospitalID(String hospitalID) {
        this.hospitalID = hospitalID;
    }

    public String getTechnicalID() {
        return TechnicalID;
    }

    public void setTechnicalID(String technicalID) {
        // The parameter technicalID differs from the field TechnicalID only in case, so this plain
        // assignment reaches the field.
        TechnicalID = technicalID;
    }

    public String getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(String departmentID) {
        this.departmentID = departmentID;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
