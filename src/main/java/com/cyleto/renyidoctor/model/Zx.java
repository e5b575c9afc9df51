/*
 * Mutable bean holding five strings named ID, HZXM, CJSJ, SJHM and BLH. Each has a getter and a
 * setter with the same upper-case spelling as its field. Nothing is validated or defaulted, so a
 * field that was never set reads as null.
 */
package com.cyleto.renyidoctor.model;

public class Zx {

    private String ID;
    private String HZXM;
    private String CJSJ;
    private String SJHM;
    private String BLH;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getHZXM() {
        return HZXM;
    }

    public void setHZXM(String HZXM) {
        this.HZXM = HZXM;
    }

    public String getCJSJ() {
        return CJSJ;
    }

    public void setCJSJ(String CJSJ) {
        this.CJSJ = CJSJ;
    }

    public String getSJHM() {
        return SJHM;
    }

    public void setSJHM(String SJHM) {
        this.SJHM = SJHM;
    }

    public String getBLH() {
        return BLH;
    }

    public void setBLH(String BLH) {
        this.BLH = BLH;
    }
}
