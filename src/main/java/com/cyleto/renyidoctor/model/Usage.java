/*
 * Read-only usage entry holding just a name, set reflectively.
 */
package com.cyleto.renyidoctor.model;

/**
 * 用法(煎服法/主诉)实体类
 */
public class Usage {

    private String name;//名称

    public String getName() {
        return name;
    }
}
