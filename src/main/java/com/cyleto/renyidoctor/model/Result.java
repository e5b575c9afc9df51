/*
 * Envelope of a server response: an integer code, the payload kept as a raw JSON string, an error
 * message and a record count. The payload is parsed only when a caller asks for it through one of
 * the two getData overloads, which hand data to JSONUtils.
 */
package com.cyleto.renyidoctor.model;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.utils.JSONUtils;

import java.io.Serializable;

/**
 * 请求返回结果
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An Integer, so it stays null when a response leaves it out. Callers that compare it with an
     * int, such as code == 0, unbox it.
     */
    private Integer code;// 结果代码

    private String data;// 返回的数据，JSON 格式的字符串

    private String msg;// 发生错误时的错误信息

    /**
     * Defaults to 0, but the four-argument constructor overwrites it with whatever it is given,
     * including null.
     */
    private Integer recordCount=0;//记录条数

    public Result() {
    }

    public Result(Integer code, String data, String msg, Integer recordCount) {
        this.code = code;
        this.data = data;
        this.msg = msg;
        this.recordCount = recordCount;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * Use this overload for generic targets. For example, new TypeToken<ArrayList<Zx>>(){} keeps
     * the Zx element type, which a Class object would lose to erasure.
     */
    public <T> T getData(TypeToken<T> token) {
        return JSONUtils.fromJson(data, token);
    }

    /**
     * For non-generic targets, such as a single bean parsed from data.
     */
    public <T> T getData(Class<T> clz) {
        return JSONUtils.fromJson(data, clz);
    }
}
