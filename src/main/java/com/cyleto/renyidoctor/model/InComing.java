/*
 * Plain bean for one row of the income list: three strings and an int amount. The strings read
 * null and the amount 0 until set.
 */
package com.cyleto.renyidoctor.model;

/**
 * 收入列表实体类
 */
public class InComing {

    private String BLH;
    private String HZXM;
    private String SFRQ;
    private int ZJJE;

    public String getBLH() {
        return BLH;
    }

    public void setBLH(String BLH) {
        this.BLH = BLH;
    }

    public String getHZXM() {
        return HZXM;
    }

    public void setHZXM(String HZXM) {
        this.HZXM = HZXM;
    }

    public String getSFRQ() {
        return SFRQ;
    }

    public void setSFRQ(String SFRQ) {
        this.SFRQ = SFRQ;
    }

    public int getZJJE() {
        return ZJJE;
    }

    public void setZJJE(int ZJJE) {
        this.ZJJE = ZJJE;
    }
}
