/*
 * Carries the area data version from the Version key of the reply, and starts at 0 until parsing
 * fills it.
 */
package com.nd.up91.industry.view.apply.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AreaInfoVersionResult implements Serializable {
    @SerializedName("Version")
    private long version = 0L;

    public long getVersion() {
        return version;
    }
}
