/*
 * Read-only bank card record that pairs the account holder's name and ID card number with the card
 * number and bank; with no setters, only reflective parsing fills it.
 */
package com.cyleto.renyidoctor.model;

/**
 * 银行卡实体类
 */
public class BankCard {

    private String name;//开户人
    private String idCard;//身份证号
    private String bankCard;//银行卡号
    private String bank;//开户银行

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getBankCard() {
        return bankCard;
    }

    public String getBank() {
        return bank;
    }
}
