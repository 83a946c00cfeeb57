/*
 * Holds the parsed area data as three lists of AreaInfoSvr, read from the reply keys Prov, City
 * and Dist. The getters hand back the stored lists themselves.
 */
package com.nd.up91.industry.view.apply.result;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.industry.view.apply.model.AreaInfoSvr;

import java.io.Serializable;
import java.util.List;

public class AreaInfoResult implements Serializable{
    @SerializedName("Prov")
    private List<AreaInfoSvr> provSvrList;

    @SerializedName("City")
    private List<AreaInfoSvr> citySvrList;

    @SerializedName("Dist")
    private List<AreaInfoSvr> distSvrList;

    public List<AreaInfoSvr> getProvSvrList() {
        return provSvrList;
    }

    public List<AreaInfoSvr> getCitySvrList() {
        return citySvrList;
    }

    public List<AreaInfoSvr> getDistSvrList() {
        return distSvrList;
    }
}
