/*
 * An immutable holder for one area's id, name and parent id. It is filled by Gson from server
 * JSON, or by the constructor when read from the local cache.
 */
package com.nd.up91.industry.view.apply.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一个行政区(省、市或区县), 由 parentId 连成树; 缓存于 dBAreaInfo。
 */
public class AreaInfoSvr implements Serializable {

    /**
     * Gson accepts either the primary key or the alternate key on input and writes the primary
     * key; the other two fields work the same way.
     */
    @SerializedName(value = "AreaId", alternate = {"Id"})
    private String areaId;

    @SerializedName(value = "AreaName", alternate = {"Name"})
    private String areaName;

    @SerializedName(value = "ParentId", alternate = {"Pid"})
    private String parentId;

    public AreaInfoSvr(String areaId, String areaName, String parentId) {
        this.areaId = areaId;
        this.areaName = areaName;
        this.parentId = parentId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getParentId() {
        return parentId;
    }
}
