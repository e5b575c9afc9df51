/*
 * Serializable, read-only prescription type with ID and name, usable as an Intent extra.
 */
package com.cyleto.renyidoctor.model;

import java.io.Serializable;

/**
 * 方剂类型(模板)实体类
 */
public class Template implements Serializable {

    private String id;//类型ID
    private String name;//类型名称

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
