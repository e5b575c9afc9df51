/*
 * Mutable city row with ID, name, pinyin and area code, each settable. The no-argument constructor
 * leaves every field null. The name-only constructor builds the rows that the class note marks by
 * a null ID: letter headers and pseudo-rows such as located or hot cities.
 */
package com.cyleto.renyidoctor.model;

/**
 * 城市实体类 (city 表: _id, name, pinyin, number)
 * id 为 null 表示字母标题行或"定位""热门"等伪行
 */
public class City {

    private String id;//城市ID
    private String name;//城市名称
    private String pinyin;//拼音
    private String number;//区号

    public City() {
    }

    /**
     * Leaves id null, which is the marker for a row that is not a real city.
     */
    public City(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
