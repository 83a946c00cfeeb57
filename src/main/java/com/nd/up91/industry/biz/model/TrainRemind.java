package com.nd.up91.industry.biz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of remind messages, as returned by the server.
 */
public class TrainRemind implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("Items")
    private List<TrainRemindMsg> items;

    /**
     * Total across all pages. items holds only this page and stays null if the field is absent.
     */
    @SerializedName("TotalCount")
    private int totalCount;

    public List<TrainRemindMsg> getItems() {
        return items;
    }
}
