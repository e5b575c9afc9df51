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

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}
