/*
 * Check category holding an id and a name. Its only constructor takes both values, so there is no
 * no-argument way to create one.
 */
package com.cyleto.renyidoctor.model;

/**
 *检查分类
 * id
 * fLMC
 *
 */
public class Jcfl{
    private int id;//分类id
    private String fLMC;//分类名称
    public Jcfl(int id,String fLMC){
        super();
        this.id = id;
        this.fLMC = fLMC;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getfLMC() {
        return fLMC;
    }
    public void setfLMC(String fLMC) {
        this.fLMC = fLMC;
    }

}
