/*
 * Pairs a custom registration item's integer id with the text entered for it; Gson serializes it
 * as Id and Value.
 */
package com.nd.up91.industry.view.apply.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 培训自定义报名项(ProjectCustomRegInfoList 中的一项)的填写值, Id 为该报名项的 Id
 */
public class EnrollCustomInfo implements Serializable {

    @SerializedName("Id")
    private int id;

    @SerializedName("Value")
    private String value;

    public EnrollCustomInfo(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
