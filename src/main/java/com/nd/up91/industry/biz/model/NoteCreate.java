/*
 * Gson target for the server's answer to creating a note; the "NoteId" value lands in result.
 */
package com.nd.up91.industry.biz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoteCreate implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("NoteId")
    private String result;
    public String getResult() {
        return result;
    }
}
