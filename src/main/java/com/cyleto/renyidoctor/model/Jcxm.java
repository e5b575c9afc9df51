/*
 * Check item that can be passed by Java serialization or as an Android Parcelable. The Parcel
 * constructor reads id, fLID, xMMC, zJM, jG and then isSelected as a single byte, in exactly the
 * order writeToParcel writes them. Adding or reordering a field therefore means changing both
 * methods together, or the values shift into the wrong fields. isSelected is an extra selection
 * flag that starts false.
 */
package com.cyleto.renyidoctor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 *检查项目
 * id  （项目编号）
 * fLID（分类ID）
 * xMMC（项目名称）
 * zJM（助记码）
 * jG （价格）
 *
 */
public	class Jcxm implements Serializable,Parcelable{
    private int id;
    private int fLID;
    private String xMMC;
    private String zJM;
    private float jG;
    private boolean isSelected = false;
    /**
     * No-argument constructor for code that builds items and fills them through setters.
     */
    public Jcxm() {
        super();
    }
    protected Jcxm(Parcel in) {
        id = in.readInt();
        fLID = in.readInt();
        xMMC = in.readString();
        zJM = in.readString();
        jG = in.readFloat();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        isSelected = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild items, and arrays of items, from a Parcel.
     */
    public static final Creator<Jcxm> CREATOR = new Creator<Jcxm>() {
        @Override
        public Jcxm createFromParcel(Parcel in) {
            return new Jcxm(in);
        }

        @Override
        public Jcxm[] newArray(int size) {
            return new Jcxm[size];
        }
    };

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getfLID() {
        return fLID;
    }
    public void setfLID(int fLID) {
        this.fLID = fLID;
    }
    public String getxMMC() {
        return xMMC;
    }
    public void setxMMC(String xMMC) {
        this.xMMC = xMMC;
    }
    public String getzJM() {
        return zJM;
    }
    public void setzJM(String zJM) {
        this.zJM = zJM;
    }
    public float getjG() {
        return jG;
    }
    public void setjG(float jG) {
        this.jG = jG;
    }
    public boolean isSelected() {
        return isSelected;
    }
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    @Override
    public int describeContents() {
        // Returns 0 because the item writes no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(fLID);
        dest.writeString(xMMC);
        dest.writeString(zJM);
        dest.writeFloat(jG);
        // The boolean is written as one byte, 1 or 0, which the Parcel constructor reads back
        // last.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

}
