/*
 * Gson model for one page of trainings open for sign-up; the server's Items and TotalCount keys
 * fill the fields.
 */
package com.nd.up91.industry.biz.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * One page of trainings open for sign-up, as returned by the server.
 */
public class TrainSigns implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Type token for handing this class to Gson when parsing a response.
     */
    public static final TypeToken<TrainSigns> TRAIN_SIGN_LIST_TOKEN = new TypeToken<TrainSigns>() {};

    @SerializedName("Items")
    private List<TrainSign> items;

    @SerializedName("TotalCount")
    private int totalCount;

    /**
     * Null when the response has no Items key, since Gson then leaves the field unset.
     */
    public List<TrainSign> getItems() {
        return items;
    }
}
