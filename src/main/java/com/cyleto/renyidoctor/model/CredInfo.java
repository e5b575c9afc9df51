/*
 * Serializable holder for the four image URLs of a doctor's credentials: certificate front and
 * back, and name card front and back. Each starts as an empty string rather than null. Register
 * keeps fields with the same names and defaults.
 */
package com.cyleto.renyidoctor.model;

import java.io.Serializable;

public class CredInfo implements Serializable {

    /**
     * Fixed so the serialization stream identifier does not depend on the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String creFirstUrl = "";//证书照片(正面)

    private String creSecondUrl = "";//证书照片(反面)

    private String carFrontUrl = "";//名片(正面)

    private String carBackUrl = "";//名片(反面)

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

}
