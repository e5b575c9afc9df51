/*
 * Mutable patient profile with a getter and a setter for each field: name, age, sex code, ID card,
 * past history, drug allergies and address. Age and sex are ints, so an unset value reads as 0,
 * which for sex means female according to the field note.
 */
package com.cyleto.renyidoctor.model;

/**
 * 患者资料实体类
 */
public class UserInfo {

    private String userName;//姓名
    private int age;//年龄
    /**
     * No range check, so any int can be stored.
     */
    private int sex;//性别 0 女 1 男
    private String idCard;//身份证号
    private String jwbs;//既往病史
    private String ywgms;//药物过敏史
    private String address;//地址

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getJwbs() {
        return jwbs;
    }

    public void setJwbs(String jwbs) {
        this.jwbs = jwbs;
    }

    public String getYwgms() {
        return ywgms;
    }

    public void setYwgms(String ywgms) {
        this.ywgms = ywgms;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
