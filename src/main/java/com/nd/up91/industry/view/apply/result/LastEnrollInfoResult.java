/*
 * Holds a user's previous enrollment as parsed from the reply: the TraineeExtend object as an
 * Enrollmodel, the EnrollCustomInfo list and the UserEnroll record. Enrollmodel is also the type
 * SaveUserEnrollInfoOperation posts, so an earlier record has the same shape as what gets saved.
 */
package com.nd.up91.industry.view.apply.result;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.industry.view.apply.model.EnrollCustomInfo;
import com.nd.up91.industry.view.apply.model.Enrollmodel;
import com.nd.up91.industry.view.apply.model.UserEnroll;

import java.io.Serializable;
import java.util.List;

public class LastEnrollInfoResult implements Serializable{
    @SerializedName("TraineeExtend")
    private Enrollmodel enrollmodel;

    @SerializedName("EnrollCustomInfo")
    private List<EnrollCustomInfo> enrollcustominfoList;

    @SerializedName("UserEnroll")
    private UserEnroll userEnroll;

    public UserEnroll getUserEnroll() {
        return userEnroll;
    }

    public Enrollmodel getEnrollmodel() {
        return enrollmodel;
    }

    public List<EnrollCustomInfo> getEnrollCustomInfo() {
        return enrollcustominfoList;
    }
}
