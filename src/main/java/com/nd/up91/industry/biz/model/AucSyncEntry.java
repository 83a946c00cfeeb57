/*
 * Gson model of a user-sync reply: whether a new account was created, and the trainee's base data
 * as a User.
 */
package com.nd.up91.industry.biz.model;

import com.google.gson.annotations.SerializedName;

/**
 * 同步用户信息
 *
 */
public class AucSyncEntry {
    @SerializedName("CreateNew")
    private boolean isCreateNew;
    @SerializedName("TraineeBase")
    private User traineeBase;

    public boolean isCreateNew() {
        return isCreateNew;
    }

    public User getTraineeBase() {
        return traineeBase;
    }
}
