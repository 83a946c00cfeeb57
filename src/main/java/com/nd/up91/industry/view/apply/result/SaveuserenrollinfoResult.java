/*
 * Carries the EnrollStatus string of a save reply, which the save operation passes on unchanged;
 * it is null until set.
 */
package com.nd.up91.industry.view.apply.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaveuserenrollinfoResult implements Serializable {
    @SerializedName("EnrollStatus")
    private String enrollStatus = null;

    public String getEnrollStatus() {
        return enrollStatus;
    }
}
