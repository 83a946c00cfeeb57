/*
 * Wraps one Date that Gson parses from the JSON key Now.
 */
package com.nd.up91.industry.biz.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DateEntry {
    @SerializedName("Now")
    private Date now;

    public Date getNow() {
        return now;
    }
}
