/*
 * Mutable holder for four strings, an id, a message and the fromQQ and toQQ values. Each is read
 * and written only through its getter and setter, with no checks, so any field that is never set
 * reads as null.
 */
package com.cyleto.renyidoctor.model;

public class TextImg {

    private String id;
    /**
     * Message text. Unlike the other three getters, its getter carries no doc comment.
     */
    private String msg;
    private String fromQQ;
    private String toQQ;

    /**
     * ID
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     *来源的QQ
     */
    public String getFromQQ() {
        return fromQQ;
    }

    public void setFromQQ(String fromQQ) {
        this.fromQQ = fromQQ;
    }

    /**
     *发送至的QQ
     */
    public String getToQQ() {
        return toQQ;
    }

    public void setToQQ(String toQQ) {
        this.toQQ = toQQ;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
