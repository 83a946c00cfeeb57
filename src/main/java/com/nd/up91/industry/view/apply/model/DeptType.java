/*
 * One node of a department-type tree, read by Gson with no setters; further nodes nest inside
 * children to any depth.
 */
package com.nd.up91.industry.view.apply.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单位(部门)类型树的一个节点
 */
public class DeptType implements Serializable {

    @SerializedName("Id")
    private String id;

    @SerializedName("Title")
    private String title;

    @SerializedName("Children")
    private ArrayList<DeptType> children;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 子节点, 可为 null
     */
    public ArrayList<DeptType> getChildren() {
        return children;
    }
}
