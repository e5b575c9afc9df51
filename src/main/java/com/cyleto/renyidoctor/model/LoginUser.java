/*
 * Profile of the signed-in user, kept as plain String fields with getters and setters. It covers
 * identity and type, photo, telephone, chat credentials, hospital, department, technical title and
 * password. Only uid has a default, an empty string; every other field starts null. A uid check
 * can therefore call isEmpty without a null test, unless setUid(null) has been called.
 */
package com.cyleto.renyidoctor.model;

/**
 * 当前登录的用户信息
 */
public class LoginUser {

    /**
     * Starts as an empty string, so "no user yet" reads as empty rather than null.
     */
    private String uid = "";
    private String userName;
    /**
     * A String, so comparisons with type codes need equals rather than ==.
     */
    private String userTypeID;
    private String photoUrl;
    private String telephone;
    private String chatPassword;
    private String chatQQ;
    private String hospitalName;
    private String departmentName;
    private String technicalTitle;
    /**
     * Kept as a String, like the department and hospital IDs in Register.
     */
    private String departmentID;
    /**
     * Held as a plain String field with getter and setter, like chatPassword.
     */
    private String password;


    public String getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(String departmentID) {
        this.departmentID = departmentID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChatQQ() {
        return chatQQ;
    }

    public void setChatQQ(String chatQQ) {
        this.chatQQ = chatQQ;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTypeID() {
        return userTypeID;
    }

    public void setUserTypeID(String userTypeID) {
        this.userTypeID = userTypeID;
    }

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

    public String getChatPassword() {
        return chatPassword;
    }

    public void setChatPassword(String chatPassword) {
        this.chatPassword = chatPassword;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getTechnicalTitle() {
        return technicalTitle;
    }

    public void setTechnicalTitle(String technicalTitle) {
        this.technicalTitle = technicalTitle;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
