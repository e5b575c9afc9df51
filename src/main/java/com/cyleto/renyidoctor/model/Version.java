/*
 * Holds an app version number and its download address, exposed only through getters.
 */
package com.cyleto.renyidoctor.model;

/**
 * APP版本实体类
 */
public class Version {

    private int version;//版本号
    private String url;//下载地址

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
