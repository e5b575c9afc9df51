/*
 * Serializable medicine entry that holds both catalogue data and the state of one prescription
 * choice. Catalogue data: name, price, photo, module name, usage, spec, validity, and the id,
 * medicineID and shopID numbers. Choice state: quantity starting at 1, a selected flag starting
 * false, per-dose and per-day amounts starting as empty strings, and a unit. The setters store any
 * value as given, with no range checks.
 */
package com.cyleto.renyidoctor.model;

import java.io.Serializable;

/**
 *药品实体类
 * id 药品id
 * medicineName 药名(剂量)
 * moduleName 模块名称
 * price 价格
 * photoUrl 图片
 * isValid 是否使用
 * usage 用法
 * spec 规格
 * shopID 商店ID
 * medicineID 药品ID
 */
public	class Medichine implements Serializable{
    private int id;
    private String medicineName;
    /**
     * Kept as a String, so totals or comparisons need it parsed to a number first.
     */
    private String price;
    private String photoUrl;
    private String moduleName;
    private String usage;
    private String spec;
    /**
     * An int flag, not a boolean; it reads 0 until set.
     */
    private int isValid;
    /**
     * Starts at 1, so a newly chosen medicine counts once. setQuantity stores zero or negative
     * values unchanged.
     */
    private int quantity = 1;
    private boolean isSelected = false;
    /**
     * A separate number from id; the two fields are set independently.
     */
    private int medicineID;
    private int shopID;
    /**
     * Both dose amounts start as empty strings rather than null, so they can be shown or joined
     * without a null check.
     */
    private String medPerDos = "";//每次服药
    private String medPerDay ="";//每天服药
    /**
     * Starts null, unlike the two dose strings above.
     */
    private String unit;// 剂量单位;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }


    public  int getMedicineID() {
        return medicineID;
    }

    public void setMedicineID(int medicineID) {
        this.medicineID = medicineID;
    }

    public int getShopID() {
        return shopID;
    }

    public void setShopID(int shopID) {
        this.shopID = shopID;
    }

    public String getMedPerDos() {
        return medPerDos;
    }

    public void setMedPerDos(String medPerDos) {
        this.medPerDos = medPerDos;
    }

    public String getMedPerDay() {
        return medPerDay;
    }

    public void setMedPerDay(String medPerDay) {
        this.medPerDay = medPerDay;
    }


    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
