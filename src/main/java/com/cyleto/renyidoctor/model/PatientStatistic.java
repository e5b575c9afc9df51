/*
 * Four patient counters, split by his/app prefixes and WCL/YCL suffixes. All four are ints that
 * read 0 until set.
 */
package com.cyleto.renyidoctor.model;

/**
 * 患者统计表
 */
public class PatientStatistic {

    private int hisWCL;
    private int hisYCL;
    private int appWCL;
    private int appYCL;

    public int getHisWCL() {
        return hisWCL;
    }

    public void setHisWCL(int hisWCL) {
        this.hisWCL = hisWCL;
    }

    public int getHisYCL() {
        return hisYCL;
    }

    public void setHisYCL(int hisYCL) {
        this.hisYCL = hisYCL;
    }

    public int getAppWCL() {
        return appWCL;
    }

    public void setAppWCL(int appWCL) {
        this.appWCL = appWCL;
    }

    public int getAppYCL() {
        return appYCL;
    }

    public void setAppYCL(int appYCL) {
        this.appYCL = appYCL;
    }
}
