/*
 * Parcelable checkup result made of an item name, a report file path and a time, so lists of them
 * can travel in an Intent; PdfTJActivity reads such a list with getParcelableArrayListExtra.
 * writeToParcel and the Parcel constructor must handle the three strings in the same order.
 * CREATOR rebuilds each object through that constructor and sizes arrays for the framework.
 */
package com.cyleto.renyidoctor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体检结果实体类 (getTJList)
 * name 体检项目
 * url 报告文件路径
 * createTime 体检时间
 */
public class Tj implements Parcelable {

    private String name;//体检项目
    private String url;//报告文件路径
    private String createTime;//体检时间

    public Tj() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (name, url, createTime); reordering either
     * side would swap values.
     */
    protected Tj(Parcel in) {
        name = in.readString();
        url = in.readString();
        createTime = in.readString();
    }

    public static final Creator<Tj> CREATOR = new Creator<Tj>() {
        @Override
        public Tj createFromParcel(Parcel in) {
            return new Tj(in);
        }

        @Override
        public Tj[] newArray(int size) {
            return new Tj[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(createTime);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
