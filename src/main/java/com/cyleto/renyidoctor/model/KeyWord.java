/*
 * Search-history entry pairing a query ID with the searched word. The constructor sets both
 * values, and the setters can change them later.
 */
package com.cyleto.renyidoctor.model;

/**
 * 搜索记录实体类
 */
public class KeyWord {

    private String queryID;
    private String word;

    public KeyWord(String queryID, String word) {
        this.queryID = queryID;
        this.word = word;
    }

    public String getQueryID() {
        return queryID;
    }

    public void setQueryID(String queryID) {
        this.queryID = queryID;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
